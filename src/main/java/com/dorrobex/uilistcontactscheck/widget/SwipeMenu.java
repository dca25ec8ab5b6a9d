/*
 * Ordered list of button items for one row. The menu creator fills it, and SwipeMenuView turns it
 * into buttons.
 */
package com.dorrobex.uilistcontactscheck.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The right-hand buttons of one row, in order.
 */
public class SwipeMenu {

    /**
     * A button's click index is its place in this list. getMenuItems returns this live list, not a
     * copy.
     */
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
    private int mViewType;

    public SwipeMenu(Context context) {
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
