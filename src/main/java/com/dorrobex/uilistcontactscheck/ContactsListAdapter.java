/*
 * Binds a list of Contact records to styled rows and groups them into sections keyed by the first
 * character of each contact's phonetic string. The constructor takes the list, the style and the
 * check-mark bitmaps once. getView then inflates or reuses a row and applies every ItemStyle size,
 * margin and colour. It picks between a loaded picture and a lettered CircleTextView, and writes
 * section data back into the contact. Section lookups assume that contacts with the same first
 * character sit together, as sorting with ContactComparator gives, and that every phonetic string
 * is non-empty, because charAt(0) is read without a check.
 */
package com.dorrobex.uilistcontactscheck;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.List;

public class ContactsListAdapter extends BaseAdapter implements SectionIndexer{

    public List<Contact> getContactList() {
        return mContactsList;
    }

    private List<Contact> mContactsList;
    private ItemStyle mItemStyle;
    private Context mContext;

    public ContactsListAdapter(List<Contact> contactsList, Context context, ItemStyle style, boolean headHidden) {
        mContactsList = contactsList;
        // Name width is 37% of the screen width less 90dp. On a 1080px-wide screen at density 3,
        // 90dp is 270px, leaving 810, and 0.37 × 810 truncates to 299. The cast requires the
        // context to be an Activity.
        mNameWidth = (int)(0.37 * getWindowWidth((Activity)context));
        mHeadHidden = headHidden;
        mItemStyle = style;
        // Both check-mark bitmaps are loaded once from the style's local paths. The setters below
        // can replace them, and getView reads whichever is current.
        selectedBmp = UZUtility.getLocalImage(style.checkBtnSelectedImg);
        normalBmp = UZUtility.getLocalImage(mItemStyle.checkBtnNormalImg);
        mContext = context;
        mLoader = new ImageLoader();
    }

    @Override
    public int getCount() {
        return mContactsList.size();
    }

    private ImageLoader mLoader;

