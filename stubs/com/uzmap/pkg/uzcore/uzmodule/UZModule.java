package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

/**
 * Stand-in for the app engine's module base class: the Activity, and the window that the module's
 * views go into. The stand-in has one window, so fixedOn and fixed change nothing.
 */
public class UZModule {

    protected Activity mContext;
    private final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
        mContext = webView.getActivity();
    }

    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
        // Unlike the engine, which puts the view in frame fixedOn and keeps it still when fixed,
        // this ignores both.
        mWebView.getWindow().addView(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        ((ViewGroup) view.getParent()).removeView(view);
    }
}
