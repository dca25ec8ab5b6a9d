/*
 * Orders contacts by phonetic string, always putting those that start with "#" after all others
 * and comparing the rest in natural String order. For example, "b" comes before "#a" even though
 * '#' sorts below letters.
 */
package com.dorrobex.uilistcontactscheck;

import java.util.Comparator;

public class ContactComparator implements Comparator<Contact> {

    @Override
    public int compare(Contact lhs, Contact rhs) {
        if (!lhs.getPhonetic().startsWith("#") && rhs.getPhonetic().startsWith("#")) {
            return -1;
        } else if (lhs.getPhonetic().startsWith("#") && !rhs.getPhonetic().startsWith("#")) {
            return 1;
        } else if (lhs.getPhonetic() != null && rhs.getPhonetic() != null) {
            return lhs.getPhonetic().compareTo(rhs.getPhonetic());
        } else {
            return -1;
        }
    }


}
