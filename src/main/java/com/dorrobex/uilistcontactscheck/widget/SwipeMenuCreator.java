/*
 * Called by SwipeMenuListView's adapter to fill each row's SwipeMenu with button items.
 */
package com.dorrobex.uilistcontactscheck.widget;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
