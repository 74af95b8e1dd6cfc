/*
 * Shows a bottom popup with three linked wheels (province, city, district) and reports the chosen
 * names to a ValueListener. setProvinces loads the data and fills all three wheels; after that,
 * turning the province wheel rebuilds the city wheel, which in turn rebuilds the district wheel.
 * The popup dims the host activity's window while it is visible and restores it when dismissed.
 * Confirm turns the three wheel positions back into names, and a level whose index cannot be
 * resolved is reported as null.
 */
package com.telnolio.glycuresis.customview;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.AreaWheelAdapter;
import com.telnolio.glycuresis.adapter.CityListAdapter2;
import com.telnolio.glycuresis.adapter.ProvinceAdapter;
import com.telnolio.glycuresis.bean.AddressDtailsEntity;
import com.telnolio.glycuresis.listener.ValueListener;
import com.telnolio.glycuresis.listener.WheelChangedListener;

import java.util.List;

public class AddressPickerPopup implements View.OnClickListener, WheelChangedListener{

    private LayoutInflater inflater = null;
    private PopupWindow popupWindow = null;
    /**
     * The host activity's own window attributes: show lowers their alpha to dim the activity, and
     * the dismiss listener sets it back to 1.0.
     */
    private WindowManager.LayoutParams windowParams = null;
    private MyWheelView provinceWheel, cityWheel, districtWheel;
    private TextView titleView;
    private Button cancelButton, confirmButton;
    private View contentView;
    private Activity activity;
    /**
     * Must be set through setProvinces before the wheels are used; every update method indexes
     * into this list by wheel position.
     */
    private List<AddressDtailsEntity.ProvinceEntity> provinces = null;
    private ValueListener addressListener = null;

    public AddressPickerPopup(Activity activity){
        this.activity = activity;
        init();
    }

    private void init(){
        windowParams = activity.getWindow().getAttributes();
        inflater = activity.getLayoutInflater();
        inflateViews();
        createPopupWindow();
    }

    public boolean isShowing(){
        return popupWindow.isShowing();
    }

    public void dismiss(){
        popupWindow.dismiss();
    }

    private void inflateViews(){
        contentView = inflater.inflate(R.layout.choose_city_layout, null);
        provinceWheel = (MyWheelView) contentView.findViewById(R.id.province_wheel);
        cityWheel = (MyWheelView) contentView.findViewById(R.id.city_wheel);
        districtWheel = (MyWheelView) contentView.findViewById(R.id.district_wheel);
        titleView = (TextView) contentView.findViewById(R.id.dialog_title);
        cancelButton = (Button) contentView.findViewById(R.id.cancel_button);
        confirmButton = (Button) contentView.findViewById(R.id.confirm_button);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        provinceWheel.setVisibleItems(5);
        cityWheel.setVisibleItems(5);
        districtWheel.setVisibleItems(5);
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        districtWheel.addChangingListener(this);
    }

    private void createPopupWindow(){
        // -1 is MATCH_PARENT, so the popup spans the full width and is 40% of the screen height
        // tall; on a 2000 px screen that gives 800 px.
        popupWindow = new PopupWindow(contentView, -1, (int) (AssetReader.getScreenHeight(activity)*0.4));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.anim_push_bottom);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        // Runs on every dismissal, from either button or from the system, so the dimmed activity
        // is always restored.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                windowParams.alpha = 1.0f;
                activity.getWindow().setAttributes(windowParams);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * updateCityWheel already refreshes the district wheel when the first province has cities; the
     * extra updateAreaWheel call still fills districts when it has none and the city wheel keeps
     * its old list.
     */
    private void setAdapters(){
        provinceWheel.setViewAdapter(new ProvinceAdapter(activity, provinces));
        updateCityWheel();
        updateAreaWheel();
    }

    /**
     * Cascades downward only: a province change resets city and district, a city change resets
     * district, and a district change needs no further work.
     */
    @Override
    public void onChanged(MyWheelView wheel, int oldValue, int newValue) {
        if(wheel == provinceWheel){
            updateCityWheel();
        }else if(wheel == cityWheel){
            updateAreaWheel();
        }else if(wheel == districtWheel){
        }
    }

    /**
     * Rebuilds the city wheel for the current province and moves it back to the first city, so a
     * city index left over from the previous province is never kept. When the province has no
     * cities, the city wheel keeps its previous adapter.
     */
    private void updateCityWheel(){
        int provinceIndex = provinceWheel.getCurrentItem();
        List<AddressDtailsEntity.ProvinceEntity.CityEntity> list = provinces.get(provinceIndex).City;
        if(list != null && list.size() > 0){
            cityWheel.setViewAdapter(new CityListAdapter2(activity, list));
            cityWheel.setCurrentItem(0);
            updateAreaWheel();
        }
    }