    @Override
    public Object getItem(int position) {
        return mContactsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int mNameWidth;
    private boolean mHeadHidden;

    private Bitmap selectedBmp;
    private Bitmap normalBmp;

    public void setNormalBmp(Bitmap normalBmp) {
        this.normalBmp = normalBmp;
    }

    public void setSelectedBmp(Bitmap selectedBmp) {
        this.selectedBmp = selectedBmp;
    }

    public Bitmap getSelectedBmp() {
        return selectedBmp;
    }

    public Bitmap getNormalBmp() {
        return normalBmp;
    }

    /**
     * Holder for the row being bound. It is shared across getView calls and reassigned on each
     * one; the per-row copy lives in the view's tag.
     */
    private ViewHolder h;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.i("test", "go here");
        Contact contact = mContactsList.get(position);

        // A new row is inflated and its child views are looked up once, then cached in the tag so
        // reused rows skip the lookups.
        if (convertView == null) {
            convertView = View.inflate(mContext, UZResourcesIDFinder.getResLayoutID("mo_ui_list_contacts_check_item"), null);
            h = new ViewHolder();
            h.indexLayout = (LinearLayout) convertView.findViewById(UZResourcesIDFinder.getResIdID("index_layout"));
            h.index = (TextView) convertView.findViewById(UZResourcesIDFinder.getResIdID("index"));
            h.icon = (CircleTextView) convertView.findViewById(UZResourcesIDFinder.getResIdID("icon"));
            h.name = (TextView) convertView.findViewById(UZResourcesIDFinder.getResIdID("name"));
            h.iconImage = (CircleImageView) convertView.findViewById(UZResourcesIDFinder.getResIdID("iconImage"));
            h.remark = (TextView) convertView.findViewById(UZResourcesIDFinder.getResIdID("remark"));
            h.checkBtn = (ImageView) convertView.findViewById(UZResourcesIDFinder.getResIdID("checkBtn"));
            h.position = (TextView) convertView.findViewById(UZResourcesIDFinder.getResIdID("positionTxt"));
            h.itemDivider = convertView.findViewById(UZResourcesIDFinder.getResIdID("itemDivider"));
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }

        h.index.setTextColor(UZUtility.parseCssColor(mItemStyle.alphabetColor));
        h.name.setText(contact.title);

        RelativeLayout.LayoutParams positionParam = (RelativeLayout.LayoutParams) h.position.getLayoutParams();
        positionParam.width = mItemStyle.positionWidth;
        positionParam.height = mItemStyle.positionHeight;
        positionParam.leftMargin = mItemStyle.positionMarginLeft;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(UZUtility.parseCssColor(mItemStyle.positionBg));
        drawable.setCornerRadius(mItemStyle.positionCorner);
        // The position badge gets a fresh rounded GradientDrawable on every bind. It is set to
        // GONE when the contact has no position text, so it takes no space.
        h.position.setBackgroundDrawable(drawable);
        h.position.setTextColor(UZUtility.parseCssColor(mItemStyle.positionTitleColor));
        h.position.setTextSize(mItemStyle.positionTitleSize);
        if (!TextUtils.isEmpty(contact.positionText)) {
            h.position.setText(contact.positionText);
            h.position.setVisibility(View.VISIBLE);
        } else {
            h.position.setVisibility(View.GONE);
        }
        h.position.setGravity(Gravity.CENTER);

        ViewGroup.MarginLayoutParams nameParam = (ViewGroup.MarginLayoutParams) h.name.getLayoutParams();
        nameParam.topMargin = mItemStyle.itemTitleMarginTop;
        nameParam.width = mItemStyle.itemTitleWidth;
        h.name.setTextColor(UZUtility.parseCssColor(mItemStyle.itemTitleColor));
        h.name.setTextSize(mItemStyle.itemTitleSize);

        RelativeLayout.LayoutParams dividerParam = (RelativeLayout.LayoutParams) h.itemDivider.getLayoutParams();
        // Divider thickness is itemDivideLineLineWidth in dp converted to pixels, so a width of 1
        // at density 3 gives 3 pixels.
        dividerParam.height = (int)(mItemStyle.itemDivideLineLineWidth * UZUtility.dipToPix(1));
        dividerParam.leftMargin = mItemStyle.itemDivideLineLeftMargin;
        h.itemDivider.setBackgroundColor(UZUtility.parseCssColor(mItemStyle.itemDivideLineColor));

        RelativeLayout.LayoutParams checkParam = (RelativeLayout.LayoutParams) h.checkBtn.getLayoutParams();
        checkParam.width = mItemStyle.checkBtnSize;
        checkParam.height = mItemStyle.checkBtnSize;
        checkParam.leftMargin = mItemStyle.checkBtnMarginLeft;
        // The check image follows the contact's selection flag. A null bitmap for that state
        // leaves the image view showing what it already had.
        if (selectedBmp != null && contact.isSelected) {
            h.checkBtn.setImageBitmap(selectedBmp);
        }
        if (normalBmp != null && !contact.isSelected) {
            h.checkBtn.setImageBitmap(normalBmp);
        }
        if (!mItemStyle.hasCheckBtn) {
            h.checkBtn.setVisibility(View.GONE);
        }

        // Disabled rows pass the plain item colour in both slots, where enabled rows pass
        // itemActiveBgColor as the second colour.
        if (contact.disable) {
            convertView.setBackgroundDrawable(ViewUtil.addStateDrawable(UZUtility.parseCssColor(mItemStyle.itemBgColor), UZUtility.parseCssColor(mItemStyle.itemBgColor)));
        } else {
            convertView.setBackgroundDrawable(ViewUtil.addStateDrawable(UZUtility.parseCssColor(mItemStyle.itemBgColor), UZUtility.parseCssColor(mItemStyle.itemActiveBgColor)));
        }

        // Fresh params with the base item height. Its height is changed further down, after it is
        // already attached to the row.
        FrameLayout.LayoutParams containParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                mItemStyle.itemHeight);
        convertView.setLayoutParams(containParam);

