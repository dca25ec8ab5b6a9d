/*
 * Splits each gesture on the contact list into either a row swipe or a list scroll. On finger
 * down, onInterceptTouchEvent records the point, finds the row under it, shuts every other row and
 * starts that row's swipe. A horizontal move is taken away from child buttons. onTouchEvent then
 * locks the gesture once per touch: vertical beyond the slop scrolls the list, and horizontal
 * beyond the slop on a row swipes that row and cancels the list's press. setAdapter(adapter,
 * itemStyle) must run before setOnMenuItemClickListener, because the listener goes to the wrapping
 * adapter.
 */
package com.dorrobex.uilistcontactscheck.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorrobex.uilistcontactscheck.ItemStyle;

/**
 * The contact list. A horizontal drag on a row swipes that row's SwipeMenuLayout open or shut; a
 * vertical drag scrolls the list.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Gesture lock for the current touch. It is reset on every finger down and after a swipe ends.
     */
    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;

    /**
     * System distance in px that a finger must move before a drag counts.
     */
    private final int mTouchSlop;
    private final Interpolator mCloseInterpolator = new AccelerateInterpolator();
    private final Interpolator mOpenInterpolator = new DecelerateInterpolator();
    private SwipeMenuAdapter mAdapter;
    private SwipeMenuCreator mMenuCreator;
    private float mDownX;
    private float mDownY;
    private int mTouchState;
    private SwipeMenuLayout mTouchView;
    private boolean mScrolledTop;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(ListAdapter adapter, ItemStyle itemStyle) {
        mAdapter = new SwipeMenuAdapter(getContext(), adapter, itemStyle) {
            // mMenuCreator is read each time a menu is built, so a creator set after setAdapter
            // still applies to rows created later.
            @Override
            public void createMenu(SwipeMenu menu) {
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
            }
        };
        super.setAdapter(mAdapter);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        // mAdapter is null until setAdapter(adapter, itemStyle) runs.
        mAdapter.setOnSwipeItemClickListener(onMenuItemClickListener);
    }

    public Interpolator getCloseInterpolator() {
        return mCloseInterpolator;
    }

    public Interpolator getOpenInterpolator() {
        return mOpenInterpolator;
    }

    /** Bounces are the list's over-scroll at its ends. */
    public void setBounces(boolean bounces) {
        setOverScrollMode(bounces ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    public void setScrolledTop(boolean scrolledTop) {
        mScrolledTop = scrolledTop;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mTouchState = TOUCH_STATE_NONE;
            // pointToPosition gives an adapter position, and subtracting the first visible
            // position gives a child index. Empty space gives INVALID_POSITION and an out-of-range
            // index, for which getChildAt returns null, so no row is touched.
            View view = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
            mTouchView = view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
            // One row open at a time: a touch anywhere shuts the others.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mTouchView && child instanceof SwipeMenuLayout) {
                    ((SwipeMenuLayout) child).closeMenu();
                }
            }
            if (mTouchView != null) {
                mTouchView.startSwipe();
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalDrag(ev)) {
            // A drag that began on a row's button swipes the row too.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_NONE) {
                    // The vertical test runs first. With a slop of 8, a move of dx 30 and dy 10
                    // locks into list scrolling even though it is mostly horizontal.
                    if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                        mTouchState = TOUCH_STATE_Y;
                    } else if (mTouchView != null && isHorizontalDrag(ev)) {
                        mTouchState = TOUCH_STATE_X;
                        // The list lets go of the press, so the swipe is no click.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mTouchState == TOUCH_STATE_X) {
                    // Distance from the down point, not from the last move, so the row tracks the
                    // finger exactly.
                    mTouchView.swipe((int) (ev.getX() - mDownX));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a swipe is finished here. A scroll or tap falls through to ListView, which
                // handles clicks and flings.
                if (mTouchState == TOUCH_STATE_X) {
                    mTouchState = TOUCH_STATE_NONE;
                    mTouchView.endSwipe();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        // x must pass the slop and exceed y. An exact diagonal does not count as horizontal.
        return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
    }

    public interface OnMenuItemClickListener {
        /**
         * Receives the row position, that row's menu and the button's index in the menu.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
