/*
 * Two rulers, high and low blood pressure, are built from the same list of labels "20" to "250",
 * and each ruler starts on "100". When a ruler moves, its listener logs an analytics event and
 * parses the label into the raw value. It then multiplies that by scaleFactor, rounds it, and
 * shows the result. Last, it forwards the event to the one optional outside listener. The setters
 * move a ruler directly without going through that listener. Each side can be read as the raw
 * ruler value (getResult…) or the scaled value (get…Blood).
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.AnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * "添加血压记录"View
 *
 */
public class AddPressureRecordView extends LinearLayout {

    private Context context;
    /**
     * 尺子控件
     */
    private RulerWheel highRuler;
    /**
     * 当前选中的值
     */
    private TextView highValueView;

    /**
     * 默认高压
     */
    private int defaultHigh = 80;

    /**
     * Scaled high reading returned by getHighBlood. It is the ruler value times scaleFactor,
     * rounded, and starts at 100 to match the ruler's starting label.
     */
    public int highBlood = defaultHigh+20;
    /**
     * 结果
     */
    private int selectedHigh = defaultHigh+20;

    /**
     * 尺子控件
     */
    private RulerWheel lowRuler;
    /**
     * 当前选中的值
     */
    private TextView lowValueView;
    /**
     * 默认低压
     */
    private int defaultLow = 80;
    public int lowBlood = defaultLow+20;

    /**
     * Raw low value last picked on the ruler or passed to setLowValue, before scaling. It starts
     * at 100, the same as selectedHigh.
     */
    private int selectedLow = defaultLow + 20;

    /**
     * Multiplier from ruler value to reported value, set by setNumPerValue. At 1 the raw and
     * scaled readings are equal; at 0.5 a ruler value of 120 gives 60.
     */
    private float scaleFactor = 1;

    /**
     * Filled in initView with 231 labels, where entry i holds i + 20, so index 80 is "100".
     */
    private List<String> values = new ArrayList<>();

    /**
     * Single outside listener shared by both rulers; only the wheel argument shows which ruler
     * fired.
     */
    private RulerWheel.OnRulerChangeListener scrollListener;


    public AddPressureRecordView(Context context) {
        this(context, null);
    }

    public AddPressureRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The setters and getters depend on the rulers and text views found here, which is why the
     * constructor runs this first.
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);
        View ruler_parent = LayoutInflater.from(context).inflate(R.layout.view_ruler_blood_presure, null);
        addView(ruler_parent);

        for (int i = 20; i <= 250; i++) {
            values.add(i + "");
        }
        highRuler = (RulerWheel) ruler_parent.findViewById(R.id.ruler_view_high);
        highValueView = (TextView) ruler_parent.findViewById(R.id.tv_high_pressure);
        // defaultHigh is used as an index, not a value: values.get(80) is "100", which matches
        // highBlood's starting value.
        highValueView.setText(values.get(defaultHigh));
        highRuler.setData(values);

        highRuler.setSelectedValue(values.get(defaultHigh));

        highRuler.setScrollingListener(new RulerWheel.OnRulerChangeListener<String>() {
            @Override
            public void onValueChanged(RulerWheel wheel, String oldValue, String selectedValue) {
                AnalyticsUtils.onEvent(getContext(),"102_002042",null);
                // Labels come only from the numeric list, so the parse yields the raw value, while
                // the text view gets the scaled one.
                selectedHigh = Integer.parseInt(selectedValue);
                highBlood = Math.round(selectedHigh * scaleFactor);
                highValueView.setText(highBlood + "");
                // Events are forwarded only when a listener has been set, so a null listener just
                // skips forwarding.
                if (scrollListener != null) {
                    scrollListener.onValueChanged(wheel, oldValue, selectedValue);
                }
            }

            @Override
            public void onScrollStart(RulerWheel wheel) {
                if (scrollListener != null) {
                    scrollListener.onScrollStart(wheel);
                }
            }

            @Override
            public void onScrollEnd(RulerWheel wheel) {
                if (scrollListener != null) {
                    scrollListener.onScrollEnd(wheel);
                }
            }
        });

        lowRuler = (RulerWheel) ruler_parent.findViewById(R.id.ruler_view_low);
        lowValueView = (TextView) ruler_parent.findViewById(R.id.tv_low_pressure);
        // Same indexing as the high ruler: index 80 shows "100".
        lowValueView.setText( values.get(defaultLow));
        lowRuler.setData(values);

        lowRuler.setSelectedValue(values.get(defaultLow));

        lowRuler.setScrollingListener(new RulerWheel.OnRulerChangeListener<String>() {
            @Override
            public void onValueChanged(RulerWheel wheel, String oldValue, String selectedValue) {
                AnalyticsUtils.onEvent(getContext(),"102_002043",null);
                selectedLow = Integer.parseInt(selectedValue);
                lowBlood = Math.round(selectedLow * scaleFactor);
                lowValueView.setText(lowBlood + "");
                if (scrollListener != null) {
                    scrollListener.onValueChanged(wheel, oldValue, selectedValue);
                }
            }

            @Override
            public void onScrollStart(RulerWheel wheel) {
                if (scrollListener != null) {
                    scrollListener.onScrollStart(wheel);
                }
            }

            @Override
            public void onScrollEnd(RulerWheel wheel) {
                if (scrollListener != null) {
                    scrollListener.onScrollEnd(wheel);
                }
            }
        });
    }

    /**
     * A later call replaces the earlier listener, and null turns forwarding off.
     */
    public void setScrollListener(RulerWheel.OnRulerChangeListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Exposes only the high ruler; the low ruler is reachable only through setLowValue.
     */
    public RulerWheel getRuler_view() {
        return highRuler;
    }

    /**
     * Moves the low ruler to the label for lowValue and stores both the raw and the scaled value.
     * The text view shows lowValue itself, not the scaled value.
     */
    public void setLowValue(int lowValue) {
        selectedLow = lowValue;
        lowRuler.setSelectedValue(lowValue+"");
        lowValueView.setText(lowValue + "");
        lowBlood = Math.round(lowValue * scaleFactor);
    }

    public void setHighValue(int highValue) {
        selectedHigh = highValue;
        highRuler.setSelectedValue(highValue+"");
        highValueView.setText(highValue + "");
        highBlood = Math.round(highValue * scaleFactor);
    }

    /**
     * Only values computed after this call use the new factor; highBlood and lowBlood keep their
     * current numbers until the next change.
     */
    public void setNumPerValue(float num) {
        scaleFactor = num;
    }

    public int getLowBlood() {
        return lowBlood;
    }

    /**
     * Raw ruler value; getLowBlood gives the scaled one.
     */
    public int getResultLowBlood() {
        return selectedLow;
    }

    public int getHighBlood() {
        return highBlood;
    }

    public int getResultHighBlood() {
        return selectedHigh;
    }
}
