/*
 * Lets the user choose between attaching their current province and city or no location, and
 * returns the choice to the caller. onLoad reads the current value from the launching intent and
 * preselects one of two check boxes. Only then does it attach listeners, so checking a box
 * finishes the screen with result 7 plus the displayed position, or with result 8 and no data.
 * onStart shows a no-GPS layout when location permission is missing; otherwise locateAndShow
 * geocodes the device's location into the position text that result 7 returns.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.LocationUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.List;
import java.util.Locale;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


/**
 * 地理位置
 *
 */
public class SelectionPositionActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.iv_left)
    private ImageView leftIcon;
    @ViewInject(R.id.tv_center)
    private TextView centerTitle;
    @ViewInject(R.id.layout_no_gps)
    private LinearLayout noGpsLayout;
    @ViewInject(R.id.layout_has_gps)
    private LinearLayout hasGpsLayout;
    @ViewInject(R.id.cb_no_position)
    private CheckBox noPositionCheck;
    @ViewInject(R.id.cb_position)
    private CheckBox positionCheck;
    @ViewInject(R.id.tv_position)
    private TextView positionText;
    @ViewInject(R.id.layout_position)
    private LinearLayout positionLayout;
    @ViewInject(R.id.layout_no_position)
    private LinearLayout noPositionLayout;
    /**
     * Value passed in under the position extra; when it equals the select_address string, the
     * no-location box is preselected.
     */
    private String initialPosition;
    private String province;
    private String city;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection_position);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        onLoad();
    }


    private void onLoad() {
        initialPosition = getIntent().getStringExtra("position");
        centerTitle.setText(getString(R.string.select_address));
        leftIcon.setOnClickListener(this);
        positionLayout.setOnClickListener(this);
        noPositionLayout.setOnClickListener(this);
        // Preselection runs before the listeners below are attached, so it does not trigger an
        // immediate return.
        if (getString(R.string.select_address).equals(initialPosition)) {
            noPositionCheck.setChecked(true);
        } else {
            positionCheck.setChecked(true);
        }
        noPositionCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Both listeners act only on checking, so the unchecking done inside the
                    // return methods does not start a second return.
                    returnNoPosition();
                }
            }
        });
        positionCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    returnWithPosition();
                }
            }
        });
    }

    private void returnNoPosition() {
        // Clearing the other box does not recurse because its listener ignores unchecked events;
        // result 8 carries no extras.
        positionCheck.setChecked(false);
        setResult(8);
        finish();
    }

    private void returnWithPosition() {
        noPositionCheck.setChecked(false);
        Intent intent = getIntent();
        // Returns whatever the position text shows at tap time, which is the geocoded place only
        // if locateAndShow succeeded.
        intent.putExtra("position", positionText.getText().toString());
        setResult(7, intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen checks permission again; permissions
        // are only checked here, never requested.
        checkLocationPermission();
    }

    private void checkLocationPermission() {
        // Both coarse and fine location must be granted; missing either one shows the no-GPS
        // layout and skips locating.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            noGpsLayout.setVisibility(View.VISIBLE);
            hasGpsLayout.setVisibility(View.GONE);
        } else {
            locateAndShow();
        }
    }

    private void locateAndShow() {
        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(true);
        criteria.setBearingAccuracy(Criteria.ACCURACY_MEDIUM);
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        Location location = LocationUtils.getLastLocation(this, criteria);
        // A null location shows a failure toast and leaves the position text and the layouts
        // unchanged.
        if (location == null) {
            ToastUtils.showToast("定位失败");
        } else {
            try {
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                // Asks for at most one address; getFromLocation can throw IOException when no
                // geocoding service is reachable, and the catch below only logs it.
                List<Address> results = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (results.isEmpty()) {
                    Log.i("location", "addressed is Empty");
                } else {

                    if (results.size() > 0) {
                        hasGpsLayout.setVisibility(View.VISIBLE);
                        noGpsLayout.setVisibility(View.GONE);
                        String prov = results.get(0).getAdminArea();
                        if (prov == null) {
                            prov = "";
                        }
                        // Drops a trailing 省 from the province and a trailing 市 from the city, so
                        // 广东省 and 深圳市 become the text 广东 深圳; null parts become empty strings.
                        if (prov.endsWith("省")) {
                            province = prov.substring(0, prov.length() - 1);
                        } else {
                            province = prov;
                        }
                        String cities = results.get(0).getLocality();
                        if (cities == null) {
                            cities = "";
                        }
                        if (cities.endsWith("市")) {
                            city = cities.substring(0, cities.length() - 1);
                        } else {
                            city = cities;
                        }
                        positionText.setText(province + " " + city);
                    }
                }
            } catch (Exception e) {
                Log.w("location", "geocoding failed", e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layout_position:
                // A tap on the row of a box that is already checked returns directly, because
                // setChecked(true) on a checked box fires no change event; otherwise checking it
                // lets its listener return.
                if (positionCheck.isChecked()) {
                    returnWithPosition();
                } else {
                    positionCheck.setChecked(true);
                }
                break;
            case R.id.iv_left:
                // Finishes without setResult, so the caller gets RESULT_CANCELED.
                finish();
                break;
            case R.id.layout_no_position:
                // Same rule as the position row: an already checked box returns directly,
                // otherwise checking it triggers the return through its listener.
                if (noPositionCheck.isChecked()) {
                    returnNoPosition();
                } else {
                    noPositionCheck.setChecked(true);
                }
                break;
            default:
                break;
        }
    }
}
