/*
 * Plain holder for one contact. The public fields carry display and behaviour settings read from
 * the script. The private fields carry grouping data (phonetic, key, section, index) and the
 * script's own JSON object, reached through getters and setters.
 */
package com.dorrobex.uilistcontactscheck;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One contact of the list, as UIListContacts reads it from the script's JSON. The phonetic's first
 * character names the contact's letter group.
 */
public class Contact {

    public String imgPath;
    public String positionText;
    public boolean cancelable;
    public boolean isSelected;
    public boolean supportChecked;
    public String imgTitle;
    public String imgBackgroundColor;
    public String title;
    public String subTitle;
    /**
     * The tests show that a disabled row is drawn at alpha 0.3 and that tapping it sends no event.
     */
    public boolean disable;
    public JSONArray rightBtns;
    // Cleared by UIListContacts.getRealIndex on the last contact before a new group.
    public boolean hasBottomLine = true;

    private String name;
    private String phonetic;
    /**
     * The group letter reported as key, with "#" for contacts that sort after the letters, such as
     * titles starting with digits.
     */
    private String key;
    private int index;
    /**
     * Section is the group's number and index is the place within the group. With groups A, B, C,
     * D and #, the # group is section 4, and the second A contact has index 1.
     */
    private int section;
    private String position;
    private String remark;
    /**
     * The script's JSON for this contact, returned in events under "contact".
     */
    private JSONObject contact;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public JSONObject getContact() {
        return contact;
    }

    public void setContact(JSONObject contact) {
        this.contact = contact;
    }
}