    /**
     * Bounds-checks the city index against the current province's city list. For example, with 3
     * cities and a city index of 5 still left from another province, it returns and leaves the
     * district wheel unchanged.
     */
    private void updateAreaWheel(){
        int provinceIndex = provinceWheel.getCurrentItem();
        int cityIndex = cityWheel.getCurrentItem();
        List<AddressDtailsEntity.ProvinceEntity.CityEntity> cities = provinces.get(provinceIndex).City;
        if(cities == null || cityIndex < 0 || cityIndex >= cities.size()){
            return;
        }
        List<AddressDtailsEntity.ProvinceEntity.AreaEntity> list = cities.get(cityIndex).Area;
        if(list != null && list.size() > 0){
            districtWheel.setViewAdapter(new AreaWheelAdapter(activity, list));
            districtWheel.setCurrentItem(0);
        }
    }

    public void show(View parent){
        windowParams.alpha = 0.6f;
        activity.getWindow().setAttributes(windowParams);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    /**
     * Replaces the data and refills all three wheels from the current wheel positions, so it must
     * run before show or setSelected.
     */
    public void setProvinces(List<AddressDtailsEntity.ProvinceEntity> list){
        this.provinces = list;
        setAdapters();
    }

    /**
     * Looks up each name without regard to case and moves the wheels to any match it finds. An
     * empty city or district stops the lookup at the level above it. The matched province's city
     * list, and the matched city's district list, are installed directly before their indexes are
     * set, so each index refers to the list it was found in.
     */
    public void setSelected(String province, String city, String district){
        if(TextUtils.isEmpty(province)){
            return;
        }
        for (int i = 0; i < provinces.size(); i++) {
            AddressDtailsEntity.ProvinceEntity pr = provinces.get(i);
            if(pr != null && pr.Name.equalsIgnoreCase(province)){
                provinceWheel.setCurrentItem(i);
                if(TextUtils.isEmpty(city)){
                    return;
                }
                List<AddressDtailsEntity.ProvinceEntity.CityEntity> citys = pr.City;
                for (int i1 = 0; i1 < citys.size(); i1++) {
                    AddressDtailsEntity.ProvinceEntity.CityEntity cy = citys.get(i1);
                    if(cy != null && cy.Name.equalsIgnoreCase(city)){
                        cityWheel.setViewAdapter(new CityListAdapter2(activity, citys));
                        cityWheel.setCurrentItem(i1);
                        if(TextUtils.isEmpty(district)){
                            return;
                        }
                        List<AddressDtailsEntity.ProvinceEntity.AreaEntity> areas = cy.Area;
                        for (int i2 = 0; i2 < areas.size(); i2++) {
                            AddressDtailsEntity.ProvinceEntity.AreaEntity ar = areas.get(i2);
                            if(ar != null && ar.Name.equalsIgnoreCase(district)){
                                districtWheel.setViewAdapter(new AreaWheelAdapter(activity, areas));
                                districtWheel.setCurrentItem(i2);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves each index only if it lies inside its list, and each level depends on the one above
     * it. For example, with province index 2 valid and city index 4 against 3 cities, the city and
     * district are both null. The popup closes whether or not a listener is set.
     */
    public void onConfirm(){
        if(addressListener != null){
            int pIndex = provinceWheel.getCurrentItem();
            int cIndex = cityWheel.getCurrentItem();
            int dIndex = districtWheel.getCurrentItem();
            List<AddressDtailsEntity.ProvinceEntity> cProvinces = this.provinces;
            List<AddressDtailsEntity.ProvinceEntity.CityEntity> cCities = null;
            List<AddressDtailsEntity.ProvinceEntity.AreaEntity> cAreas = null;
            String province = null, city = null, district = null;
            if(cProvinces != null && cProvinces.size() > pIndex){
                AddressDtailsEntity.ProvinceEntity pe = cProvinces.get(pIndex);
                cCities = pe.City;
                province = pe.Name;
            }
            if(cCities != null && cCities.size() > cIndex){
                AddressDtailsEntity.ProvinceEntity.CityEntity ct = cCities.get(cIndex);
                cAreas = ct.Area;
                city = ct.Name;
            }
            if(cAreas != null && cAreas.size() > dIndex){
                district = cAreas.get(dIndex).Name;
            }
            addressListener.onResult(province, city, district);
        }
        dismissPicker();
    }

    public void dismissPicker(){
        popupWindow.dismiss();
    }

    public void setAddressListener(ValueListener listener){
        this.addressListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id because this object is the click listener for both
        // buttons.
        switch (v.getId()){
            case R.id.cancel_button:
                dismissPicker();
                break;
            case R.id.confirm_button:
                onConfirm();
                break;
        }
    }

}
