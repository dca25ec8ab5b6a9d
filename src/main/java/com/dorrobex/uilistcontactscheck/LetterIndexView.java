/*
 * Draws a vertical index of 26 letters plus "#" and turns touches on it into letter selections.
 * The view height is split into one more slot than there are entries. Drawing and touch handling
 * both use that slot height to map between a letter and a y coordinate. A touch shows the letter
 * in an optional dialog TextView and reports it to an UpdateListView listener, and
 * updateLetterIndexView lets other code mark a letter as chosen.
 */
package com.dorrobex.uilistcontactscheck;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class LetterIndexView extends View {
    private int choosedPosition = -1;
    private TextView textViewDialog;
    /**
     * Refreshed from getHeight on every draw. Touch handling divides by it, so a draw or a call to
     * setIndexViewHeight must come first.
     */
    private int mHeight;
    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private int alphabetColor = Color.BLACK;
    private UpdateListView updateListView;
    private Paint paint = new Paint();
    private int perTextHeight;

    public LetterIndexView(Context context) {
        this(context, null);
    }

    public LetterIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public LetterIndexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setAntiAlias(true); // 设置抗锯齿模式
        // This is the starting text size. onDraw lowers it when a slot is 30 pixels or less.
        paint.setTextSize(30);
    }

    public void setTextViewDialog(TextView textViewDialog) {
        this.textViewDialog = textViewDialog;
    }

    public void setIndexViewHeight(int height) {
        this.mHeight = height;
    }

    public void setAlphabetColor(int color) {
        this.alphabetColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mHeight = getHeight();
        // For example, a 560 pixel tall view gives 560 / 28 = 20 per slot. Letter i is drawn with
        // its baseline at (i + 1) * 20 and centred horizontally.
        int wordHeight = mHeight / (letters.length + 1);
        if (wordHeight<=30){
            paint.setTextSize(wordHeight);
        }
        for (int i = 0; i < letters.length; i++) {
            if (i == choosedPosition) {
                paint.setColor(alphabetColor);
            } else {
                paint.setColor(alphabetColor);
            }
            canvas.drawText(letters[i],
                    (getWidth() - paint.measureText(letters[i])) / 2,
                    (i + 1) * wordHeight, paint);
        }
    }

    public int getPerTextHeight() {
        return perTextHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int position;
        perTextHeight = mHeight / (letters.length + 1);
        // With 20 per slot, a touch at y = 45 gives position 2, which selects "C". Values beyond
        // either end are clamped to the first or last entry.
        position = (int) (event.getY() / perTextHeight);//得到点击坐标的位置
        if (position >= letters.length) {
            position = letters.length - 1;
        }
        if (position < 0) {
            position = 0;
        }
        String letter = letters[position];
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
            default:
                if (position > -1 && position < letters.length) {
                    if (textViewDialog != null) {
                        // A finger dragged left of the view hides the dialog, but the listener is
                        // still told the letter.
                        if (event.getX() < 0) {
                            textViewDialog.setVisibility(View.GONE);
                        } else {
                            textViewDialog.setVisibility(View.VISIBLE);
                            textViewDialog.setText(letter);
                        }
                    }
                    if (updateListView != null) {
                        updateListView.updateListView(letter);
                    }
                    choosedPosition = position;
                }
                break;

            // Lifting or cancelling the touch clears the background and hides the dialog, and the
            // last chosen position is kept.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.setBackgroundColor(Color.TRANSPARENT);
                if (textViewDialog != null)
                    textViewDialog.setVisibility(View.GONE);
                break;
        }
        invalidate();
        // Consuming every event keeps the later move events of the gesture coming to this view.
        return true;
    }

    public void setUpdateListView(UpdateListView updateListView) {
        this.updateListView = updateListView;
    }

    /**
     * Compares key with the first character of each entry, so 'C' selects index 2. A key with no
     * match leaves the current choice unchanged.
     */
    public void updateLetterIndexView(int key) {
        for (int i = 0; i < letters.length; i++) {
            char c = letters[i].charAt(0);
            if (key == c) {
                choosedPosition = i;
                invalidate();
                break;
            }
        }
    }

    public interface UpdateListView {
        void updateListView(String letter);
    }
}
