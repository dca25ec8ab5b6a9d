/*
 * One field per view of a contact row: the letter header strip and its text, the initial or
 * picture icon, name, remark, check image, position text and divider. It is stored as the tag of
 * the row's content view, and tests read it back from there to inspect a row.
 */
package com.dorrobex.uilistcontactscheck;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one row of mo_ui_list_contacts_check_item, kept as the row's tag.
 */
public class ViewHolder {
    public LinearLayout indexLayout;
    public TextView index;
    public CircleTextView icon;
    public TextView name;
    public CircleImageView iconImage;
    public TextView remark;
    public ImageView checkBtn;
    public TextView position;
    public View itemDivider;
}
