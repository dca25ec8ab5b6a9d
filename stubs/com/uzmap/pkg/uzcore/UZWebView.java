package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.widget.RelativeLayout;

import java.io.File;

/**
 * Stand-in for the app engine's web view, which these machines lack. It holds the Activity and the
 * window that modules put their views into, and the folders behind widget:// and fs:// paths.
 */
public class UZWebView {

    private final Activity mActivity;
    private final RelativeLayout mWindow;
    private final String mWidgetPath;
    private final String mFsPath;

    /** Makes a window the Activity's content; widget:// paths resolve under widgetPath, fs:// under fsPath. */
    public UZWebView(Activity activity, String widgetPath, String fsPath) {
        mActivity = activity;
        mWidgetPath = widgetPath;
        mFsPath = fsPath;
        mWindow = new RelativeLayout(activity);
        activity.setContentView(mWindow);
        UZResourcesIDFinder.sContext = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public RelativeLayout getWindow() {
        return mWindow;
    }

    /** widget:// and fs:// paths made real; any other path stays as it is. */
    public String makeRealPath(String path) {
        if (path.startsWith("widget://")) {
            return new File(mWidgetPath, path.substring("widget://".length())).getPath();
        }
        if (path.startsWith("fs://")) {
            return new File(mFsPath, path.substring("fs://".length())).getPath();
        }
        return path;
    }
}
