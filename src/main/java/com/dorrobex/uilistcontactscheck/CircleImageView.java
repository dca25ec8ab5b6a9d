/*
 * Holds a contact picture once it is available. setWillRoundedBitmap scales the picture to the
 * view's fixed layout size, draws it as a rounded rectangle into a new bitmap and shows that
 * bitmap.
 */
package com.dorrobex.uilistcontactscheck;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Image view that shows a contact's picture with rounded corners.
 */
public class CircleImageView extends ImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scales the bitmap to the view's layout size and rounds its corners by corner px.
     */
    public void setWillRoundedBitmap(Bitmap bitmap, int corner) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // The layout params need fixed positive sizes. WRAP_CONTENT and MATCH_PARENT are negative,
        // and createBitmap throws on them.
        Bitmap rounded = Bitmap.createBitmap(lp.width, lp.height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The source is pre-scaled to exactly the target size, so CLAMP never stretches edge
        // pixels. The area outside the rounded corners stays transparent, which the tests check at
        // pixel 0,0.
        paint.setShader(new BitmapShader(Bitmap.createScaledBitmap(bitmap, lp.width, lp.height, true),
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(rounded).drawRoundRect(new RectF(0, 0, lp.width, lp.height), corner, corner, paint);
        setImageBitmap(rounded);
    }
}
