/*
 * Builds the look of a contact list row, its group header and its alphabet index from the optional
 * "styles" object passed to a module call. Each field starts with a default, and the constructor
 * overwrites it only where the matching key or nested object is present: header, item, and inside
 * item the checkBoxBtn, position and dividingLine objects. Lengths arrive in dip and are stored in
 * pixels through dipToPix, while text sizes and the divider line width are stored as given. Image
 * settings are resolved to real paths through the module context.
 */
package com.dorrobex.uilistcontactscheck;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONObject;

public class ItemStyle {

    public String alphabetColor = "#000";
    public boolean isLastLineHide = false;

    public String alphabetBg = "#e1e1e1";
    /**
     * Length defaults are converted to pixels when the object is created, so a length field like
     * this holds pixels whether or not the caller overrides it.
     */
    public int headerHeight = UZUtility.dipToPix(44);
    public String headerBg = "#fff";
    /**
     * Set only when a header object is given, and null otherwise.
     */
    public String headerBgPath;

    public boolean isHideGroupHeader = false;


    public String itemBgColor = "#AFEEEE";
    public String itemActiveBgColor = "#F5F5F5";
    public int itemHeight = UZUtility.dipToPix(55);

    public int itemImgMarginLeft = UZUtility.dipToPix(10);
    public int itemImgMarginRight = UZUtility.dipToPix(10);
    /**
     * Text sizes are kept as plain numbers, with no dip conversion.
     */
    public int itemImgTitleSize = 14;
    public String itemImgTitleColor = "#F00";
    public int itemImageWidth = UZUtility.dipToPix(40);
    public int itemImageHeight = UZUtility.dipToPix(40);
    public int itemImgCorner = UZUtility.dipToPix(20);

    public int itemTitleMarginTop = UZUtility.dipToPix(5);
    public int itemTitleSize = 12;
    public String itemTitleColor = "#000";
    public int itemTitleWidth = UZUtility.dipToPix(100);

    public int itemSubTitleMarginBottom = UZUtility.dipToPix(5);
    public int itemSubTitleSize = 12;
    public String itemSubTitleColor = "#000";
    public int itemSubTitleWidth = UZUtility.dipToPix(100);

    public int itemDivideLineLeftMargin = UZUtility.dipToPix(10);
    /**
     * Filled from the dividingLine key "lineHeight" and kept as a raw double that is not converted
     * to pixels.
     */
    public double itemDivideLineLineWidth = 0.5;
    public String itemDivideLineColor = "#e4e4e4";

    public String checkBtnNormalImg;
    public String checkBtnSelectedImg;
    public int checkBtnMarginRight = UZUtility.dipToPix(10);
    public int checkBtnSize = UZUtility.dipToPix(30);
    public int checkBtnMarginLeft = UZUtility.dipToPix(10);

    public int positionMarginLeft = UZUtility.dipToPix(10);
    public String positionBg = "#f00";
    public int positionCorner = UZUtility.dipToPix(5);
    public int positionWidth = UZUtility.dipToPix(30);
    public int positionHeight = UZUtility.dipToPix(20);
    public int positionTitleSize = 12;
    public String positionTitleColor = "#000";
    /**
     * Turned on only when the item object contains a checkBoxBtn or position object, respectively.
     */
    public boolean hasCheckBtn = false;
    public boolean hasPosition = false;

