/*
 * Base list adapter that can allow or block swiping row by row.
 */
package com.dorrobex.uilistcontactscheck.widget;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

    public boolean getSwipEnableByPosition(int position){
        return true;
    }



}
