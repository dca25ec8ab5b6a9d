/*
 * Wraps a contacts list adapter so that each row is a SwipeMenuLayout. The layout pairs the
 * wrapped adapter's content view with a swipe menu built from that contact's rightBtns JSON array.
 * getView either builds a new layout or reuses a recycled one, closing its menu and rebuilding its
 * buttons, and the wrapped adapter fills the content view in both cases. Counts, ids, view types,
 * enablement and data-set observers are forwarded, so both adapters share one data set. Menu
 * button taps return through onItemClick and reach the listener given to
 * setOnSwipeItemClickListener, together with the row position.
 */
package com.dorrobex.uilistcontactscheck.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.dorrobex.uilistcontactscheck.Contact;
import com.dorrobex.uilistcontactscheck.ContactsListAdapter;
import com.dorrobex.uilistcontactscheck.ItemStyle;
import com.dorrobex.uilistcontactscheck.ViewHolder;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.List;

import org.json.JSONObject;

public class SwipeMenuAdapter extends BaseAdapter implements SwipeMenuView.OnSwipeItemClickListener {
    
    private ListAdapter mAdapter;
    private Context mContext;
    private SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener;
    private List<Contact> mContacts;
    private ItemStyle mItemStyle;

    public SwipeMenuAdapter(Context context, ListAdapter adapter, ItemStyle itemStyle) {
        mAdapter = adapter;
        mContext = context;
        mItemStyle = itemStyle;
        // The cast requires the wrapped adapter to be a ContactsListAdapter, and getView indexes
        // mContacts with the same position as the wrapped adapter's rows.
        mContacts = ((ContactsListAdapter)mAdapter).getContactList();
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Position 0 reports no item and id -1 whatever the wrapped adapter holds; every later
        // position is delegated.
        if (position == 0){
            return null;
        } else {
            return mAdapter.getItem(position);
        }
    }

    @Override
    public long getItemId(int position) {
        if (position == 0){
            return -1;
        } else {
            return mAdapter.getItemId(position);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i("debug","=== getView ===");
        SwipeMenuLayout layout = null;
        ViewHolder holder = null;
        Contact contact;
        if (convertView == null) {
            // With no recycled view, the wrapped adapter creates a fresh content view, and its tag
            // must be a ViewHolder because its index tag is read below.
            View contentView = mAdapter.getView(position, convertView, parent);
            holder = (ViewHolder) contentView.getTag();
            SwipeMenu menu = new SwipeMenu(mContext);
            menu.setViewType(getItemViewType(position));
            contact = mContacts.get(position);
            if (contact.rightBtns != null){
                // Each rightBtns entry becomes a 90dp button with a white title; bgColor defaults
                // to "#388e8e" and titleSize to 15, so [{"title":"Delete"}] gives one Delete
                // button with those defaults.
                for (int i = 0; i < contact.rightBtns.length(); i++){
                    JSONObject rightBtn = contact.rightBtns.optJSONObject(i);
                    SwipeMenuItem menuItem = new SwipeMenuItem(mContext);
                    menuItem.setBackground(new ColorDrawable(UZUtility.parseCssColor(rightBtn.optString("bgColor", "#388e8e"))));
                    menuItem.setWidth(UZUtility.dipToPix(90));
                    menuItem.setTitle(rightBtn.optString("title"));
                    menuItem.setTitleSize(rightBtn.optInt("titleSize", 15));
                    menuItem.setTitleColor(Color.WHITE);
                    menu.addMenuItem(menuItem);
                }
            }


            SwipeMenuView menuView = new SwipeMenuView(menu,
                    (SwipeMenuListView) parent, mItemStyle.alphabetBg);
            if (contact.rightBtns == null || contact.rightBtns.length() == 0){
                menuView.removeAllViews();
            }
            menuView.setOnSwipeItemClickListener(this);

            SwipeMenuListView listView = (SwipeMenuListView) parent;
            layout = new SwipeMenuLayout(contentView, menuView,
                    listView.getCloseInterpolator(),
                    listView.getOpenInterpolator());


            layout.setPosition(position);
            // The index tag set by the wrapped adapter must hold a Boolean, since it is cast and
            // unboxed here.
            menuView.setHasIndex((Boolean) holder.index.getTag());
            if (mItemStyle.isHideGroupHeader){
                menuView.setHasIndex(false); // 隐藏分组时联系人不显示索引
            }
        } else {
            // A recycled view is a layout this method returned earlier; closing it keeps a row
            // that was opened at its old position from showing open at the new one.
            layout = (SwipeMenuLayout) convertView;
            holder = (ViewHolder) layout.getContentView().getTag();
            layout.closeMenu();
            layout.setPosition(position);
            // The return value is ignored, so the wrapped adapter must bind the new row's data
            // into the view it is given rather than create another one.
            mAdapter.getView(position, layout.getContentView(),
                    parent);
            contact = mContacts.get(position);
            if (contact.rightBtns != null){
                SwipeMenu menu = new SwipeMenu(mContext);
                menu.setViewType(getItemViewType(position));
                for (int i = 0; i < contact.rightBtns.length(); i++){
                    JSONObject rightBtn = contact.rightBtns.optJSONObject(i);
                    SwipeMenuItem menuItem = new SwipeMenuItem(mContext);
                    menuItem.setBackground(new ColorDrawable(UZUtility.parseCssColor(rightBtn.optString("bgColor", "#388e8e"))));
                    menuItem.setWidth(UZUtility.dipToPix(90));
                    menuItem.setTitle(rightBtn.optString("title"));
                    menuItem.setTitleSize(rightBtn.optInt("titleSize", 15));
                    menuItem.setTitleColor(Color.WHITE);
                    menu.addMenuItem(menuItem);
                }
                // Swaps in a freshly built menu so the buttons match the new contact instead of
                // the row this layout last showed.
                layout.getMenuView().setMenus(menu);
            }
            layout.getMenuView().setHasIndex((Boolean) holder.index.getTag());
            if (mItemStyle.isHideGroupHeader){
                layout.getMenuView().setHasIndex(false); // 隐藏分组时联系人不显示索引
            }
        }
        // This runs for both branches; a reused layout whose contact has a null or empty rightBtns
        // would otherwise keep the previous row's buttons.
        if(contact.rightBtns == null || contact.rightBtns.length() == 0){
            layout.getMenuView().removeAllViews();
        }
        // Swiping is only set per row when the wrapped adapter extends BaseSwipListAdapter;
        // otherwise the layout keeps its current setting.
        if(mAdapter instanceof BaseSwipListAdapter){
            layout.setSwipEnable(((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(position));
        }

        return layout;
    }

    public void createMenu(SwipeMenu menu) {
        SwipeMenuItem item = new SwipeMenuItem(
                mContext);
        item.setTitle("Item 1");
        item.setBackground(new ColorDrawable(Color.GRAY));
        item.setWidth(300);
        menu.addMenuItem(item);

        item = new SwipeMenuItem(mContext);
        item.setTitle("Item 2");
        item.setBackground(new ColorDrawable(Color.RED));
        item.setWidth(300);
        menu.addMenuItem(item);
    }

    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        if (onMenuItemClickListener != null) {
            onMenuItemClickListener.onMenuItemClick(view.getPosition(), menu,
                    index);
        }
    }


    public void setOnSwipeItemClickListener(SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener){
        this.onMenuItemClickListener = onMenuItemClickListener;
    }


    public void createMenu(SwipeMenuView swipeMenuView, Contact contact) {

    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }
}
