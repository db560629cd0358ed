/*
 * Draws a vertical index of strings and maps touch positions to them. setData fills the list,
 * onDraw splits the padded height into equal rows, and onTouchEvent turns the finger's y into a
 * row through indexAt, updates selectorPosition and reports the string. selectorPosition and
 * touching are shared between touch handling and drawing, and each change is followed by
 * invalidate so the next onDraw shows it.
 */
package com.common.vpn.ui.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧字母索引条。字母自上而下等高排列，选中的字母高亮。
 * 手指按下或滑到某个字母时回调 onLetterTouch(字母, false)，手指抬起时回调 onLetterTouch(字母, true)。
 */
public class LetterNavigationView extends View {

    public interface OnLetterTouchListener {
        /**
         * @param letter 当前触到的字母
         * @param moveUp 手指已抬起（触摸结束）为 true，按下或滑动中为 false
         */
        void onLetterTouch(String letter, boolean moveUp);
    }

    /**
     * Holds its own copy of the list given to setData, so later changes to the caller's list are
     * not seen.
     */
    private final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectorPosition = 0;
    private boolean touching = false;
    private OnLetterTouchListener letterTouchListener;

    private int normalColor = Color.parseColor("#666666");
    private int selectedColor = Color.parseColor("#1E90FF");
    /**
     * A translucent overlay painted over the whole view while a finger is down.
     */
    private int touchBackground = Color.parseColor("#22000000");

    public LetterNavigationView(Context context) {
        super(context);
        init();
    }

    public LetterNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LetterNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
        // The size is given in sp, so it follows the user's font scale setting.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    /**
     * 设置要显示的字母并重绘，选中位置回到第一个。
     */
    public void setData(List<String> data) {
        letters.clear();
        if (data != null) {
            letters.addAll(data);
        }
        selectorPosition = 0;
        invalidate();
    }

    /**
     * 高亮第 position 个字母（列表滚动时同步）。越界的位置被忽略。
     */
    public void setSelectorPosition(int position) {
        if (position >= 0 && position < letters.size() && position != selectorPosition) {
            selectorPosition = position;
            invalidate();
        }
    }

    public void setOnTouchListener(OnLetterTouchListener listener) {
        this.letterTouchListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            canvas.drawColor(touchBackground);
        }
        int count = letters.size();
        if (count == 0) {
            return;
        }
        // Each row gets an equal share of the height inside the padding: 260 px for 26 strings
        // gives 10 px rows.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float itemHeight = (float) height / count;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centers the text's top-to-bottom box in its row. fm.top is negative, so subtracting it
        // moves the baseline down. With a 40 px row, top -14 and bottom 4, the offset is (40 - 18)
        // / 2 + 14 = 25.
        float baselineOffset = (itemHeight - (fm.bottom - fm.top)) / 2f - fm.top;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selectorPosition ? selectedColor : normalColor);
            paint.setFakeBoldText(i == selectorPosition);
            float y = getPaddingTop() + itemHeight * i + baselineOffset;
            String letter = letters.get(i);
            canvas.drawText(letter == null ? "" : letter, x, y, paint);
        }
    }

    /**
     * 纵坐标对应的字母下标，超出上下边界时取第一个或最后一个。
     */
    private int indexAt(float y) {
        int count = letters.size();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return 0;
        }
        // Scales the y offset inside the padding to a row number and truncates. Example: y is 135
        // past the top padding in a 260 px area with 26 rows, which gives 135 / 260 * 26 = 13.5,
        // so row 13.
        int index = (int) ((y - getPaddingTop()) / height * count);
        if (index < 0) {
            index = 0;
        } else if (index >= count) {
            index = count - 1;
        }
        return index;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With nothing to index, the event goes to the default View handling instead of being
        // consumed.
        if (letters.isEmpty()) {
            return super.onTouchEvent(event);
        }
        int index = indexAt(event.getY());
        // getAction is not masked, so secondary-pointer events fall into default and change
        // nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                selectorPosition = index;
                notifyLetter(index, false);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves within the same row report nothing, so the listener gets one call per row
                // change.
                if (index != selectorPosition) {
                    selectorPosition = index;
                    notifyLetter(index, false);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // UP and CANCEL both end the touch and report the row under the finger with moveUp
                // true.
                selectorPosition = index;
                notifyLetter(index, true);
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private void notifyLetter(int index, boolean moveUp) {
        if (letterTouchListener != null) {
            letterTouchListener.onLetterTouch(letters.get(index), moveUp);
        }
    }
}
