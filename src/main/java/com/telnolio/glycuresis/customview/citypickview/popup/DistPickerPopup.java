/*
 * Shows a bottom-anchored popup with two wheels, a day list and a time list, and reports the
 * choice through a PickListener. One shared instance keeps the config, listener and AddressData
 * between shows. setConfig must come before show, because show rebuilds every view from the config
 * through initView. Wheel changes arrive in onChanged and are stored in AddressData as the
 * selected day or time, and the confirm button reads them back from there. When the config's
 * getShowDistrict is true, the host Activity window is dimmed to half alpha while the popup is up
 * and restored on dismiss.
 */
package com.telnolio.glycuresis.customview.citypickview.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.citypickview.CityPickConfig;
import com.telnolio.glycuresis.customview.citypickview.WheelView;
import com.telnolio.glycuresis.customview.citypickview.adapter.ArrayWheelAdapter2;

import java.util.List;

/**
 * 底部弹出的日期/时间选择器单例，配置好选择器属性并调用setListener函数设置回调监听器后，调用show()函数弹出。
 */
public class DistPickerPopup implements Dismissible, WheelChangeListener {
    private String logTag = "distpick_log";


    private RelativeLayout titleLayout;
    private TextView titleView,confirmView,cancelView;
    private PopupWindow popupWindow;
    private View contentView;//popup内容布局
    private WheelView dayWheel;
    private WheelView timeWheel;
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile DistPickerPopup instance;
    /**
     * Holds the day and time lists plus the current selection. It is null until setData is called;
     * in that case the wheels get no adapter and confirm reports two empty strings.
     */
    private AddressData data;
    private PickListener listener;//确定、取消回调监听器
    private PickerConfig config;


    /**
     * Private so that getInstance is the only way to obtain the popup.
     */
    private DistPickerPopup() {
    }

    /**
     * 设置监听器，在触发确定或取消事件时将回调此监听器
     */
    public void setListener(PickListener listener) {
        // The field is read when a button is clicked, not captured earlier, so a listener set
        // after show still gets the callback. It must be non-null before either button is tapped.
        this.listener = listener;
    }


