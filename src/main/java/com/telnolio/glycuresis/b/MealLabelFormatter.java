/*
 * Maps a float value to a string resource from an id list and logs each hit, returning an empty
 * string outside the list; a null constructor argument keeps the eight default ids, from
 * early_in_the_morning to before_sleep.
 */
package com.telnolio.glycuresis.b;

import com.github.mikephil.charting.c.a_2;
import com.github.mikephil.charting.e.e_2;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.LogUtils;
import org.xutils.x;


public class MealLabelFormatter  implements e_2 {

    public int[] labels = {R.string.early_in_the_morning, R.string.before_breakfast, R.string.after_breakfast,
            R.string.before_lunch, R.string.after_lunch, R.string.before_dinner, R.string.after_dinner,
            R.string.before_sleep
    };

    public MealLabelFormatter(int[] labels) {
        if (labels != null) {
            this.labels = labels;
        }
    }

    @Override
    public String a(float value, a_2 axis) {
        // Both bounds are checked on the float before the cast truncates, so 7.5 passes and shows
        // index 7, while -0.5 fails and returns empty.
        if (value < labels.length && value >= 0) {
            String result = x.app().getString(labels[(int) value]);
            LogUtils.logInfo("result = " + result + "  index:" + value);
            return result;
        }
        return "";

    }
}
