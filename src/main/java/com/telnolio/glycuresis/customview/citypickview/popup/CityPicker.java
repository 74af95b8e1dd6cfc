package com.telnolio.glycuresis.customview.citypickview.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.citypickview.AreaData;
import com.telnolio.glycuresis.customview.citypickview.CityPickConfig;
import com.telnolio.glycuresis.customview.citypickview.WheelView;
import com.telnolio.glycuresis.customview.citypickview.adapter.ArrayWheelAdapter2;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom popup with province, city and district wheels over the region data given to
 * setCityData (the AreaData format). Confirm reports the three names and the region's code; a
 * level the data doesn't hold is reported as null.
 */
public class CityPicker implements Dismissible, WheelChangeListener {
    private static volatile CityPicker instance;
    private String cityData;
    private AreaData areaData;
    private PopupWindow popupWindow;
    private WheelView provinceWheel, cityWheel, districtWheel;

    private CityPicker() {
    }

    public static CityPicker getInstance() {
        if (instance == null) {
            synchronized (CityPicker.class) {
                if (instance == null)
                    instance = new CityPicker();
            }
        }
        return instance;
    }

    /** The region data; it is read again on the next showPicker. */
    public void setCityData(String cityData) {
        this.cityData = cityData;
    }

    /** Opens on the given province, city and district where the data holds them. */
    public void showPicker(Activity activity, String province, String city, String district,
                           final AddressPickListener listener) {
        areaData = new AreaData();
        if (cityData != null) {
            try {
                areaData.parseJson(cityData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CityPickConfig config = new CityPickConfig.CityPickBuilder(activity).defaultProvince(province)
                .defaultCity(city).defaultDistrict(district).build();
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_citypicker, null);
        provinceWheel = (WheelView) contentView.findViewById(R.id.id_province);
        cityWheel = (WheelView) contentView.findViewById(R.id.id_city);
        districtWheel = (WheelView) contentView.findViewById(R.id.id_district);
        contentView.findViewById(R.id.rl_title).setBackgroundColor(Color.parseColor(config.getTopBgColor()));
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_title);
        titleView.setText(config.getTitleText());
        titleView.setTextColor(Color.parseColor(config.getTitleColor()));
        TextView confirmView = (TextView) contentView.findViewById(R.id.tv_confirm);
        confirmView.setText(config.getConfirmText());
        confirmView.setTextColor(Color.parseColor(config.getConfirmColor()));
        TextView cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        cancelView.setText(config.getCancelText());
        cancelView.setTextColor(Color.parseColor(config.getCancelColor()));
        for (WheelView wheel : new WheelView[]{provinceWheel, cityWheel, districtWheel}) {
            wheel.setVisibleItems(config.getVisibleItems());
            wheel.addChangingListener(this);
        }

        provinceWheel.setViewAdapter(new ArrayWheelAdapter2<>(activity, areaData.getProvinces()));
        provinceWheel.setCurrentItem(Math.max(0, areaData.getProvinces().indexOf(config.getDefaultProvince())));
        updateCities();
        List<String> cities = currentCities();
        cityWheel.setCurrentItem(Math.max(0, cities.indexOf(config.getDefaultCity())));
        updateDistricts();
        districtWheel.setCurrentItem(Math.max(0, currentDistricts().indexOf(config.getDefaultDistrict())));

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaData.setProvince(pick(areaData.getProvinces(), provinceWheel));
                areaData.setCity(pick(currentCities(), cityWheel));
                areaData.setDistrict(pick(currentDistricts(), districtWheel));
                listener.onAddressPicked(areaData.getProvince(), areaData.getCity(), areaData.getDistrict(),
                        areaData.getCode());
                dismiss();
            }
        });

        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            updateCities();
        } else if (wheel == cityWheel) {
            updateDistricts();
        }
    }

    private void updateCities() {
        cityWheel.setViewAdapter(new ArrayWheelAdapter2<>(cityWheel.getContext(), currentCities()));
        cityWheel.setCurrentItem(0);
        updateDistricts();
    }

    private void updateDistricts() {
        districtWheel.setViewAdapter(new ArrayWheelAdapter2<>(districtWheel.getContext(), currentDistricts()));
        districtWheel.setCurrentItem(0);
    }

    private List<String> currentCities() {
        List<String> cities = areaData.getCityMap().get(pick(areaData.getProvinces(), provinceWheel));
        return cities == null ? new ArrayList<String>() : cities;
    }

    private List<String> currentDistricts() {
        List<String> districts = areaData.getDistrictMap().get(pick(areaData.getProvinces(), provinceWheel)
                + pick(currentCities(), cityWheel));
        return districts == null ? new ArrayList<String>() : districts;
    }

    private static String pick(List<String> names, WheelView wheel) {
        return wheel.getCurrentItem() < names.size() ? names.get(wheel.getCurrentItem()) : null;
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }
}
