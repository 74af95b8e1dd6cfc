/*
 * Shows the about screen. onCreate fills the version label, sets this activity as click listener
 * on every row and the back icon, and uses ItemViews to give each row a title and a value. onClick
 * routes each click by view id to analytics calls, screen launches or one of the two dial methods.
 * Each dial method first checks the CALL_PHONE permission. If it is missing, the method requests
 * it under its own code, and onRequestPermissionsResult calls the same method again once the
 * permission is granted, so the dialer opens only after a grant.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.helper.ItemViews;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.ui.mian.PrivacyActivity;
import com.telnolio.glycuresis.ui.mian.UserProtocolActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class AboutUsActivity extends AppNotiBarActivityParent implements View.OnClickListener{
    /**
     * The two dial paths use different request codes so that onRequestPermissionsResult can tell
     * which number to retry after the user answers the permission prompt.
     */
    private static final int REQUEST_CODE_CALL_PHONE = 0;
    private static final int REQUEST_CODE_CALL_BUSINESS = 1;

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tv_center)
    private TextView centerTitle;
    @ViewInject(R.id.relative_company_profile)
    private RelativeLayout companyProfileLayout;
    @ViewInject(R.id.relative_platform_introduction)
    private RelativeLayout platformIntroductionLayout;
    @ViewInject(R.id.relative_user_agreement)
    private RelativeLayout userAgreementLayout;
    @ViewInject(R.id.relative_privacy)
    private RelativeLayout privacyLayout;
    @ViewInject(R.id.relative_service_tel)
    private RelativeLayout serviceTelLayout;
    @ViewInject(R.id.relative_together_tel)
    private RelativeLayout togetherTelLayout;
    @ViewInject(R.id.iv_left)
    private ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Injection must run after setContentView because it resolves the @ViewInject ids in the
        // inflated layout. Until it runs, every annotated field is null and the listener calls
        // below would throw.
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        centerTitle.setText(R.string.about_us);
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        // Shows onLoad's result, for example "v 2.1.0" for version name 2.1.0, or an empty label
        // if the package lookup threw.
        tvVersion.setText("" + onLoad());
        serviceTelLayout.setOnClickListener(this);
        companyProfileLayout.setOnClickListener(this);
        platformIntroductionLayout.setOnClickListener(this);
        userAgreementLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        togetherTelLayout.setOnClickListener(this);
        ((TextView) togetherTelLayout.findViewById(R.id.tv_item_value)).setTextColor(getResources().getColor(R.color.photo_color));
        ((TextView) serviceTelLayout.findViewById(R.id.tv_item_value)).setTextColor(getResources().getColor(R.color.photo_color));
        // The first four rows get a title and an empty value. The two phone rows show the same
        // numbers that callServiceTel and callBusinessTel dial.
        ItemViews.bindItem(companyProfileLayout, getString(R.string.company_profile), "", null);
        ItemViews.bindItem(platformIntroductionLayout, getString(R.string.platform_introduction), "", null);
        ItemViews.bindItem(userAgreementLayout, getString(R.string.user_agreement), "", null);
        ItemViews.bindItem(privacyLayout, getString(R.string.privacy), "", null);
        ItemViews.bindItem(serviceTelLayout, getString(R.string.service_tel), "400-000-0000", null);
        ItemViews.bindItem(togetherTelLayout, "商务合作", "13000000000", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same action code is marked with 1 when the screen resumes and with 2 when it pauses,
        // so each visit produces one such pair.
        EventTracker.markAction(AboutUsActivity.this, "003-10-03", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();; EventTracker.markAction(AboutUsActivity.this, "003-10-03", 2);
    }



    @Override
    @Event({R.id.iv_left, R.id.relative_privacy})
    public void onClick(View v) {
        // Only the ids wired in onCreate arrive here. Unknown ids fall to the default case and do
        // nothing.
        switch (v.getId()) {
            case R.id.relative_company_profile:
                // 事件统计-----------------------------公司简介
                AnalyticsUtils.onEvent(this,"104_003010",null);
                openCompanyProfile();
                break;
            case R.id.relative_platform_introduction:
                // 事件统计-----------------------------平台介绍
                AnalyticsUtils.onEvent(this,"104_003011",null);
                openPlatformIntroduction();
                break;
            case R.id.relative_user_agreement:
                // 事件统计-----------------------------用户协议
                AnalyticsUtils.onEvent(this,"104_003012",null);
                // The user agreement row reports both an analytics event and a click mark before
                // launching. The privacy row below launches without reporting any event.
                EventTracker.markClick(AboutUsActivity.this, "003-10-06");
                startActivity(new Intent(this, UserProtocolActivity.class));
                break;
            case R.id.relative_privacy:
                startActivity(new Intent(this, PrivacyActivity.class));
                break;
            case R.id.relative_service_tel:
                callServiceTel();
                break;
            case R.id.relative_together_tel:
                callBusinessTel();
                break;
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reads versionName from this app's own PackageInfo using flags 0. Any exception is printed
     * and turned into an empty string, so callers never have to catch anything.
     */
    public String onLoad() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return "v " + version;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void callBusinessTel() {
        String phoneNum = "13000000000";

        // Without the permission, the method only requests it and returns without dialing. Both
        // branches make the same request, so the rationale check does not change the flow.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_CALL_BUSINESS);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_CALL_BUSINESS);
            }
        } else {
            EventTracker.markClick(AboutUsActivity.this, "003-10-08");
            // ACTION_DIAL opens the dialer with the number already filled in as "tel:13000000000".
            // The click is marked only on this granted path.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum)));
        }
    }

    private void openPlatformIntroduction() {
        EventTracker.markClick(AboutUsActivity.this, "003-10-05");
        startActivity(new Intent(this, PlatformIntroductionActivity.class));
    }

    private void openCompanyProfile() {
        EventTracker.markClick(AboutUsActivity.this, "003-10-04");
        startActivity(new Intent(this, CompanyActivity.class));
    }

    private void callServiceTel() {
        String phoneNum = "400-000-0000";

        // Dialing runs only on the granted path, as in callBusinessTel. A missing permission leads
        // to a request under REQUEST_CODE_CALL_PHONE.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_CALL_PHONE);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_CALL_PHONE);
            }
        } else {
            EventTracker.markClick(AboutUsActivity.this, "003-10-07");
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum)));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the two dial codes are handled here, and every other code goes to super. Each
        // request asks for CALL_PHONE alone, so grantResults[0] is the whole answer. An empty
        // array counts as a refusal and shows the toast.
        if (requestCode == REQUEST_CODE_CALL_PHONE || requestCode == REQUEST_CODE_CALL_BUSINESS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 用户授权
                if (requestCode == REQUEST_CODE_CALL_BUSINESS) {
                    // The permission is granted by this point, so calling the method again skips
                    // the request branch and opens the dialer.
                    callBusinessTel();
                } else {
                    callServiceTel();
                }
            } else {// 用户拒绝授权
                Toast.makeText(this, "授权被取消", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
