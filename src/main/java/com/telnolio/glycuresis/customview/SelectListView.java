/*
 * Shows a vertical column of index labels, A to Z plus "#" by default, and lets the user pick one
 * by touching or dragging. The column is centred inside listHeight, a height derived from the
 * hosting SelectReminderActivity window. onMeasure fixes the text size and the top offset, and
 * both onDraw and handleTouch depend on those values. handleTouch turns a touch Y into a row
 * index, redraws a green circle behind that label and reports it to the LetterClickListener.
 * Lifting the finger reports a release. setSelected moves the highlight from outside without
 * calling the listener.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.SelectReminderActivity;
import com.telnolio.glycuresis.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Side letter list for quick search
 */

public class SelectListView extends View {
    /**
     * Holds 27 entries after init (A to Z, then "#"). setLetters swaps in the caller's list by
     * reference.
     */
    public List<String> letters = new ArrayList<String>();
    LetterClickListener letterClickListener;
    Paint textPaint;
    Paint circlePaint;
    private int letterWidth;
    /**
     * Pixel offset of the first row below the top padding. It is recomputed on every onMeasure and
     * shared by onDraw and handleTouch.
     */
    private float letterStartY;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedIndex = -1;
    int navigationBarHeight = 0;
    private int letterSpacing;
    /**
     * Stays 0 unless the context is a SelectReminderActivity.
     */
    private int listHeight;

    public void setLetterClickListener(LetterClickListener letterClickListener) {
        this.letterClickListener = letterClickListener;
    }

    public SelectListView(Context context) {
        this(context, null);
    }

    public SelectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        letterSpacing = DensityUtils.dpToPx(getContext(), 3.0F);
        // Must run before the listHeight calculation, because it fills navigationBarHeight.
        getBottomHeight();
        if (context instanceof SelectReminderActivity) {
            // Window height minus 40dp, the navigation bar and the status bar. For example, 2000 -
            // 110 - 126 - 63 = 1701px.
            listHeight = ((SelectReminderActivity) context).getWindowManager().getDefaultDisplay().getHeight() - DensityUtils.dpToPx(context, 40.0F) - navigationBarHeight - getStatusBarHeight();
        }
    }

    /**
     * Get status bar height
     */
    private int getStatusBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                "android");
        int statusHeight = resources.getDimensionPixelSize(resourceId);
        Log.v("dbw", "Status height:" + statusHeight);
        return statusHeight;

    }

    /**
     * Get bottom navigation bar height
     */
    private void getBottomHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimen is absent, so navigationBarHeight keeps its
        // default of 0.
        if (resourceId > 0) {
            Log.d("jdoe test", "" + resources.getDimensionPixelSize(resourceId));
            navigationBarHeight = resources.getDimensionPixelSize(resourceId);
        }

    }

    private void init() {
        // Char codes 65 to 90 are 'A' to 'Z'.
        for (int i = 65; i < 91; i++) {
            letters.add((char) i + "");//Initialize A - Z letters
        }
        letters.add("#");
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.black_313131));
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(getResources().getColor(R.color.green_05d380));
    }

    public void setLetters(List<String> letters) {
        this.letters = letters;
        // Re measure the components
        measure(0, 0);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureDimension(widthMeasureSpec, 0),//Notify the system to set the width
                measureDimension(heightMeasureSpec, 1));//Notify the system to set height
        textPaint.setTextSize(DensityUtils.spToPx(getContext(), 13.0F));
        // Half the space left over after all the rows. For example, rows of 40px text plus 8px
        // spacing with 27 letters take 1296px, so with listHeight 1600 the start is (1600 - 1296)
        // / 2 = 152.
        letterStartY = (listHeight - ((textPaint.descent() - textPaint.ascent()) + letterSpacing) * letters.size()) / 2;
    }

    private int measureDimension(int measureSpec, int type) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // type 0 is width and type 1 is height. Only a wrap_content width is computed; every other
        // case takes the spec size.
        if (mode == MeasureSpec.AT_MOST) {
            if (type == 0) {
                // letterWidth is assigned only here, and both onDraw and the circle centre use it.
                letterWidth = (int) textPaint.measureText("Q");//If the wide attribute is set to wrap_ Under content, the default width is the width of Q
                return letterWidth + getPaddingLeft() + getPaddingRight();
            } else
                return size;
        } else {
            return size;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < letters.size(); i++) {
            // Centres each label horizontally within letterWidth.
            float x = getPaddingLeft() + (letterWidth - textPaint.measureText(letters.get(i))) / 2;
            // Subtracting the (negative) ascent turns the row top into the text baseline.
            float y = getPaddingTop() + letterStartY - textPaint.ascent() + (textPaint.descent() - textPaint.ascent() + letterSpacing) * i;
            // Both paints are shared by all rows, so colour and bold are reset on every iteration.
            if (selectedIndex == i) {
                textPaint.setColor(Color.WHITE);
                circlePaint.setColor(getResources().getColor(R.color.green_05d380));
                textPaint.setFakeBoldText(true);
            } else {
                circlePaint.setColor(Color.TRANSPARENT);
                textPaint.setColor(getResources().getColor(R.color.black_313131));
                textPaint.setFakeBoldText(false);
            }
            // The circle is centred on the middle of the row's text height, with an 8dp radius.
            canvas.drawCircle((getPaddingLeft() + letterWidth + getPaddingRight()) / 2, getPaddingTop() + letterStartY + i * (letterSpacing + textPaint.descent() - textPaint.ascent()) + (textPaint.descent() - textPaint.ascent()) / 2,
                    DensityUtils.dpToPx(getContext(), 8.0F), circlePaint);
            canvas.drawText(letters.get(i), x, y, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //Find the letter under the touch point by its Y coordinate and redraw the selection
                handleTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                //Notify the listener that the finger was lifted
                if (letterClickListener != null)
                    letterClickListener.onLetterReleased();
                break;
        }
        // Returning true consumes ACTION_DOWN, so MOVE and UP events keep arriving.
        return true;
    }

    private void handleTouch(MotionEvent event) {
        // Divides by the row pitch and truncates. With start 152 and pitch 48, y = 200 gives 1,
        // which is "B". Touches above or below the column clamp to the first or last row.
        int index = (int) ((event.getY() - getPaddingTop() - letterStartY) / (textPaint.descent() - textPaint.ascent() + letterSpacing));
        int maxIndex = letters.size() - 1;
        if (index >= maxIndex) {
            index = maxIndex;
        }
        if (index <= 0) {
            index = 0;
        }
        // The callback fires only when the row changes, so dragging within one row reports it
        // once.
        if (selectedIndex != index) {
            selectedIndex = index;
            this.invalidate();
            if (letterClickListener != null) {
                letterClickListener.onLetterSelected(index, letters.get(index));
            }
        }
    }

    /**
     * Null or empty input is ignored, and a letter not in the list leaves the selection as it is.
     */
    public void setSelected(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        for (int i = 0; i < letters.size(); i++) {
            if (s.equals(letters.get(i)) && selectedIndex != i) {
                selectedIndex = i;
                this.invalidate();
                return;
            }
        }
    }

    /**
     * onLetterSelected receives the row index and its label. onLetterReleased fires on ACTION_UP.
     */
    public interface LetterClickListener {
        void onLetterSelected(int index, String letter);

        void onLetterReleased();
    }
}
