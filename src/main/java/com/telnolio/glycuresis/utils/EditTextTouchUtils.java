/*
 * Reports whether a touch falls outside an EditText by comparing the event's coordinates with the
 * view's window location plus its width and height.
 */
package com.telnolio.glycuresis.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class EditTextTouchUtils {

    /** 判断触摸点是否在EditText之外
     */
    public static boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // A null view or any view that is not an EditText yields false, meaning "not outside".
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside. For
            // example, with left 0 and width 100, x = 100 is outside.
            boolean isOutside = !((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom));
            return isOutside;
        }

        return false;
    }

}
