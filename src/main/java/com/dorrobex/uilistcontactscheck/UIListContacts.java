/*
 * Shows a scrollable contact list with check marks, a side letter index and buttons revealed by
 * swiping a row, as a module driven from the host web view's JavaScript. jsmethod_open keeps the
 * calling context, turns its "contacts" JSON array into Contact objects grouped by first letter,
 * builds the views and inserts the layout into the current window. The contact list, the sorted
 * section set and the '#' flag are shared by fillData, the click handlers and jsmethod_reloadData,
 * which refills them in place. Clicks on rows, swipe buttons and the header, and the layout being
 * attached, are all reported back as JSON through the context saved by open.
 */
package com.dorrobex.uilistcontactscheck;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrobex.uilistcontactscheck.widget.SwipeMenu;
import com.dorrobex.uilistcontactscheck.widget.SwipeMenuCreator;
import com.dorrobex.uilistcontactscheck.widget.SwipeMenuItem;
import com.dorrobex.uilistcontactscheck.widget.SwipeMenuListView;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UIListContacts extends UZModule {

    private RelativeLayout mContactsLayout;
    private SwipeMenuListView mContactsListView;
    private ContactsListAdapter mAdapter;
    private LetterIndexView mLetterIndexView;
    private TextView mCenterIndexView;
    /**
     * The same list object is handed to the adapter, so reloadData clears and refills it rather
     * than replacing it.
     */
    private List<Contact> mContactsList;
    /**
     * The context from open; every later event is sent through it, and it supplies the fallback
     * rightBtns for contacts that have none.
     */
    private UZModuleContext mModuleContext;

    /**
     * True when some contact falls under '#'; it changes how the row click numbers sections.
     */
    private boolean hasNumberIndex = false;

    /**
     * Distinct first characters of all phonetics in natural char order, so '#' sorts before 'A'; a
     * section number is a position in this set.
     */
    private Set<Character> sections = new TreeSet<Character>();

    /**
     * Stays null until open runs, so callBack sends no checkBoxSelected field before then.
     */
    private ItemStyle itemStyle = null;

    public UIListContacts(UZWebView webView) {
        super(webView);
    }

    /**
     * The order matters: the adapter needs the filled list, and createLayoutParams uses the letter
     * index view that initContactsViews looks up.
     */
    public void jsmethod_open(UZModuleContext moduleContext) {
        this.mModuleContext = moduleContext;
        initData(moduleContext);
        initContactsViews(moduleContext);
        insertView(moduleContext);
    }

    /**
     * After close the layout is null, so show and hide do nothing until open runs again.
     */
    public void jsmethod_close(UZModuleContext moduleContext) {
        if (mContactsLayout != null) {
            removeViewFromCurWindow(mContactsLayout);
            mContactsLayout = null;
        }
    }

    public void jsmethod_show(UZModuleContext moduleContext) {
        if (mContactsLayout != null) {
            mContactsLayout.setVisibility(View.VISIBLE);
        }
    }

    public void jsmethod_hide(UZModuleContext moduleContext) {
        if (mContactsLayout != null) {
            mContactsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads contacts from the new context, but fallback rightBtns still come from the context
     * saved by open.
     */
    public void jsmethod_reloadData(UZModuleContext moduleContext) {
        // Does nothing unless open has built the list and adapter. Contacts and their sections
        // are replaced, not merged.
        if (mContactsList != null && mAdapter != null) {
            mContactsList.clear();
            fillData(moduleContext);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initData(UZModuleContext moduleContext) {
        mContactsList = new ArrayList<Contact>();

        fillData(moduleContext);
    }

    /**
     * A contact's section letter comes from its phonetic. An explicit "phonetic" gives its first
     * character, uppercased. Otherwise the uppercased name is used whole if it starts with A to Z.
     * If it doesn't, the first pinyin reading of its first character is used. Failing both, or for
     * an empty name, '#' is used. Example: "bob" gives "BOB", section 'B'; "3x" has no pinyin
     * reading, so it goes to '#'.
     */
    private void fillData(UZModuleContext cxt) {
        JSONArray contacts = cxt.optJSONArray("contacts");
        Contact c = null;
        // open and reloadData both start the sections anew.
        sections.clear();
        hasNumberIndex = false;

        new ChineseToPinyinHelper();
        if (contacts != null) {
            int size = contacts.length();

            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = contacts.optJSONObject(i);
                c = new Contact();

                c.imgPath = jsonObject.optString("imgPath");
                // Paths that don't start with "http" are resolved through the module context into
                // real paths; http ones stay as given for remote loading.
                if (!TextUtils.isEmpty(c.imgPath) && !c.imgPath.startsWith("http")) {
                    c.imgPath = cxt.makeRealPath(c.imgPath);
                }
                c.positionText = jsonObject.optString("position");
                // Unless stated otherwise, rows are checkable and a selected row can be
                // unselected.
                c.cancelable = jsonObject.optBoolean("cancelable", true);

                c.isSelected = jsonObject.optBoolean("checkBoxSelected");
                c.supportChecked = jsonObject.optBoolean("supportChecked", true);
                // A row that can't be checked never starts selected, whatever checkBoxSelected
                // says.
                if (!c.supportChecked) {
                    c.isSelected = false;
                }
                c.imgTitle = jsonObject.optString("imgTitle");
                c.imgBackgroundColor = jsonObject.optString("imgBackgroundColor", "#fff");
                c.title = jsonObject.optString("title");
                c.subTitle = jsonObject.optString("subTitle");
                c.disable = jsonObject.optBoolean("disabled");
                c.rightBtns = jsonObject.optJSONArray("rightBtns");
                // Contacts with no buttons of their own, or an empty array, take the rightBtns of
                // the context saved by open.
                if (c.rightBtns == null || c.rightBtns.length() ==  0) {
                    if (mModuleContext != null) {
                        c.rightBtns = mModuleContext.optJSONArray("rightBtns");
                    }
                }
                c.setName(jsonObject.optString("remark", jsonObject.optString("name")));
                // The second call replaces the remark or name value with title, and the phonetic
                // logic below reads that value.
                c.setName(c.title);
                String phonetic = jsonObject.optString("phonetic");
                if (phonetic == null || phonetic.isEmpty()) {
                    String tempPinyin = c.getName().toUpperCase();
                    if (!TextUtils.isEmpty(tempPinyin) && tempPinyin.charAt(0) >= 'A' && tempPinyin.charAt(0) <= 'Z') {
                        c.setPhonetic(tempPinyin);
                    } else if (!TextUtils.isEmpty(tempPinyin)) {
                        // Only the first character is looked up. pinyin4j returns null for
                        // characters that aren't Chinese, which sends them to '#'.
                        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(tempPinyin.toUpperCase().charAt(0));
                        if (pinyins != null && pinyins.length > 0) {
                            c.setPhonetic(pinyins[0].toUpperCase());
                        } else {
                            c.setPhonetic("#");
                        }
                    } else {
                        c.setPhonetic("#");
                    }
                } else {
                    c.setPhonetic(String.valueOf(jsonObject.optString("phonetic").charAt(0)).toUpperCase());
                }
                c.setPosition(jsonObject.optString("position"));
                c.setRemark(jsonObject.optString("dept_name"));
                c.setContact(jsonObject);
                mContactsList.add(c);

                // Every contact adds its first phonetic character here; the set drops duplicates.
                sections.add(c.getPhonetic().charAt(0));
            }
        }

        // 对联系人数据进行排序
        Collections.sort(mContactsList, new ContactComparator());

        // The result of getRealIndex is unused. The call clears hasBottomLine on the row just
        // before each section's first row, so no line is drawn between sections.
        for (Character section : sections) {
            getRealIndex(section, mContactsList);
            if (section == '#') {
                hasNumberIndex = true;
            }
        }
    }

    /**
     * Scans the sorted list for the first contact whose uppercased phonetic starts with the
     * character. It returns that index, or -1 if there is none. Index 0 has no previous row to
     * change.
     */
    public int getRealIndex(Character character, List<Contact> sortList) {
        for (int i = 0; i < sortList.size(); i++) {
            Contact c = sortList.get(i);
            Log.i("debug", "charactor : " + c.getPhonetic().toUpperCase(Locale.getDefault()).charAt(0));

            if (character == c.getPhonetic().toUpperCase(Locale.getDefault()).charAt(0)) {
                Log.i("debug", "index : " + i);
                if (i > 0) {
                    sortList.get(i - 1).hasBottomLine = false;
                }
                return i;
            }
        }
        return -1;
    }

    /**
     * Gives the position of the character in the sorted section set, or -1. Example: for sections
     * {#, A, B}, 'B' gives 2. The int argument is compared with the unboxed Character.
     */
    public int getSectionIndex(int section) {
        for (int i = 0; i < sections.toArray().length; i++) {
            if (section == (Character) sections.toArray()[i]) {
                return i;
            }
        }
        return -1;
    }

    private void initContactsViews(final UZModuleContext moduleContext) {
        final JSONArray rightBtns = moduleContext.optJSONArray("rightBtns");
        itemStyle = new ItemStyle(moduleContext);
        int layoutId = UZResourcesIDFinder.getResLayoutID("mo_ui_list_contacts_check");
        // Inflated once per open. The attach listener below sends a "show" event every time the
        // layout enters a window.
        mContactsLayout = (RelativeLayout) View.inflate(mContext, layoutId, null);
        // 监听视图是否显示
        mContactsLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewDetachedFromWindow(View v) {
            }

            @Override
            public void onViewAttachedToWindow(View v) {
                callBack("show", null, 0, 0, null, false);
            }
        });
        int listId = UZResourcesIDFinder.getResIdID("list_view");
        mContactsListView = (SwipeMenuListView) mContactsLayout.findViewById(listId);
        int color = UZUtility.parseCssColor(moduleContext.optString("backgroundColor", "#fff"));
        mContactsListView.setBackgroundColor(color);
        mContactsListView.setBounces(moduleContext.optBoolean("bounces"));

        LinearLayout headView = new LinearLayout(mContext);
        // The header has zero height but still takes list position 0, which is why row clicks
        // subtract one from the position.
        headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // A header image, when it loads, takes priority over the header color.
        Bitmap headBgBitmap = UZUtility.getLocalImage(itemStyle.headerBgPath);
        if (headBgBitmap != null) {
            headView.setBackgroundDrawable(new BitmapDrawable(headBgBitmap));
        } else {
            headView.setBackgroundColor(UZUtility.parseCssColor(itemStyle.headerBg));
        }

        mContactsListView.addHeaderView(headView);

        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("eventType", "clickHeader");
                    // Sent through the open context kept alive with false, like every other event.
                    moduleContext.success(ret, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        boolean headHidden = moduleContext.optBoolean("headHidden");
        mAdapter = new ContactsListAdapter(mContactsList, mContext, itemStyle, headHidden);
        mContactsListView.setAdapter(mAdapter, itemStyle);

        // The menu is built from the rightBtns of the open call only, with a fixed 90 dp width, 18
        // size and white title for each button.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                if (rightBtns != null) {
                    for (int i = 0; i < rightBtns.length(); i++) {
                        JSONObject rightBtn = rightBtns.optJSONObject(i);
                        SwipeMenuItem menuItem = new SwipeMenuItem(mContext);
                        menuItem.setBackground(new ColorDrawable(UZUtility.parseCssColor(rightBtn.optString("bgColor", "#388e8e"))));
                        menuItem.setWidth(UZUtility.dipToPix(90));
                        menuItem.setTitle(rightBtn.optString("title"));
                        menuItem.setTitleSize(18);
                        menuItem.setTitleColor(Color.WHITE);
                        menu.addMenuItem(menuItem);
                    }
                }
            }
        };
        mContactsListView.setMenuCreator(creator);
        mContactsListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int rightBtnIndex) {
                Contact contact = mContactsList.get(position);
                char firstChar = contact.getPhonetic().toUpperCase(Locale.getDefault()).charAt(0);
                callBack("clickRightBtn", contact.getKey(), getSectionIndex(firstChar), contact.getIndex(), contact.getContact(), rightBtnIndex);
                return false;
            }
        });

        // 设置单个列表项点击事件监听器
        mContactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int relaPosition, long id) {
                // Taking one off skips the header row.
                Contact contact = mContactsList.get(relaPosition - 1);
                if (contact.disable) {
                    return;
                }
                char firstChar = contact.getPhonetic().toUpperCase(Locale.getDefault()).charAt(0);
                if (contact.supportChecked) {
                    // A tap selects the row unless it is already selected and cancelable. A
                    // non-cancelable selected row stays selected.
                    if (contact.isSelected && contact.cancelable) {
                        contact.isSelected = false;
                    } else {
                        contact.isSelected = true;
                    }
                    int checkId = UZResourcesIDFinder.getResIdID("checkBtn");
                    ImageView ccb = (ImageView) itemView.findViewById(checkId);
                    // The check image in this row is changed directly, without
                    // notifyDataSetChanged. If the adapter has no bitmap for the new state, the
                    // image is left as it was.
                    if (mAdapter.getSelectedBmp() != null && contact.isSelected) {
                        ccb.setImageBitmap(mAdapter.getSelectedBmp());//设置点击后的背景图片。
                    }
                    if (mAdapter.getNormalBmp() != null && !contact.isSelected) {
                        ccb.setImageBitmap(mAdapter.getNormalBmp());//设置点击后的背景图片。
                    }
                    if (!itemStyle.hasCheckBtn) {
                        ccb.setVisibility(View.GONE);
                    }
                }

                // Sections reported here count '#' as the last section, not the first. Example:
                // with sections {#, A, B}, 'A' reports 0, 'B' reports 1 and '#' reports 2. With no
                // '#', the plain set position is used.
                if (hasNumberIndex) {
                    if (firstChar == '#') {
                        callBack("click", contact.getKey(), sections.size() - 1, contact.getIndex(), contact.getContact(), contact.isSelected);
                    } else {
                        callBack("click", contact.getKey(), getSectionIndex(firstChar) - 1, contact.getIndex(), contact.getContact(), contact.isSelected);
                    }
                } else {
                    callBack("click", contact.getKey(), getSectionIndex(firstChar), contact.getIndex(), contact.getContact(), contact.isSelected);
                }
            }

        });

        int indexViewId = UZResourcesIDFinder.getResIdID("letter_index");
        mLetterIndexView = (LetterIndexView) mContactsLayout.findViewById(indexViewId);
        int centerTextId = UZResourcesIDFinder.getResIdID("center_index");
        mCenterIndexView = (TextView) mContactsLayout.findViewById(centerTextId);

        // Posted so it runs later, after open has gone on to createLayoutParams. The index bar
        // then grows by the height of one letter.
        mCenterIndexView.post(new Runnable() {
            public void run() {
                mLetterIndexView.getLayoutParams().height += mLetterIndexView.getPerTextHeight();
            }
        });

        mLetterIndexView.setAlphabetColor(UZUtility.parseCssColor(itemStyle.alphabetColor)); // 右侧文字颜色
        mLetterIndexView.setBackgroundColor(Color.TRANSPARENT); // 右侧文字背景色
        mCenterIndexView.setBackgroundDrawable(iconBackground());
        // 把所绘制的中心view 传进来
        mLetterIndexView.setTextViewDialog(mCenterIndexView);

        mLetterIndexView.setUpdateListView(new LetterIndexView.UpdateListView() {
            @Override
            public void updateListView(String s) {
                // Touching a letter scrolls the list to the first row of that section. The header
                // holds list position 0, so a contact's row is one further down.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position >= 0) {
                    mContactsListView.setSelection(position + mContactsListView.getHeaderViewsCount());
                }
            }
        });
        JSONObject styles = moduleContext.optJSONObject("styles");
        if (styles != null) {
            JSONObject indexStyle = styles.optJSONObject("indexer");
            if (indexStyle != null) {
                // Margins are given in dp in the styles and changed to pixels here.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLetterIndexView.getLayoutParams();
                lp.topMargin = UZUtility.dipToPix(indexStyle.optInt("marginTop"));
                lp.bottomMargin = UZUtility.dipToPix(indexStyle.optInt("marginBottom"));
            }
        }

        // 设置滑动视图滚动监听器
        mContactsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The list is treated as at its top only when the first visible item is the header
                // and the list has no top offset. The flag is handed to the list view.
                if (firstVisibleItem == 0 && mContactsListView.getTop() == 0) {
                    mContactsListView.setScrolledTop(true);
                } else {
                    mContactsListView.setScrolledTop(false);
                }
                // Highlights in the index the letter for the section of the first visible item.
                int section = mAdapter.getSectionForPosition(firstVisibleItem);
                mLetterIndexView.updateLetterIndexView(section);
            }
        });
        mContactsListView.setDivider(null);
    }

    /**
     * Only "click" events carry key, section, index and contact. Other types, such as "show", send
     * the event type, plus checkBoxSelected when the style has a check button.
     */
    private void callBack(String type, String key, int section, int index, JSONObject contact, boolean checkBoxSelected) {
        JSONObject ret = new JSONObject();
        try {
            if (type.equals("click")) {
                ret.put("key", key);
                ret.put("section", section);
                ret.put("index", index);
                ret.put("contact", contact);
            }
            ret.put("eventType", type);
            if (itemStyle != null && itemStyle.hasCheckBtn) {
                ret.put("checkBoxSelected", checkBoxSelected);
            }
            mModuleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for swipe button clicks. It always sends every field, with the index of the tapped
     * button, and never checkBoxSelected.
     */
    public void callBack(String type, String key, int section, int index, JSONObject contact, int rightBtnIndex) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("key", key);
            ret.put("section", section);
            ret.put("index", index);
            ret.put("contact", contact);
            ret.put("eventType", type);
            ret.put("rightBtnIndex", rightBtnIndex);
            mModuleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void insertView(UZModuleContext moduleContext) {
        String fix = moduleContext.optString("fixedOn");
        RelativeLayout.LayoutParams layoutParams = createLayoutParams(moduleContext);
        // fixedOn names where the layout is attached in the current window. An empty string is
        // passed when it is absent.
        insertViewToCurWindow(mContactsLayout, layoutParams, fix, true);
    }

    /**
     * Without rect, the view starts at 0,0 with the window width in dp and two thirds of it as
     * height. Example: a 360 dp window gives 360 by 240. Each rect field overrides its value
     * alone. The letter index height is set here too, from the same height converted from dp to
     * pixels.
     */
    private RelativeLayout.LayoutParams createLayoutParams(
            UZModuleContext moduleContext) {
        JSONObject rect = moduleContext.optJSONObject("rect");
        int layoutX = 0;
        int layoutY = 0;
        int width = getWindowWidth(mContext);
        int height = (int) (width * (2.0 / 3));
        if (rect != null) {
            layoutX = rect.optInt("x", layoutX);
            layoutY = rect.optInt("y", layoutY);
            width = rect.optInt("w", width);
            height = rect.optInt("h", height);
        }
        mLetterIndexView.setIndexViewHeight(UZUtility.dipToPix(height));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                width, height);
        lp.setMargins(layoutX, layoutY, 0, 0);
        return lp;
    }

    /**
     * 获取窗口宽度
     *
     * @return 窗口宽度
     */
    private int getWindowWidth(Activity act) {
        // Returns the width in dp, not pixels, to match the rect values it stands in for.
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        return UZCoreUtil.pixToDip(width);
    }

    /**
     * Builds the round 80 dp background, in one fixed color, for the centered letter that appears
     * while the index is touched.
     */
    private Drawable iconBackground() {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setBounds(0, 0, 5, 5);
        Shape shape = new OvalShape();
        shape.resize(UZUtility.dipToPix(80), UZUtility.dipToPix(80));
        drawable.getPaint().setColor(UZUtility.parseCssColor("#cccccccc"));
        drawable.setShape(shape);
        return drawable;
    }
}
