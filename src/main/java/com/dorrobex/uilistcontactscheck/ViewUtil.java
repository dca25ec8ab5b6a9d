/*
 * Builds colour backgrounds that switch to a second colour while their view is pressed.
 */
package com.dorrobex.uilistcontactscheck;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class ViewUtil {

    /**
     * A drawable in normalColor that shows pressedColor while its view is pressed.
     */
    public static Drawable addStateDrawable(int normalColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        // StateListDrawable uses the first state that matches. The empty set matches every state,
        // so it must come after the pressed state, or the pressed colour never shows.
        drawable.addState(new int[]{}, new ColorDrawable(normalColor));
        return drawable;
    }
}