    public ItemStyle(UZModuleContext moduleContext) {
        // Without a styles object, every field keeps its default.
        JSONObject stylesObj = moduleContext.optJSONObject("styles");
        if (stylesObj != null) {
            isHideGroupHeader = stylesObj.optBoolean("isHideGroupHeader",false);
            alphabetColor = stylesObj.optString("alphabetColor","#000");
            alphabetBg = stylesObj.optString("alphabetBg","#e1e1e1");

            // No default is passed, so an absent key gives false, which matches the field's
            // initial value.
            isLastLineHide = stylesObj.optBoolean("isLastLineHide");
            JSONObject headerObj = stylesObj.optJSONObject("header");
            if (headerObj != null) {
                headerHeight = UZUtility.dipToPix(headerObj.optInt("height", 44));
                headerBg = headerObj.optString("bg", "#fff");
                // The same bg value is stored twice: raw in headerBg and resolved through
                // makeRealPath in headerBgPath.
                headerBgPath = moduleContext.makeRealPath(headerObj.optString("bg"));
            }

            JSONObject itemObj = stylesObj.optJSONObject("item");
            if (itemObj != null) {

                JSONObject checkBtnObj = itemObj.optJSONObject("checkBoxBtn");
                if (checkBtnObj != null) {
                    // The presence of this object alone enables the button, so even an empty
                    // checkBoxBtn object turns it on with the default size and margins.
                    hasCheckBtn = true;
                    checkBtnMarginRight = UZUtility.dipToPix(checkBtnObj.optInt("marginRight", 10));
                    checkBtnSize = UZUtility.dipToPix(checkBtnObj.optInt("size", 30));
                    checkBtnNormalImg = moduleContext.makeRealPath(checkBtnObj.optString("normalImg"));
                    checkBtnSelectedImg = moduleContext.makeRealPath(checkBtnObj.optString("selectedImg"));
                    checkBtnMarginLeft = UZUtility.dipToPix(checkBtnObj.optInt("marginLeft", 10));
                }

                JSONObject positionObj = itemObj.optJSONObject("position");
                if (positionObj != null) {
                    hasPosition = true;
                    positionMarginLeft = UZUtility.dipToPix(positionObj.optInt("marginLeft", 10));
                    positionBg = positionObj.optString("positionBg", "#f00");
                    positionCorner = UZUtility.dipToPix(positionObj.optInt("positionCorner", 5));
                    positionWidth = UZUtility.dipToPix(positionObj.optInt("positionWidth", 30));
                    positionHeight = UZUtility.dipToPix(positionObj.optInt("positionHeight", 20));
                    positionTitleSize = positionObj.optInt("titleSize", 12);
                    positionTitleColor = positionObj.optString("titleColor", "#000");
                }

                // The remaining item keys are read even when absent, and each falls back to the
                // same value as its field initializer.
                itemBgColor = itemObj.optString("bgColor", "#AFEEEE");
                itemActiveBgColor = itemObj.optString("activeBgColor", "#F5F5F5");
                itemHeight = UZUtility.dipToPix(itemObj.optInt("height", 55));

                itemImgMarginLeft = UZUtility.dipToPix(itemObj.optInt("imgMarginLeft", 10));
                itemImgMarginRight = UZUtility.dipToPix(itemObj.optInt("imgMarginRight", 10));
                itemImgTitleSize = itemObj.optInt("imgTitleSize", 14);
                itemImgTitleColor = itemObj.optString("imgTitleColor", "#f00");
                itemImageWidth = UZUtility.dipToPix(itemObj.optInt("imgWidth", 40));
                itemImageHeight = UZUtility.dipToPix(itemObj.optInt("imgHeight", 40));
                itemImgCorner = UZUtility.dipToPix(itemObj.optInt("imgCorner", 20));

                // The divider default reads the image width and margins, so this block must stay
                // after those fields are set above.
                JSONObject dividingLineObj = itemObj.optJSONObject("dividingLine");
                if (dividingLineObj != null) {
                    // When leftMargin is missing, the default is the pixel sum of the image width
                    // and both image margins converted back to dip, so the outer dipToPix lands
                    // near the same pixel value. With the defaults this is 40 + 10 + 10 = 60 dip.
                    itemDivideLineLeftMargin = UZUtility.dipToPix(dividingLineObj.optInt("leftMargin", UZCoreUtil.pixToDip(itemImageWidth + itemImgMarginLeft + itemImgMarginRight)));
                    itemDivideLineColor = dividingLineObj.optString("lineColor", "#e4e4e4");
                    itemDivideLineLineWidth = dividingLineObj.optDouble("lineHeight", 0.5);
                } else {
                    // These fields already hold pixels, so their sum is used without another
                    // dipToPix call.
                    itemDivideLineLeftMargin = itemImageWidth + itemImgMarginLeft + itemImgMarginRight;
                }

                itemTitleMarginTop = UZUtility.dipToPix(itemObj.optInt("titleMarginTop", 5));
                itemTitleSize = itemObj.optInt("titleSize", 12);
                itemTitleColor = itemObj.optString("titleColor", "#000");
                itemTitleWidth = UZUtility.dipToPix(itemObj.optInt("titleWidth", 100));

                itemSubTitleMarginBottom = UZUtility.dipToPix(itemObj.optInt("subTitleMarginBottom", 5));
                itemSubTitleSize = itemObj.optInt("subTitleSize", 12);
                itemSubTitleColor = itemObj.optString("subTitleColor", "#000");
                itemSubTitleWidth = UZUtility.dipToPix(itemObj.optInt("subTitleWidth", 100));
            }


        }
    }
}