        h.icon.setText(contact.imgTitle);
        h.icon.setTextColor(UZUtility.parseCssColor(mItemStyle.itemImgTitleColor));
        h.icon.setTextSize(mItemStyle.itemImgTitleSize);
        h.icon.setBgColor(UZUtility.parseCssColor(contact.imgBackgroundColor));

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) h.icon.getLayoutParams();
        param.leftMargin = mItemStyle.itemImgMarginLeft;
        param.rightMargin = mItemStyle.itemImgMarginRight;
        param.width = mItemStyle.itemImageWidth;
        param.height = mItemStyle.itemImageHeight;
        // CircleTextView measures and draws from its own stored size rather than from layout
        // params, so it needs setSize as well.
        h.icon.setSize(mItemStyle.itemImageWidth, mItemStyle.itemImageHeight, mItemStyle.itemImgCorner);

        ViewGroup.MarginLayoutParams iconParam = (ViewGroup.MarginLayoutParams) h.iconImage.getLayoutParams();
        iconParam.leftMargin = mItemStyle.itemImgMarginLeft;
        iconParam.rightMargin = mItemStyle.itemImgMarginRight;
        iconParam.width = mItemStyle.itemImageWidth;
        iconParam.height = mItemStyle.itemImageHeight;

        Bitmap contactBmp = UZUtility.getLocalImage(contact.imgPath);
        // Hidden first so a reused row never shows the previous contact's picture while the new
        // one is missing or still loading.
        h.iconImage.setVisibility(View.INVISIBLE);

        if (!TextUtils.isEmpty(contact.imgPath)) {
            // A recycled row may have had its text icon hidden for a contact without an image.
            h.icon.setVisibility(View.VISIBLE);
            if (contactBmp != null) {
                h.iconImage.setVisibility(View.VISIBLE);
                h.iconImage.setWillRoundedBitmap(contactBmp, mItemStyle.itemImgCorner);
            } else {
                // The extension passed to the loader is .png when the path ends that way and .jpg
                // otherwise.
                String ext = ".jpg";
                if (!TextUtils.isEmpty(contact.imgPath)) {
                    if (contact.imgPath.endsWith(".png")) {
                        ext = ".png";
                    }
                }
                if (!TextUtils.isEmpty(contact.imgPath)) {
                    // Only paths starting with "http" go to the ImageLoader. A non-empty path that
                    // is neither a readable local image nor http leaves just the lettered icon
                    // showing.
                    if (contact.imgPath.startsWith("http") ) {
                        mLoader.load(h.iconImage, contact.imgPath, mItemStyle.itemImgCorner, ext);
                    }
                }
            }
            ((RelativeLayout.LayoutParams) h.name.getLayoutParams()).leftMargin = 0;
            ((RelativeLayout.LayoutParams) h.remark.getLayoutParams()).leftMargin = 0;
        } else {
            // Without an image path, both icon views are removed and the texts are indented by the
            // image margin instead.
            h.iconImage.setVisibility(View.GONE);
            h.icon.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) h.name.getLayoutParams()).leftMargin = mItemStyle.itemImgMarginLeft;
            ((RelativeLayout.LayoutParams) h.remark.getLayoutParams()).leftMargin = mItemStyle.itemImgMarginLeft;
        }

        h.remark.setText(contact.subTitle);
        ViewGroup.MarginLayoutParams remarkParam = (ViewGroup.MarginLayoutParams) h.remark.getLayoutParams();
        remarkParam.bottomMargin = mItemStyle.itemSubTitleMarginBottom;
        remarkParam.width = mItemStyle.itemSubTitleWidth;
        h.remark.setTextColor(UZUtility.parseCssColor(mItemStyle.itemSubTitleColor));
        h.remark.setTextSize(mItemStyle.itemSubTitleSize);

        // Applied after the image block because it overrides the icon visibility chosen there.
        if (mHeadHidden) {
            h.icon.setVisibility(View.GONE);
        }

        // Section numbers are the char code of the phonetic's first character. For phonetics
        // "Alice", "Amy", "Bob" at positions 0 to 2, position 2 gives section 66, whose first
        // match is 2, so it starts a section with index 0. Position 1 gives section 65, first
        // match 0, so its index is 1.
        int section = getSectionForPosition(position);
        contact.setKey(String.valueOf(contact.getPhonetic().charAt(0)));


        int sectionPosition = getPositionForSection(section);
        // The section start and the in-section index are recomputed and stored in the contact each
        // time the row is bound.
        contact.setSection(sectionPosition);

        int inSectionIndex = position - sectionPosition;
        contact.setIndex(inSectionIndex);

        // The first row of a section shows the letter header and grows by 20dp to make room for
        // it.
        if (position == sectionPosition) {
            h.index.setVisibility(View.VISIBLE);
            h.index.setText(String.valueOf(contact.getPhonetic().charAt(0)));
            h.index.setTag(true);
            // containParam is the object already set on the row, so changing its height here still
            // changes the row's height.
            containParam.height = mItemStyle.itemHeight + UZUtility.dipToPix(20);
        } else {
            h.index.setVisibility(View.GONE);
            h.index.setTag(false);
            containParam.height = mItemStyle.itemHeight ;
        }

        // The header's parent takes the alphabet background colour whether or not the header is
        // visible.
        int alphabetColor = UZUtility.parseCssColor(mItemStyle.alphabetBg);
        ((View)h.index.getParent()).setBackgroundColor(alphabetColor);

        // Hiding group headers overrides the section decision above and resets the height to the
        // base item height.
        if (mItemStyle.isHideGroupHeader) {
            h.index.setVisibility(View.GONE);
            containParam.height = mItemStyle.itemHeight;
        }

        // When isLastLineHide is off, the divider keeps whatever visibility this row already had.
        if (mItemStyle.isLastLineHide) {
            if (contact.hasBottomLine) {
                h.itemDivider.setVisibility(View.VISIBLE);
            } else {
                h.itemDivider.setVisibility(View.GONE);
            }
        }

        // With only a title, the name is centred vertically. With only a subtitle, the remark is
        // unpinned from the bottom and centred instead. Other rows get both undone because rows
        // are reused.
        if (!TextUtils.isEmpty(contact.title) && TextUtils.isEmpty(contact.subTitle)) {
            ((RelativeLayout.LayoutParams) h.name.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            ((RelativeLayout.LayoutParams) h.name.getLayoutParams()).removeRule(RelativeLayout.CENTER_VERTICAL);
        }
        if (TextUtils.isEmpty(contact.title) && !TextUtils.isEmpty(contact.subTitle)) {
            RelativeLayout.LayoutParams remarklp = (RelativeLayout.LayoutParams)h.remark.getLayoutParams();
            remarklp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            remarklp.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            RelativeLayout.LayoutParams remarklp = (RelativeLayout.LayoutParams)h.remark.getLayoutParams();
            remarklp.removeRule(RelativeLayout.CENTER_VERTICAL);
            remarklp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        //禁用时半透明
        View main = convertView.findViewById(UZResourcesIDFinder.getResIdID("contentLayout"));
        if (contact.disable) {
            main.setAlpha(0.3f);
            main.setEnabled(false);
        } else {
            // Both values are restored for enabled contacts because a recycled row may come from a
            // disabled one.
            main.setAlpha(1.0f);
            main.setEnabled(true);
        }


        return convertView;
    }

    /**
     * Builds an oval colour swatch: the shape is resized to 60dp square, while the drawable's
     * bounds are set to 5 by 5 pixels.
     */
    public Drawable iconBackground(int color) {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setBounds(0, 0,5, 5);

        //主要靠这两句控制背景形状
        Shape shape = new OvalShape();
        shape.resize(UZUtility.dipToPix(60),UZUtility.dipToPix(60));

        drawable.getPaint().setColor(color);
        drawable.setShape(shape);
        return drawable;
    }

    /**
     * Picks one of eight colours from the phonetic's last character code modulo 8. For "li", 'i'
     * is 105 and 105 % 8 is 1, giving the second colour. A null phonetic gets the first colour.
     */
    private int getIconColor(String phonetic) {
        String[] colors = {
                "#EE82EE", "#4169E1", "#40E0D0", "#32CD32",
                "#FFD700", "#FFA500", "#D2691E", "#FF4500",
        };

        if (phonetic == null){
            return  UZUtility.parseCssColor(colors[0]);
        }

        char ch = phonetic.charAt(phonetic.length() - 1);

        return UZUtility.parseCssColor(colors[ch % (colors.length)]);
    }


    @Override
    public int getPositionForSection(int section) {

        // Linear scan returning the first index whose phonetic starts with the given char code, or
        // -1 if none does. With a grouped list, that index is the section's first row.
        for (int i = 0; i < mContactsList.size(); i++) {
            String phonetic = mContactsList.get(i).getPhonetic();
            char firstChar = phonetic.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public Object[] getSections() {
        // Returns an empty array. Sections here are only char codes, used through the two position
        // methods.
        return new Object[0];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns -1 for a null or empty list. Otherwise it returns the first character's code at
        // that position, with no bounds check on position.
        if (mContactsList != null && mContactsList.size() > 0) {
            return mContactsList.get(position).getPhonetic().charAt(0);
        } else {
            return -1;
        }
    }

    private int getWindowWidth(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        // Subtracts 90dp from the full screen width before the constructor takes its 37% share.
        return width - UZUtility.dipToPix(90);
    }

}
