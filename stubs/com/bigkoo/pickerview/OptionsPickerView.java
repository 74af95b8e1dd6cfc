package com.bigkoo.pickerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.List;

/**
 * Stand-in for Android-PickerView's OptionsPickerView: one to three wheels of options, each with
 * a label after it. With linkage the second column shows the list that belongs to the first
 * column's choice; without it the second column always shows its first list. Confirm reports the
 * three chosen indexes.
 */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Builder builder;
    private final WheelView[] wheels = new WheelView[3];
    private final TextView[] labelViews = new TextView[3];
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    private OptionsPickerView(Builder builder) {
        super(builder.context);
        this.builder = builder;
        titleView.setText(builder.title);
        setOutSideCancelable(builder.outSideCancelable);
        LinearLayout columns = new LinearLayout(context);
        columns.setGravity(Gravity.CENTER);
        for (int i = 0; i < 3; i++) {
            wheels[i] = new WheelView(context);
            wheels[i].setCyclic(builder.cyclic[i]);
            columns.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            labelViews[i] = new TextView(context);
            labelViews[i].setText(builder.labels[i]);
            columns.addView(labelViews[i]);
        }
        rootView.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        wheels[0].setAdapter(new ArrayWheelAdapter<>(options1));
        wheels[0].setCurrentItem(builder.selected[0]);
        wheels[0].setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (builder.linkage) {
                    showColumn(1, 0);
                    showColumn(2, 0);
                }
            }
        });
        wheels[1].setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (builder.linkage) {
                    showColumn(2, 0);
                }
            }
        });
        showColumn(1, builder.selected[1]);
        showColumn(2, builder.selected[2]);
    }

    /** Fills column 1 or 2 from the lists that belong to the choices left of it. */
    private void showColumn(int column, int selected) {
        List<T> items = column == 1 ? secondColumn() : thirdColumn();
        WheelView wheel = wheels[column];
        wheel.setVisibility(items == null ? View.GONE : View.VISIBLE);
        labelViews[column].setVisibility(items == null ? View.GONE : View.VISIBLE);
        if (items != null) {
            wheel.setAdapter(new ArrayWheelAdapter<>(items));
            wheel.setCurrentItem(selected);
        }
    }

    private List<T> secondColumn() {
        if (options2 == null || options2.isEmpty()) {
            return null;
        }
        int index = builder.linkage ? wheels[0].getCurrentItem() : 0;
        return index < options2.size() ? options2.get(index) : null;
    }

    private List<T> thirdColumn() {
        if (options3 == null || options3.isEmpty()) {
            return null;
        }
        int first = builder.linkage ? wheels[0].getCurrentItem() : 0;
        int second = builder.linkage ? wheels[1].getCurrentItem() : 0;
        if (first >= options3.size() || second >= options3.get(first).size()) {
            return null;
        }
        return options3.get(first).get(second);
    }

    @Override
    protected void onSubmit(View submit) {
        if (builder.listener != null) {
            builder.listener.onOptionsSelect(wheels[0].getCurrentItem(),
                    options2 == null ? 0 : wheels[1].getCurrentItem(),
                    options3 == null ? 0 : wheels[2].getCurrentItem(), submit);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title = "";
        private final int[] selected = new int[3];
        private final String[] labels = new String[3];
        private final boolean[] cyclic = new boolean[3];
        private boolean linkage = true;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setSelectOptions(int option1) {
            selected[0] = option1;
            return this;
        }

        public Builder setSelectOptions(int option1, int option2) {
            selected[0] = option1;
            selected[1] = option2;
            return this;
        }

        public Builder setLabels(String label1, String label2, String label3) {
            labels[0] = label1;
            labels[1] = label2;
            labels[2] = label3;
            return this;
        }

        public Builder setLinkage(boolean linkage) {
            this.linkage = linkage;
            return this;
        }

        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            cyclic[0] = cyclic1;
            cyclic[1] = cyclic2;
            cyclic[2] = cyclic3;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
