package com.dorrobex.uilistcontactscheck;

/**
 * UIListContacts creates one before it reads the contacts; the pinyin itself comes from pinyin4j's
 * PinyinHelper, so this class holds nothing.
 */
public class ChineseToPinyinHelper {
}
