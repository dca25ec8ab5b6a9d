/*
 * Turns a SwipeMenu into a horizontal row of TextView buttons. Each click reports this view, its
 * current menu and the button's index to the listener, and getPosition tells the listener which
 * row it was. A listener must be set before any button is clicked. setHasIndex lines the buttons
 * up below a row's letter header.
 */
package com.dorrobex.uilistcontactscheck.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uzmap.pkg.uzkit.UZUtility;

import java.util.List;

/**
 * A row of buttons, one per SwipeMenuItem, that sits to the right of a row's content.
 */
public class SwipeMenuView extends LinearLayout {

    private final String mAlphabetBg;
    private SwipeMenu mMenu;
    private int mPosition;
    private OnSwipeItemClickListener mListener;

    public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView, String alphabetBg) {
        super(listView.getContext());
        mAlphabetBg = alphabetBg;
        setMenus(menu);
    }

    public void setMenus(SwipeMenu menu) {
        mMenu = menu;
        // Clearing first means a reused view given a new menu keeps none of the old buttons.
        removeAllViews();
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            // Each listener captures its own copy of the loop index.
            final int index = i;
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(getContext());
            button.setBackground(item.getBackground());
            button.setText(item.getTitle());
            button.setTextSize(item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mMenu is read at click time, so after setMenus the newest menu is reported.
                    mListener.onItemClick(SwipeMenuView.this, mMenu, index);
                }
            });
            // The button's width is the item's px width. The total width of all buttons sets how
            // far SwipeMenuLayout lets the row scroll.
            addView(button, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * A row that shows its letter header keeps the header's strip, 20 dp in alphabetBg, above the
     * buttons.
     */
    public void setHasIndex(boolean hasIndex) {
        // The top padding keeps the buttons below the 20 dp header strip, and the background fills
        // that strip in the header's colour. Without an index, the padding is 0 and the background
        // is transparent.
        setPadding(0, hasIndex ? UZUtility.dipToPix(20) : 0, 0, 0);
        setBackgroundColor(hasIndex ? UZUtility.parseCssColor(mAlphabetBg) : Color.TRANSPARENT);
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
        mListener = listener;
    }

    public interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }
}