    /**
     * 获取该单例入口
     */
    public static DistPickerPopup getInstance() {
        // The outer check avoids locking once the instance exists. The inner check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (DistPickerPopup.class) {
                if (instance == null)
                    instance = new DistPickerPopup();
            }
        }
        return instance;
    }

    /**
     * 设置滚动控件的相关配置
     */
    public void setConfig(PickerConfig config) {
        this.config = config;
    }

    /**
     * 设置选择器的数据
     */
    public void setData(List<List<String>> data) {
        // A fresh AddressData replaces any earlier one, so a previous selection is discarded. An
        // exception from initData is only printed, and data still refers to the new object.
        this.data = new AddressData();
        try {
            this.data.initData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Rebuilds the whole popup on every show: a new content view, a new PopupWindow, styling from
     * config, wheel adapters and click handlers. The context argument is only used to dim the
     * window; inflation uses config.getContext().
     */
    private void initView(Context context) {

        // Throws IllegalArgumentException when setConfig was not called, since every step below
        // reads the config.
        if (config == null)
            throw new IllegalArgumentException("please set config first...");


        contentView= LayoutInflater.from(config.getContext()).inflate(R.layout.pop_distpicker, null);

        dayWheel = (WheelView) contentView.findViewById(R.id.id_day);
        timeWheel = (WheelView) contentView.findViewById(R.id.id_time);

        titleLayout=(RelativeLayout)contentView.findViewById(R.id.rl_title);
        confirmView=(TextView)contentView.findViewById(R.id.tv_confirm);//确定
        titleView=(TextView)contentView.findViewById(R.id.tv_title);//中间标题
        cancelView=(TextView)contentView.findViewById(R.id.tv_cancel);//取消






        //关联到滚动窗体，窗体大小为寬充满窗体，高WRAP，
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //设置popup打开与关闭时所带动画的渲染效果
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        //设置背景无色
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        // 设置(弹框)点击空白处,是否可以消失
        popupWindow.setTouchable(true);
        // Taps outside the popup do not dismiss it.
        popupWindow.setOutsideTouchable(false);
        // 设置是否可以获取焦点
        popupWindow.setFocusable(true);

        //popupWindow关闭时恢复背景透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity only under the same getShowDistrict condition that dimmed
                // the window at the end of initView, so dimming and restoring stay paired.
                if (config.getShowDistrict())
                    setBackgroundAlpha(config.getContext(),1.0f);
            }
        });

        // Each color value below is accepted with or without a leading '#', so 'FFFFFF' becomes
        // '#FFFFFF' before Color.parseColor. An unparsable string makes parseColor throw
        // IllegalArgumentException. Here the getTitleText value colors the title bar background.
        if (!TextUtils.isEmpty(config.getTitleText())){
            if (config.getTitleText().startsWith("#")){
                titleLayout.setBackgroundColor(Color.parseColor(config.getTitleText()));
            }else{
                titleLayout.setBackgroundColor(Color.parseColor("#"+config.getTitleText()));
            }
        }

        // Text and size values below are applied only when set. An empty string keeps the layout's
        // text, and a size of zero or less keeps its size. Here getConfirmSize supplies the title
        // text and getTitleColor its size.
        if (!TextUtils.isEmpty(config.getConfirmSize())){
            titleView.setText(config.getConfirmSize());
        }
        if (config.getTitleColor() > 0){
            titleView.setTextSize(config.getTitleColor());//标题字体大小
        }

        // getTopBgColor supplies the title text color.
        if (!TextUtils.isEmpty(config.getTopBgColor())){
            if (config.getTopBgColor().startsWith("#")){
                titleView.setTextColor(Color.parseColor(config.getTopBgColor()));//标题字体颜色
            }else{
                titleView.setTextColor(Color.parseColor("#" + config.getTopBgColor()));
            }
        }

        // getCancelSize colors the confirm button text; getConfirmColor and getConfirmText below
        // set its text and size.
        if (!TextUtils.isEmpty(config.getCancelSize())){
            if (config.getCancelSize().startsWith("#")){
                confirmView.setTextColor(Color.parseColor(config.getCancelSize()));//确定按钮字体颜色
            }else{
                confirmView.setTextColor(Color.parseColor("#"+ config.getCancelSize()));
            }
        }

        if (!TextUtils.isEmpty(config.getConfirmColor())){
            confirmView.setText(config.getConfirmColor());//确定字体
        }
        if (config.getConfirmText() > 0){
            confirmView.setTextSize(config.getConfirmText());//确定按钮字体大小
        }

        // getShowIndicator colors the cancel button text; getCancelColor and getCancelText below
        // set its text and size.
        if(!TextUtils.isEmpty(config.getShowIndicator())){
            if (config.getShowIndicator().startsWith("#")){
                cancelView.setTextColor(Color.parseColor(config.getShowIndicator()));//取消按钮字体颜色
            }else{
                cancelView.setTextColor(Color.parseColor("#"+ config.getShowIndicator()));
            }
        }

        if(!TextUtils.isEmpty(config.getCancelColor())){
            cancelView.setText(config.getCancelColor());//取消字体
        }
        if (config.getCancelText() > 0){
            cancelView.setTextSize(config.getCancelText());//取消字体大小
        }

        // DAY mode hides the time wheel, and the confirm handler then sends an empty string for
        // the time.
        if (config.getType() == PickerConfig.PickerMode.DAY) {
            timeWheel.setVisibility(View.GONE);
        } else {
            dayWheel.setVisibility(View.VISIBLE);
            timeWheel.setVisibility(View.VISIBLE);
        }

        // Both wheels report to onChanged, which tells them apart by object identity.
        dayWheel.addChangingListener(this);
        timeWheel.addChangingListener(this);

        //取消按钮点击事件
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is used without a null check, so setListener must have been called
                // before the tap.
                listener.onCancel();//调用取消方法，对外提供
                dismiss();
            }
        });

        //确定按钮点击事件
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without data, both values are empty strings; in DAY mode only the day is sent.
                // The values are the selection last stored by onDaySelected and onTimeSelected,
                // not read from the wheels here.
                if (data != null) {
                    if(config.getType() == PickerConfig.PickerMode.DAY){
                        listener.onPicked(data.getSelectedDay(),"");//如果模式是DAY，只需要选择属于哪一天。
                    }else {
                        listener.onPicked(data.getSelectedDay(), data.getSelectedTime());
                    }
                } else {
                    listener.onPicked("", "");
                }
                dismiss();
            }
        });
        // Each init also stores the wheel's starting item in data, so confirming without scrolling
        // returns the preset items.
        initDayWheel();
        initTimeWheel();
        // setBackgroundAlpha casts this context to Activity, so it must be one when dimming is
        // enabled.
        if (config != null && config.getShowDistrict()){
            setBackgroundAlpha(context,0.5f);
        }
    }

    //日期
    private void initDayWheel() {
        // With no data or config, the day wheel gets no adapter and keeps whatever the layout
        // gives it.
        if(data ==null||config==null){
            return;
        }
        int currentPosition = 0;
        // The default day from getTitleSize is matched by substring, and the first entry that
        // contains it wins. Example: list ['Mon 1', 'Tue 2'] with default 'Tue' gives position 1.
        // With no match the position stays -1 and setCurrentItem is skipped; with no default the
        // wheel goes to 0.
        if (!TextUtils.isEmpty(config.getTitleSize())) {
            currentPosition = -1;
            for (int i = 0; i < data.getDayList().size(); i++) {
                if (data.getDayList().get(i).contains(config.getTitleSize())) {
                    currentPosition = i;
                    break;
                }
            }
        }
        ArrayWheelAdapter2<String> arrayWheelAdapter = new ArrayWheelAdapter2<>(config.getContext(), data.getDayList());
        dayWheel.setViewAdapter(arrayWheelAdapter);
        // If either custom resource id is UNSET, the built-in item_city layout and its text view
        // are used. Otherwise getDefaultCity gives the item layout and getDefaultDistrict the text
        // view id.
        if (config.getDefaultCity() == PickerConfig.UNSET || config.getDefaultDistrict() == CityPickConfig.UNSET) {
            arrayWheelAdapter.setItemResource(R.layout.item_city);
            arrayWheelAdapter.setItemTextResource(R.id.item_city_name_tv);
        }else{
            arrayWheelAdapter.setItemResource(config.getDefaultCity());
            arrayWheelAdapter.setItemTextResource(config.getDefaultDistrict());
        }
        if (-1 != currentPosition) {
            dayWheel.setCurrentItem(currentPosition);
        }
        dayWheel.setVisibleItems(config.getVisibleItems());
        // The day wheel's cyclic flag comes from getCyclic, while the time wheel's comes from
        // getShowHeader.
        dayWheel.setCyclic(config.getCyclic());
        // Records the starting item in data even when no default matched.
        onDaySelected();
    }

    //时间
    private void initTimeWheel() {
        if(data ==null||config==null){
            return;
        }
        int currentPosition = 0;
        // Uses the same substring match as the day wheel, with getDefaultProvince as the default
        // time.
        if (!TextUtils.isEmpty(config.getDefaultProvince())) {
            currentPosition = -1;
            for (int i = 0; i < data.getTimeList().size(); i++) {
                if (data.getTimeList().get(i).contains(config.getDefaultProvince())) {
                    currentPosition = i;
                    break;
                }
            }
        }
        ArrayWheelAdapter2<String> arrayWheelAdapter = new ArrayWheelAdapter2<>(config.getContext(), data.getTimeList());
        timeWheel.setViewAdapter(arrayWheelAdapter);
        if (config.getDefaultCity() == PickerConfig.UNSET || config.getDefaultDistrict() == CityPickConfig.UNSET) {
            arrayWheelAdapter.setItemResource(R.layout.item_city);
            arrayWheelAdapter.setItemTextResource(R.id.item_city_name_tv);
        }else{
            arrayWheelAdapter.setItemResource(config.getDefaultCity());
            arrayWheelAdapter.setItemTextResource(config.getDefaultDistrict());
        }
        if (-1 != currentPosition) {
            timeWheel.setCurrentItem(currentPosition);
        }
        timeWheel.setVisibleItems(config.getVisibleItems());
        timeWheel.setCyclic(config.getShowHeader());
        onTimeSelected();
    }

    /**
     * Copies the text of the wheel's current item into data. A missing or empty list is ignored,
     * so no index is read from it.
     */
    private void onDaySelected() {
        if (data == null || data.getDayList() == null || data.getDayList().size() == 0)
            return;
        // Assumes the wheel index lies within the list, since the adapter was built from this same
        // list.
        int selectedPosition = dayWheel.getCurrentItem();
        String day = data.getDayList().get(selectedPosition);

        data.setSelectedDay(day);
    }

    private void onTimeSelected() {
        if (data == null || data.getTimeList() == null || data.getTimeList().size() == 0)
            return;
        int selectedPosition = timeWheel.getCurrentItem();
        String time = data.getTimeList().get(selectedPosition);

        data.setSelectedTime(time);
    }

    public void show(Context context) {

        // A new popup is built when none exists or the last one is closed. A call while it is
        // showing does nothing, so config changes made meanwhile wait for the next show.
        if (popupWindow == null || !isShowing()) {
            initView(context);
            //显示窗体，底部局中
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 从对象的初始化到参数的设置一次性完成。
     * @param provinceData  第一列默认选中项
     * @param cityData 第二列默认选中项
     */
    public void showWithDefaults(Context context, String provinceData, String cityData, PickListener listener) {
        // Builds fixed styling in DAY_TIME mode with five visible rows, non-cyclic wheels and the
        // built-in item layout. provinceData becomes the default day and cityData the default
        // time.
        PickerConfig config = new PickerConfig.ConfigBuilder(context).title("配送时间").titleTextSize(18).titleTextColor("#585858").titleBackgroundColor("#FFFFFF").confirmTextColor("#f39800").
                confirmText("确定").confirmTextSize(16).cancelTextColor("#c9c9c9").
                cancelText("取消").cancelTextSize(16).pickerMode(PickerConfig.PickerMode.DAY_TIME).
                showBackground(false).
                visibleItemsCount(5).defaultDay(provinceData).
                defaultTime(cityData).dayCyclic(false).
                timeCyclic(false).customItemLayout(R.layout.item_city).
                customItemTextViewId(R.id.item_city_name_tv).
                build();

        // Config must be set before show, since initView reads it right away.
        setConfig(config);
        setListener(listener);
        show(context);
    }

    @Override
    public void dismiss() {
        // Only an open popup is dismissed, so repeated calls do nothing. isShowing dereferences
        // popupWindow, which exists only after the first show.
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // newValue is not used, because the handlers read the wheel's current item themselves.
        if (wheel == dayWheel) {
            onDaySelected();
        }else if(wheel == timeWheel){
            onTimeSelected();
        }
    }

    //設置添加屏幕的背景透明度
    public void setBackgroundAlpha(Context context,float bgAlpha)
    {
        // Throws ClassCastException for a non-Activity context. The alpha applies to the whole
        // Activity window: 1.0 is fully opaque and 0.5 is half transparent.
        Activity ct = (Activity)context;
        WindowManager.LayoutParams lp = ct.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ct.getWindow().setAttributes(lp);
    }
}
