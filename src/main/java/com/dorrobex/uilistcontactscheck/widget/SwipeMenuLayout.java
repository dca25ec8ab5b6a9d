/*
 * SwipeMenuListView drives this row. It calls startSwipe on finger down, swipe on each horizontal
 * move, endSwipe on lift, and closeMenu when another row is touched. The row's scroll x is its
 * only position state: 0 is shut and the menu's width is fully open. mStartScrollX lets a drag
 * continue from an already open row, and mAnimator is cancelled before the finger takes over.
 */
package com.dorrobex.uilistcontactscheck.widget;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * A list row: its content, and its menu view just past the content's right edge. Swiping scrolls
 * the row left by up to the menu's width, which brings the buttons in.
 */
public class SwipeMenuLayout extends FrameLayout {

    private final View mContentView;
    private final SwipeMenuView mMenuView;
    private final Interpolator mCloseInterpolator;
    private final Interpolator mOpenInterpolator;
    private boolean mSwipEnable = true;
    private int mStartScrollX;
    private ValueAnimator mAnimator;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView, Interpolator closeInterpolator,
                           Interpolator openInterpolator) {
        super(contentView.getContext());
        mContentView = contentView;
        mMenuView = menuView;
        mCloseInterpolator = closeInterpolator;
        mOpenInterpolator = openInterpolator;
        addView(contentView);
        // The menu wraps its buttons' widths and takes the row's full height.
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = getMeasuredWidth();
        // Height comes from the content, so the menu always matches the content's height.
        int height = mContentView.getMeasuredHeight();
        mContentView.layout(0, 0, width, height);
        // The menu starts just off the right edge. With width 320 and a menu of 180, it lies at
        // 320 to 500, and a scroll of 180 brings it to 140 to 320.
        mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
    }

    public void setPosition(int position) {
        // Stored on the menu view so a button click can say which row it came from.
        mMenuView.setPosition(position);
    }

    public View getContentView() {
        return mContentView;
    }

    public SwipeMenuView getMenuView() {
        return mMenuView;
    }

    public void setSwipEnable(boolean swipEnable) {
        mSwipEnable = swipEnable;
    }

    /** A finger is down on this row: later swipes count from where the row is now. */
    void startSwipe() {
        // Cancelling stops a running open or close animation from overwriting the finger's
        // position.
        stopAnimation();
        mStartScrollX = getScrollX();
    }

    /** The finger has moved dx px to the right since it went down. */
    void swipe(int dx) {
        if (mSwipEnable) {
            // dx is negative for a leftward drag. From closed with dx -200 and a menu of 180, the
            // result is min(180, 200) = 180. From open with dx +200, it is max(0, -20) = 0. A row
            // whose menu is 0 wide never moves.
            scrollTo(Math.max(0, Math.min(mMenuView.getWidth(), mStartScrollX - dx)), 0);
        }
    }

    /** The finger is lifted: the row opens when more than half its menu shows, else it closes. */
    void endSwipe() {
        // Integer half: with a 180 px menu, 91 px opens the row and 90 px closes it.
        if (getScrollX() > mMenuView.getWidth() / 2) {
            animateTo(mMenuView.getWidth(), mOpenInterpolator);
        } else {
            animateTo(0, mCloseInterpolator);
        }
    }

    public void closeMenu() {
        stopAnimation();
        // Shuts at once with no animation.
        scrollTo(0, 0);
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    private void animateTo(int scrollX, Interpolator interpolator) {
        // Each call makes a new animator with the default duration, starting from the current
        // scroll. Only startSwipe and closeMenu cancel it.
        mAnimator = ValueAnimator.ofInt(getScrollX(), scrollX);
        mAnimator.setInterpolator(interpolator);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mAnimator.start();
    }
}
