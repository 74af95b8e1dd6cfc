/*
 * Bottom-anchored wheel picker built on the pickerview WheelView: callers pass a list of strings
 * plus optional button and selection listeners, then the dialog shows itself. Only the Context
 * constructor inflates the layout and places the window; the other two leave the views unset. By
 * default the sure and cancel buttons just dismiss; listeners passed in replace those handlers and
 * then own dismissal.
 */
package com.telnolio.glycuresis.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OptionPickerDialog extends Dialog {
    private WheelView wheelView;
    private TextView titleView;
    private TextView unitView;
    private Context context;
    private Button sureButton;
    private Button cancelButton;
    private ArrayWheelAdapter<String> adapter;
    /**
     * The show methods replace this list by reference and build a new adapter around it each time.
     */
    private List<String> items = new ArrayList<>();
    /**
     * Holds the unit string given to showWithUnit, not the wheel's current choice.
     */
    private String selectedValue;

    public OptionPickerDialog(Context context) {
        super(context, R.style.notitleDialogstyle);
        this.context = context;
        bindViews();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
        lp.gravity = Gravity.BOTTOM;// 底部出现

        // 设置显示动画
        dialogWindow.setWindowAnimations(R.style.dialogstyle);

        dialogWindow.setAttributes(lp);
    }

    public OptionPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected OptionPickerDialog(Context context, boolean cancelable,
                                 DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public int getValue() {
        // Adds a fixed offset of 80 to the wheel index: item 0 gives 80 and item 25 gives 105.
        return wheelView.getCurrentItem() + 80;
    }

    public void setValue(int value) {
        // Inverse of getValue: 105 selects index 25, and values below 80 give a negative index.
        wheelView.setCurrentItem(value - 80);
    }

    public void setCurrentIndex(int currentItem) {
        LogUtils.logDebug("PickerWheel1Dialog.setCurrentItem = " + currentItem);
        // Takes the raw wheel index with no offset, unlike setValue.
        wheelView.setCurrentItem(currentItem);
    }

    private void bindViews() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_option_picker, null);
        wheelView = (WheelView) layout.findViewById(R.id.dialog_set_kogan);
        titleView = (TextView) layout.findViewById(R.id.dialog_title);
        unitView = (TextView) layout.findViewById(R.id.dialog_unit);
        sureButton = (Button) layout.findViewById(R.id.diaglog_bt_sure);
        cancelButton = (Button) layout.findViewById(R.id.dialog_bt_cancel);
        // Blank title and a "--" unit act as placeholders until showWithUnit sets a unit.
        titleView.setText("");

        unitView.setText("--");
        items.clear();
        // An adapter over an empty list gives the wheel a valid adapter before any data arrives.
        adapter = new ArrayWheelAdapter<>(items);
        wheelView.setAdapter(adapter);
        // Non-cyclic, so scrolling stops at the first and last items.
        wheelView.setCyclic(false);

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }
        );
        super.setContentView(layout);
    }

    /**
     * Parameter order is sure then cancel. A null listener keeps whatever handler is already set,
     * which may come from an earlier call.
     */
    public void showWithListeners(List<String> items, View.OnClickListener sureButtonListener, View.OnClickListener cancelButtonListener) {
        this.items = items;
        adapter = new ArrayWheelAdapter<>(this.items);
        wheelView.setAdapter(adapter);
        if (sureButtonListener != null)
            sureButton.setOnClickListener(sureButtonListener);
        if (cancelButtonListener != null)
            cancelButton.setOnClickListener(cancelButtonListener);
        show();
    }

    /**
     * Parameter order is cancel then sure, the reverse of showWithListeners.
     */
    public void showWithUnit(List<String> options, String unit, View.OnClickListener cancelListener, View.OnClickListener
            sureListener, OnItemSelectedListener itemSelectListener) {
        selectedValue = unit;
        items = options;
        unitView.setText(unit);
        adapter = new ArrayWheelAdapter<>(items);
        wheelView.setAdapter(adapter);
        if (cancelListener != null)
            cancelButton.setOnClickListener(cancelListener);
        if (sureListener != null)
            sureButton.setOnClickListener(sureListener);
        if (itemSelectListener != null) {
            // The selection listener stays on the wheel for later show calls unless it is
            // replaced.
            wheelView.setOnItemSelectedListener(itemSelectListener);
        }
        show();
    }

    public void hidePicker() {
        // hide keeps the dialog and the wheel state, so show() can display it again as it was.
        hide();
    }


    public String getSelectedValue() {
        return selectedValue;
    }
}
