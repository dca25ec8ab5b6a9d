/*
 * Draws a filled rounded rectangle behind centred text, sized exactly to the width, height and
 * corner radius given through setSize. Each constructor runs init to set up the fill paint. The
 * owner then calls setSize and a colour setter before layout, because onMeasure and onDraw read
 * those fields as stored, and both colour setters change the same paint, so the last call wins.
 */
package com.dorrobex.uilistcontactscheck;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class CircleTextView extends TextView {

    public CircleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleTextView(Context context) {
        super(context);
        init();
    }

    private int mHeight;

    private int mWidth;

    private int mCorner;

    private Paint mPaint;

    private RectF rect = new RectF();

    public void init(){
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        //去除画笔锯齿
        mPaint.setAntiAlias(true);
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);
        setMaxWidth(mWidth);
    }

    public void setBgColor(int color){
        mPaint.setColor(color);
    }

    public void setCircleColor(int color){
        mPaint.setColor(color);
    }

    public void setSize(int width, int height, int corner){
        mWidth = width;
        mHeight = height;
        mCorner = corner;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Ignores the parent's measure specs, so the view is exactly mWidth by mHeight pixels, or
        // 0 by 0 until setSize runs.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas){
        rect.left = 0f;
        rect.right = mWidth;
        rect.top = 0f;
        rect.bottom = mHeight;

        // The background is drawn before super.onDraw so the text lands on top of it.
        canvas.drawRoundRect(rect, mCorner, mCorner, mPaint);
        super.onDraw(canvas);
    }

}
