/*
 * Health arithmetic: BMI and its band, a score from labour intensity and body size, rounding and
 * formatting helpers, and before-meal blood glucose target ranges. calcScore chains calcBmi and
 * bmiLevel to pick a column of a fixed table. bmiCategoryName reuses bmiLevel to index an array of
 * names. The two range methods differ only in how the meal is named: by fixed key, or by localised
 * display text.
 */
package com.telnolio.glycuresis.utils;

import com.telnolio.glycuresis.R;

import java.math.BigDecimal;
import org.xutils.x;


/**
 * 健康计算工具
 */
@SuppressWarnings("ALL")
public class HealthCalc {


    /**
     * 计算BMI
     *
     * @param f
     * @param f1
     */
    public static float calcBmi(float weight, float height) {

        // Height is in metres here; calcScore converts from centimetres first. A height of 0
        // yields Infinity or NaN from float division rather than an exception.
        float heightSF = height * height;

        return weight / heightSF;
    }



    /**
     * 分数计算
     *
     * @param labour 劳动强度
     * @param weight 体重
     * @param height 身高
     */
    public static int calcScore(String labour, float weight, int height) {
        if (labour == null) {
            return 0;
        }
        // Example: weight 70 and height 175 give 70 / 1.75² = 70 / 3.0625 ≈ 22.86, which is level
        // 1.
        int bmiLevel = bmiLevel(calcBmi(weight, height / 100f));

        // Level -1 (BMI ≥ 28) is clamped to 0, so obese and overweight both use column 0.
        if (bmiLevel < 0) {
            bmiLevel = 0;
        }

        // Rows follow the index of the labour name in AppConstants.LABOUR_STATUS_NAMES; columns
        // follow the clamped BMI level 0 to 2.
        int[][] a = new int[][]{
                {70, 90, 110},
                {90, 120, 140},
                {120, 140, 160},
                {140, 160, 190}
        };
        // indexOf gives -1 for an unknown name. The array access below then throws, and the catch
        // returns 0.
        int c = AppConstants.LABOUR_STATUS_NAMES.indexOf(labour);//获取劳动强度代并换算成计算依赖的下标
        long round; //四舍五入结果
        try {
            // Worked example: row 1, column 1 gives 120 × (175 − 105) × 0.239 = 2007.6, rounded to
            // 2008. Heights under 105 give a negative result.
            round = Math.round(a[c][bmiLevel] * (height - 105) * 0.239);
        } catch (Exception e) {
            return 0;
        }


        return (int) round;

    }


    /**
     * 计算BMI等级 -1 到 2 分别是 肥胖 超重 正常 过轻
     *
     * @param bmi 计算好的bmi值
     */
    public static int bmiLevel(float bmi) {
        if (bmi >= 28f) {
            return -1;//肥胖
        } else if (bmi >= 24f) {
            return 0;//超重
        } else if (bmi >= 18.5f) {
            return 1;//正常
        }
        return 2;//过轻
    }





    /**
     * 体重指数 名称获取 分别是 肥胖 超重 正常 过轻
     *
     * @param bmi 计算好的bmi值
     */
    public static String bmiCategoryName(float bmi) {
        String[] categoryNames = {
                "肥胖", "超重", "正常", "过轻"
        };
        // Shifts levels -1..2 by one to index the four names 0..3.
        return categoryNames[bmiLevel(bmi) + 1];
    }

    /**
     * 保留指定位数小数，多余部分舍去
     *
     * @param value
     */
    public static float roundFloat(float value, int num) {

        BigDecimal bd = new BigDecimal(value);
        // ROUND_DOWN truncates toward zero: 3.789 with 2 digits gives 3.78, and -3.789 gives
        // -3.78.
        bd = bd.setScale(num, BigDecimal.ROUND_DOWN);
        float result = bd.floatValue();

        LogUtils.logDebug("get2Point1 result = " + value + " ----> " + result);
        return result;
    }

    /**
     * 保留余位小数
     *
     * @param value  值
     * @param digits 位数
     */
    public static double roundDouble(double value, int digits) {
        BigDecimal bd = new BigDecimal(value);
        // HALF_UP is applied to the exact binary value of the double; for example, 1.25 with 1
        // digit gives 1.3.
        bd = bd.setScale(digits, BigDecimal.ROUND_HALF_UP);
        double result = bd.doubleValue();
        LogUtils.logDebug("get2Point2 result = " + value + " ----> " + result);
        return result;
    }


    /**
     * 保留一位小数
     *
     * @param f1
     */
    public static float roundOneDecimal(float value) {
        // Example: 2.36 becomes 23.6, rounds to 24, and gives 2.4. Math.round rounds halves toward
        // positive infinity.
        return Math.round(value * 10) / 10f;
    }


    /**
     * 位数不足前置补0
     *
     * @param count 原内容
     * @param digs  补充至的个数，位数
     */
    public static String padZeros(int count, int digs) {
        // padZeros(7, 3) gives "007". Numbers that already have enough digits are left as they
        // are.
        return String.format("%0" + digs + "d", count);
    }




    public static String formatTwoDecimals(double aDouble) {
        // Formatter rounds half-up to two places, e.g. 3.14159 becomes "3.14". The default locale
        // decides the decimal separator.
        return String.format("%.2f", aDouble);
    }




    public static String formatDecimals(double aDouble, int len) {
        return String.format("%." + len + "f", aDouble);
    }


    /**
     * 获取相对于,105的值,区间
     *
     * @param height
     */
    public static float getDeviationFromBase(int height) {

        return height - 105;
    }


    /**
     * 获取餐前血糖正常范围值
     *
     * @param name 方案是数据库数据,所以用"餐名"而非显示的文字(考虑到多语言)
     * @return 血糖目标正常范围
     */
    public static float[] getMealTargets(String name) {


        // A new array is built on each call, so callers may change it. The upper bound drops to 7
        // for the three before-meal keys; any other name keeps 10.
        float[] ranges = new float[]{4.5f, 10};//默认4.5~10的通用范围
        switch (name) {
            case "beforeBreakfast":
                ranges[1] = 7;
                break;
            case "beforeLunch":
                ranges[1] = 7;
                break;
            case "beforeDinner":
                ranges[1] = 7;
                break;
        }
        return ranges;
    }

    public static float[] getTargetRangeFromResources(String mealsName) {
        float[] ranges;
        // Compares against localised strings resolved at call time, so mealsName must be the
        // display text in the current language, unlike the fixed keys of getMealTargets.
        String breakfastString = x.app().getString(R.string.before_breakfast);
        String lunchString = x.app().getString(R.string.before_lunch);
        String dinnerString = x.app().getString(R.string.before_dinner);
        ranges = new float[]{4.5f, 10};//默认4.5~10的通用范围
        if (breakfastString.equals(mealsName) || lunchString.equals(mealsName) || dinnerString.equals(mealsName)) {
            ranges[1] = 7;
        }
        return ranges;
    }

}
