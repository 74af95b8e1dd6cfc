/*
 * Runs the app's launch screen: after the user accepts a protocol dialog, it fades in a welcome
 * image, posts device information to the server, optionally swaps in a cached advertisement with a
 * countdown, and on first run shows a four-page guide before sending the user on. Login is settled
 * in parallel: checkLogin requests a token and sets loginState, while the handler's MSG_NAVIGATE
 * step polls that state once a second and only leaves when it is 1 or 2. All timing runs through
 * one main-thread Handler whose four messages chain into each other: MSG_FINISH_INITIAL loads the
 * ad, MSG_REFRESH_COUNTDOWN ticks, MSG_SHOW_GUIDE picks guide or navigation, and MSG_NAVIGATE
 * starts the next activity. onStop cancels every pending message and onStart restarts the chain,
 * so the countdown only survives a trip to the background once the ad has loaded.
 */
package com.telnolio.glycuresis.ui.mian;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.mission.ClickStatistics;
import com.telnolio.glycuresis.bean.BannerBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.helper.BannerViews;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_mine.RegisteredActivity;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.ByteUtils;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.telnolio.glycuresis.widget.dialog.ProtocolDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The activity is its own click listener for the countdown label and its own ProtocolDialog
 * listener, so agreeing or rejecting in the dialog calls back into onProtocolAgreed or
 * onProtocolRejected below.
 */
public class WelcomeActivity extends AppNotiBarActivityParent implements View.OnClickListener, ProtocolDialog.ProtocolListener {

    /**
     * The annotated views are filled by x.view().inject in onCreate, so they stay null until
     * setContentView and injection have both run.
     */
    @ViewInject(R.id.frame_giude)
    private FrameLayout frame_giude;
    @ViewInject(R.id.iv_enter)
    private ImageView iv_enter;
    @ViewInject(R.id.iv_welcome)
    private ImageView iv_welcome;
    @ViewInject(R.id.iv_first_pubulish)
    private ImageView iv_first_pubulish;
    @ViewInject(R.id.tv_count)
    private TextView tv_countdown;
    private ConvenientBanner convenientBanner;
    private LinearLayout linear_banner;
    /**
     * Set true when scrolling settles on the last guide page; onPageScrolled consumes it to
     * navigate when the user drags again from that page.
     */
    private boolean bannerIsLast = false;
    /**
     * Becomes true only when the ad image is clicked; MSG_NAVIGATE then copies needLogin, type,
     * url, imageUrl and title into the extras of a freshly built intent.
     */
    private boolean hasArgs = false;


    /**
     * These five values come from the cached ad JSON in loadAdImage and are read only when hasArgs
     * is set.
     */
    private boolean needLogin;
    private String type;
    private String url;
    private String imageUrl;
    private String title;
    private ProtocolDialog protocolDialog;
    /**
     * True once loadAdImage has applied the ad and started the countdown; uploadDeviceInfo and
     * onStop use it to choose between resuming the countdown and starting the ad load over.
     */
    private boolean adFinished;
    // 屏幕高度加导航栏高度
    int windowHeight;

    /**
     * Handler message codes; they only need to differ from each other, since both the switch and
     * removeMessages match on them.
     */
    private final int MSG_NAVIGATE = 0x01;
    private final int MSG_REFRESH_COUNTDOWN = 0x02;
    private final int MSG_SHOW_GUIDE = 0x03;
    private final int MSG_FINISH_INITIAL = 0x04;
    // 默认展示时间为5秒
    private int countDown = 5;
    // 剩余倒计时累计
    private int lastCountDown = countDown;


    /**
     * Holds the identifier last posted by uploadDeviceInfo; it is empty when the permission was
     * refused.
     */
    private String device_id = "";



    /**
     * Fetches the profile of the signed-in user and copies it into the User singleton; checkLogin
     * calls it only after storing the token in User.
     */
    public void onLoad() {
        HttpHelper.postParams("http://api.app.example/webapp/User/getUserinfo", new HashMap<String, String>(), new TipsHttpCallback(this) {

            public void handleResponseStatus(String result) {

                try {
                    // Every field is read before any setter runs, so a missing key throws
                    // JSONException before User is touched and the profile stays as initUser left
                    // it.
                    JSONObject jsonObject = new JSONObject(result);

                    String nick_name=jsonObject.getJSONObject("result").getString("nick_name");
                    String mobile=jsonObject.getJSONObject("result").getString("mobile");
                    String sex=jsonObject.getJSONObject("result").getString("");
                    String birthday=jsonObject.getJSONObject("result").getString("birthday");
                    String height=jsonObject.getJSONObject("result").getString("height");
                    String weight=jsonObject.getJSONObject("result").getString("weight");
                    String labour_intensity=jsonObject.getJSONObject("result").getString("labour_intensity");
                    String photo=jsonObject.getJSONObject("result").getString("photo");
                    long add_time=jsonObject.getJSONObject("result").getLong("add_time");


                    User.getInstance().setNickName(nick_name);
                    User.getInstance().setMobile(mobile);
                    User.getInstance().setSex(sex);
                    User.getInstance().setBirthday(birthday);
                    User.getInstance().setHeight(height);
                    User.getInstance().setWeight(weight);
                    User.getInstance().setLabourStrength(labour_intensity);
                    User.getInstance().setPhoto(photo);
                    User.getInstance().setAdd_time(add_time);
                    // refreshUser runs only after all nine setters, so it sees the complete
                    // profile.
                    User.getInstance().refreshUser();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }

            // Failures are ignored; checkLogin has already set loginState, so navigation never
            // waits on this request.
            @Override
            public void onErr(Throwable arg0, boolean arg1) {

            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        setContentView(R.layout.activity_welcome);

        x.view().inject(this);
        // Paired with unregister in onDestroy; while registered, a FirstEvent with "login_wel" can
        // mark the user as signed in while this screen waits.
        EventBus.getDefault().register(this);
        setupWindow();

        // Until IS_AGREE_PROTOCOL is stored nothing else starts; onProtocolAgreed later calls
        // startSplash itself.
        if (!AppPrefs.getBoolean("IS_AGREE_PROTOCOL")) {
            showProtocolDialog();
        } else {
            startSplash();
        }
    }

    /**
     * Order matters here: readScreenMetrics fills the AppConstants sizes that windowHeight, the
     * image-scaling callbacks and the phone_screen field in uploadDeviceInfo all read later.
     */
    private void startSplash() {
        // When isFirstLaunch holds, signed-out users are routed to RegisteredActivity instead of
        // MainActivity, and IS_SECOND_OPEN_APP is stored so the guide frame is skipped on this
        // path.
        if (isFirstLaunch(this)) {
            homeActivityClass = RegisteredActivity.class;
            AppPrefs.putBoolean("IS_SECOND_OPEN_APP", true);
        }

        readScreenMetrics();
        // Example: a display height of 2160 pixels plus a 126-pixel navigation bar gives
        // windowHeight 2286, the target height when cropping the welcome and ad images.
        windowHeight = AppConstants.screenHeight + getNavigationBarHeight(this);

        // Fades from 30% to full opacity over 1.5 s; fillAfter keeps the opaque end state instead
        // of snapping back to the start.
        AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
        animation.setDuration(1500);
        animation.setRepeatCount(0);
        animation.setFillAfter(true);
        iv_welcome.startAnimation(animation);

        loadWelcomeImage();
        setupBanner();

        // The guide frame stays hidden until MSG_SHOW_GUIDE or showFallbackScreen decides to
        // reveal it.
        frame_giude.setVisibility(View.GONE);
        tv_countdown.setOnClickListener(this);
        // The login check runs alongside the image load; if it has not finished, the first
        // MSG_NAVIGATE simply waits for it.
        checkLogin();
    }

    /**
     * The result depends only on the channel string from AnalyticsUtils, not on any stored launch
     * count; startSplash uses it to choose RegisteredActivity.
     */
    public static boolean isFirstLaunch(Context context) {
        if (AnalyticsUtils.getChannel(context).equals("") || AnalyticsUtils.getChannel(context).equals("")) {
            return true;
        } else {
            return false;
        }
    }

    private void setupWindow() {
        // setStatusBarColor exists only from API 21, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // The first-publish badge is shown only for one channel combined with one value from
        // DeviceInfoUtil; the guide paths hide it again.
        if (AnalyticsUtils.getChannel(this).equals("Safe360") && DeviceInfoUtil.getPhoneInfo(this, 21).equals("2.5.0")) {
            iv_first_pubulish.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The request is signed with a digest of user_key, the timestamp in seconds and the stored
     * secret, concatenated in that order; changing the order changes every user_sign.
     */
    private void checkLogin() {//判断用戶是否登陆过，并获取相应信息填充用户对象
        // 获取用户标识
        String user_key = AppPrefs.getString("SKEY_USER_KEY");
        // 判断用户是否已登录
        if (!user_key.equals("")) {// 已登录
            // 访问时间戳
            String timestamp = (new Date().getTime() / 1000) + "";
            // 签名
            String user_sign = ByteUtils.digest(user_key + timestamp
                    + AppPrefs.getString("SKEY_USER_SECRET"));
            // 参数列表
            Map<String, String> params = new HashMap<>();
            params.put("user_key", user_key);
            params.put("user_sign", user_sign);
            params.put("timestamp", timestamp);

            HttpHelper.postParams(getLoginTokenURL, params, new TipsHttpCallback(this) {

                public void handleResponseStatus(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Any status other than 1 counts as a failed login, so MSG_NAVIGATE later
                        // sends the user to homeActivityClass with User cleared.
                        if (jsonObject.getInt("status") != 1) {
                            loginState = 2;
                            return;
                        }

                        JSONObject jsonObject2 = jsonObject.getJSONObject("result");
                        String user_token = jsonObject2.getString("user_token");

                        // The cached user JSON rebuilds User before the token is attached, and the
                        // same string is passed on to LoginActivity.onLoginSuccess.
                        String initString = AppPrefs.getString("SKEY_USER_INFO_STR");
                        User.getInstance().initUser(initString);
                        User.getInstance().setUserToken(user_token);

                        AnalyticsUtils.onProfileSignIn(User.getInstance().getId() + "");
                        // 获取用户信息
                        WelcomeActivity.this.onLoad();

                        // State 1 is set right after the profile request starts, without waiting
                        // for its response.
                        loginState = 1;
                        User.getInstance().pullIMNickName();
                        LoginActivity.onLoginSuccess(WelcomeActivity.this, initString);
                    } catch (JSONException e) {
                        loginState = 2;
                    }

                }

                @Override
                public void onSuc(Object result) {
                    handleResponseStatus((String) result);
                }

                @Override
                public void onErr(Throwable ex, boolean isOnCallback) {
                    loginState = 2;
                }

                @Override
                public void onFinished() {
                    // 凭证失效时已转到首页并打开注册页，启动页不再等待
                    if (loginState == 0) {
                        // Every branch of onSuc and onErr writes 1 or 2, so loginState can still
                        // be 0 here only if neither ran; finishing then stops MSG_NAVIGATE from
                        // polling every second indefinitely.
                        finish();
                    }
                }
            });
        } else {// 未登录
            // With no stored user key the state is 2 at once, so the first MSG_NAVIGATE leaves
            // immediately for homeActivityClass.
            loginState = 2;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the request or result code, a returning activity reruns the token check, and
        // loginState is overwritten by the new outcome.
        checkLogin();
    }

    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        // Only "login_wel" has an effect; it sets state 1 so MSG_NAVIGATE goes to MainActivity
        // without another token request.
        switch (event.getMsg()) {
            case "login_wel":
                loginState = 1;
                break;
        }
    }

    /**
     * Loads the cached welcome image URL; when it is empty nothing is loaded and iv_welcome keeps
     * the image from its layout.
     */
    private void loadWelcomeImage() {
        // 获取本地保存的欢迎图地址
        String welcomeUrl = AppPrefs.getStringWithDefault("welcome_url", "");

        // 地址不为空时加载图片
        if (!TextUtils.isEmpty(welcomeUrl)) {

            Glide.with(WelcomeActivity.this).load(welcomeUrl)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap loadedImage, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Only images larger than the window in both directions are rescaled;
                            // example: screen 1080 wide, windowHeight 2340, image 2160 by 5000
                            // goes through the matrix path.
                            if (loadedImage.getWidth() > AppConstants.screenWidth && loadedImage.getHeight() > windowHeight) {
                                // 调整显示比例
                                int dstWidth = AppConstants.screenWidth;
                                int dstHeight = windowHeight;

                                Matrix matrix = new Matrix();
                                // Both axes use the same factor, width ratio dstWidth over image
                                // width, so the aspect ratio is kept; in the example the factor is
                                // 0.5.
                                matrix.postScale((float) dstWidth / loadedImage.getWidth(), (float) dstWidth / loadedImage.getWidth());
                                // If the scaled height falls short of the window, the whole image
                                // is kept; in the example 5000 times 0.5 gives 2500, which is not
                                // shorter than 2340.
                                if (((float) dstWidth * loadedImage.getHeight() / loadedImage.getWidth()) < dstHeight) {
                                    loadedImage = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight(), matrix, true);
                                } else {
                                    // differ is how many source rows exceed the window's aspect:
                                    // 5000 minus 2340 times 2160 over 1080 gives 320 rows, cut
                                    // from the top so the bottom 4680 rows scale to 1080 by 2340.
                                    int differ = loadedImage.getHeight() - (dstHeight * loadedImage.getWidth() / dstWidth);
                                    loadedImage = Bitmap.createBitmap(loadedImage, 0, differ, loadedImage.getWidth(), loadedImage.getHeight() - differ, matrix, true);
                                }
                            } else {
                                // Images not larger than the window in both directions are left
                                // unscaled and CENTER_CROP fills the view with them.
                                iv_welcome.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }

                            iv_welcome.setImageBitmap(loadedImage);
                        }
                    });
        }
    }


    /**
     * Looks up the platform status bar dimension by name and returns 0 when the resource id is not
     * found.
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Adds the platform navigation_bar_height only when getIdentifier returns a nonzero id for
     * config_showNavigationBar; otherwise 0, and windowHeight equals the screen height.
     */
    public int getNavigationBarHeight(Context context) {
        int result = 0;
        int hasNavigationBar = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");//判断是否有NavigationBar
        if (hasNavigationBar != 0) {
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");//获取NavigationBar的高度
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void setupBanner() {
        linear_banner = (LinearLayout) findViewById(R.id.linear_banner);
        final List<BannerBean> banners = new ArrayList<>();
        banners.add(new BannerBean("", "", R.mipmap.big_guide_1));
        banners.add(new BannerBean("", "", R.mipmap.big_guide_2));
        banners.add(new BannerBean("", "", R.mipmap.big_guide_3));
        banners.add(new BannerBean("", "", R.mipmap.big_guide_4));
        View profileView = BannerViews.createLocalBannerView(WelcomeActivity.this, banners, -1);
        convenientBanner = (ConvenientBanner) profileView.findViewById(R.id.convenient_banner1);
        // Looping is off so the last page is a true end; the swipe-past-the-end detection in
        // onPageScrolled depends on that.
        convenientBanner.setCanLoop(false);
        convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Fires only when the user drags again after the pager has settled on the last
                // page, because bannerIsLast is set at idle and the position stays last while
                // over-dragging.
                if (bannerIsLast && i == banners.size() - 1) {
                    // Reset before sending because onPageScrolled fires many times per drag;
                    // without it MSG_NAVIGATE would be queued repeatedly.
                    bannerIsLast = false;
                    showProgress();
                    handler.sendEmptyMessage(MSG_NAVIGATE);
                }
            }

            @Override
            public void onPageSelected(int i) {
                // The enter button appears only on the last of the four pages.
                if (i == banners.size() - 1) {
                    iv_enter.setVisibility(View.VISIBLE);
                } else {
                    iv_enter.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                switch (i) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Recomputed at every idle state, so settling back on an earlier page
                        // clears the flag.
                        if (convenientBanner.getCurrentItem() == banners.size() - 1) {
                            bannerIsLast = true;
                        } else {
                            bannerIsLast = false;
                        }
                        break;
                }
            }
        });

        // Inserted as the first child of linear_banner, and the banner's text row is then hidden.
        linear_banner.addView(profileView, 0);
        profileView.findViewById(R.id.linear_text).setVisibility(View.GONE);
        // Tapping enter does the same as swiping past the last page: show progress and navigate
        // once login is settled.
        iv_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgress();
                handler.sendEmptyMessage(MSG_NAVIGATE);
            }
        });

        // The background thread only logs the size of AppConstants.DeviceConstants.allProduct;
        // nothing reads a result from it.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.logInfo("ConstValues.DevicesConst.allProduct.size() : " + AppConstants.DeviceConstants.allProduct.size());
            }
        });
        thread.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.logVerbose("ActivityCompat.onStart");

        // Returns early until the protocol is accepted; onProtocolAgreed then performs the same
        // permission-or-upload step, since this onStart has already passed.
        if(!AppPrefs.getBoolean("IS_AGREE_PROTOCOL")) {
            return;
        }

        // Request code 1 is the one handled in onRequestPermissionsResult.
        if (SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0])) {
            ActivityCompat.requestPermissions(this,
                    new String[]{SystemSettingsUtil.REQUIRED_PERMISSIONS[0]},
                    1);
        } else {
            uploadDeviceInfo(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // All four messages are removed so no countdown tick or navigation fires while stopped;
        // the next onStart restarts the chain through uploadDeviceInfo.
        handler.removeMessages(MSG_REFRESH_COUNTDOWN);
        handler.removeMessages(MSG_FINISH_INITIAL);
        handler.removeMessages(MSG_NAVIGATE);
        handler.removeMessages(MSG_SHOW_GUIDE);
        // 未展示广告时重置倒计时
        if(!adFinished) {
            // Example: with countDown 5 and 3 seconds left, a loaded ad keeps lastCountDown 3 and
            // resumes there, while an unloaded one restarts from 5.
            lastCountDown = countDown;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A cancelled request yields an empty grantResults and counts as denial; either way
        // uploadDeviceInfo runs, so the splash proceeds whatever the user answers.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtils.logDebug("permission is granted after requested！");
                    uploadDeviceInfo(true);
                } else {
                    uploadDeviceInfo(false);
                    // Permission is denied after requested.
                    LogUtils.logDebug("permission is not granted after requested！");
                }
            }
        }
    }

    /**
     * Besides posting device data, this is the step that moves the splash forward once the
     * permission question is settled, so every onStart passes through it.
     */
    private void uploadDeviceInfo(boolean isGranted ) {//上传设备相关信息到服务器
        String add_url =  "http://api.app.example/webapp/Common/add";
        Map<String, String> map = new HashMap<>();
        // Permission-dependent identifiers are sent as empty strings when the permission is not
        // granted.
        device_id = isGranted ? DeviceInfoUtil.getPhoneInfo(WelcomeActivity.this, 2) + "" : "";
        map.put("", device_id);
        map.put("app_version", DeviceInfoUtil.getPhoneInfo(WelcomeActivity.this, 21) + "");
        map.put("way", AnalyticsUtils.getChannel(WelcomeActivity.this) + "");
        map.put("phone_sn", isGranted ? DeviceInfoUtil.getPhoneInfo(this, 24) : "");
        map.put("phone_version", DeviceInfoUtil.getPhoneInfo(this, 23) + "");
        map.put("country", DeviceInfoUtil.getPhoneInfo(this, 29) + "");
        map.put("language", DeviceInfoUtil.getPhoneInfo(this, 28) + "");
        map.put("network", DeviceInfoUtil.getPhoneInfo(this, 26) + "");
        map.put("request_platform", "Android");
        map.put("", DeviceInfoUtil.getPhoneInfo(this, 27) + "");
        map.put("phone_brand", DeviceInfoUtil.getPhoneInfo(this, 31) + "");
        // The value is height then width as stored by readScreenMetrics, for example "2160*1080".
        map.put("phone_screen", AppConstants.screenHeight + "*" + AppConstants.screenWidth);
        map.put("phone_seller", DeviceInfoUtil.getPhoneInfo(this, 16));
        map.put("wifi_mac", DeviceInfoUtil.getPhoneInfo(this, 30));
        HttpHelper.postBody(add_url, map, new BaseHttpCallback() {

            @Override
            public void onErr(Throwable arg0, boolean arg1) {
            }

            @Override
            public void onSuc(Object result) {
                parseMinCode((String) result);
            }

            @Override
            public void onUnEmptyErrorResult(HttpException e) throws JSONException {

            }

            public void parseMinCode(String result) {
                // The contains check skips JSON parsing when the field is absent; a non-numeric
                // value throws inside the try and leaves notifyCount unchanged.
                if (result.contains("min_code")) {
                    try {
                        AppConstants.notifyCount = Integer.parseInt(new JSONObject(result).getString("min_code"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // On a first pass MSG_FINISH_INITIAL fires after 2000 ms, so the welcome image shows alone
        // for at least that long before loadAdImage runs.
        if(!adFinished) {
            // 加载闪屏广告
            handler.sendEmptyMessageDelayed(MSG_FINISH_INITIAL, 2000);
        } else {
            // After a stop with the ad already loaded, the countdown resumes from the preserved
            // lastCountDown instead of reloading the ad.
            handler.sendEmptyMessage(MSG_REFRESH_COUNTDOWN);
        }
    }

    private void loadAdImage() {
        // 获取本地保存的广告图地址及广告信息
        String adUrl = AppPrefs.getStringWithDefault("ad_url", "");
        // The JSON holds the ad's details; an empty ad URL or a parse error both fall through to
        // showFallbackScreen.
        String adUrlJson = AppPrefs.getStringWithDefault("ad_url_json", "");

        // 地址不为空时加载广告
        if (!TextUtils.isEmpty(adUrl)) {
            try {
                JSONObject adUrlInfo = new JSONObject(adUrlJson);
                final JSONObject extra = adUrlInfo.optJSONObject("result");

                // The bitmap arrives asynchronously while the fields below are set at once, so the
                // countdown can start while the welcome image is still showing.
                Glide.with(WelcomeActivity.this).load(adUrl)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(Bitmap loadedImage, GlideAnimation<? super Bitmap> glideAnimation) {
                                // Same cropping as loadWelcomeImage, but with >=, so an image
                                // exactly the window's size also goes through the matrix path.
                                if (loadedImage.getWidth() >= AppConstants.screenWidth && loadedImage.getHeight() >= windowHeight) {
                                    // 调整显示比例
                                    int dstWidth = AppConstants.screenWidth;
                                    int dstHeight = windowHeight;

                                    Matrix matrix = new Matrix();
                                    matrix.postScale((float) dstWidth / loadedImage.getWidth(), (float) dstWidth / loadedImage.getWidth());
                                    if (((float) dstWidth * loadedImage.getHeight() / loadedImage.getWidth()) < dstHeight) {
                                        loadedImage = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight(), matrix, true);
                                    } else {
                                        int differ = loadedImage.getHeight() - (dstHeight * loadedImage.getWidth() / dstWidth);
                                        loadedImage = Bitmap.createBitmap(loadedImage, 0, differ, loadedImage.getWidth(), loadedImage.getHeight() - differ, matrix, true);
                                    }

                                } else {
                                    iv_welcome.setScaleType(ImageView.ScaleType.CENTER_CROP);

                                }


                                iv_welcome.setImageBitmap(loadedImage);


                            }

                        });

                // A login_limit of 1 is passed on as needLogin to the next activity.
                needLogin = extra.optInt("login_limit") == 1;
                type = "" + extra.optInt("type");
                url = extra.optString("info");
                imageUrl = extra.optString("image_url");
                title = extra.optString("name");
                // The value is counted down one step per second by MSG_REFRESH_COUNTDOWN; a
                // missing field gives 0, so the label shows 0 and MSG_SHOW_GUIDE follows at once.
                countDown = extra.optInt("minutes");
                lastCountDown = countDown;

                // The first tick is immediate and makes tv_countdown visible, since lastCountDown
                // still equals countDown.
                handler.sendEmptyMessage(MSG_REFRESH_COUNTDOWN);

                // Once set, a later onStart resumes the countdown rather than loading the ad
                // again.
                adFinished = true;
                iv_welcome.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pending steps are cleared before sending so only one navigation is
                        // queued.
                        handler.removeMessages(MSG_NAVIGATE);
                        handler.removeMessages(MSG_REFRESH_COUNTDOWN);
                        handler.removeMessages(MSG_SHOW_GUIDE);
                        handler.sendEmptyMessage(MSG_NAVIGATE);
                        // hasArgs is set after the send yet is still seen by MSG_NAVIGATE, because
                        // the handler runs that message on the main thread only after this onClick
                        // returns.
                        hasArgs = true;
                        EventTracker.markClick(WelcomeActivity.this, "");
                        AnalyticsUtils.onEvent(WelcomeActivity.this, "", null);
                        ClickStatistics.recordClick(WelcomeActivity.this, "", extra.optInt("") + "");
                    }
                });

            } catch (JSONException e) {
                showFallbackScreen();
            }
        } else {
            showFallbackScreen();
        }
    }

    private String getLoginTokenURL = "https://api.app.example/webapp/User/getToken";
    /**
     * Written by the checkLogin callbacks and the FirstEvent subscriber; read by the MSG_NAVIGATE
     * poll and by onFinished.
     */
    private int loginState = 0;//0-未确定，1-登陆成功，2-登陆失败 或未登陆
    /**
     * Used when no ad is cached or its JSON fails to parse; mirrors MSG_SHOW_GUIDE but waits 1 s
     * on a background thread before navigating, and no countdown is shown.
     */
    private void showFallbackScreen() {
        // 判断引导页是否首次展示
        if (!AppPrefs.getBoolean("IS_SECOND_OPEN_APP")) {
            frame_giude.setVisibility(View.VISIBLE);
            iv_first_pubulish.setVisibility(View.GONE);
        } else {
            frame_giude.setVisibility(View.GONE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        // The handler was created on the main thread, so this message is handled
                        // there even though it is posted from the sleeping thread.
                        handler.sendEmptyMessage(MSG_NAVIGATE);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Sends a subset of the fields of uploadDeviceInfo and does not touch the handler;
     * MSG_NAVIGATE calls it for signed-in users just before leaving.
     */
    private void uploadBasicDeviceInfo(boolean isGranted ) {//上传设备相关信息到服务器
        String add_url =  "http://api.app.example/webapp/Common/add";
        Map<String, String> map = new HashMap<>();
        map.put("", isGranted ? DeviceInfoUtil.getPhoneInfo(WelcomeActivity.this, 2) + "" : "");
        map.put("app_version", DeviceInfoUtil.getPhoneInfo(WelcomeActivity.this, 21) + "");
        map.put("way", AnalyticsUtils.getChannel(WelcomeActivity.this) + "");
        map.put("phone_sn", isGranted ? DeviceInfoUtil.getPhoneInfo(this, 24) : "");
        map.put("phone_version", DeviceInfoUtil.getPhoneInfo(this, 23) + "");
        map.put("country", DeviceInfoUtil.getPhoneInfo(this, 29) + "");
        map.put("language", DeviceInfoUtil.getPhoneInfo(this, 28) + "");
        map.put("network", DeviceInfoUtil.getPhoneInfo(this, 26) + "");
        map.put("request_platform", "Android");
        map.put("", DeviceInfoUtil.getPhoneInfo(this, 27) + "");
        HttpHelper.postBody(add_url, map, new BaseHttpCallback() {

            @Override
            public void onErr(Throwable arg0, boolean arg1) {
            }

            @Override
            public void onSuc(Object result) {
                parseMinCode((String) result);
            }

            @Override
            public void onUnEmptyErrorResult(HttpException e) throws JSONException {

            }

            public void parseMinCode(String result) {
                if (result.contains("min_code")) {
                    try {
                        AppConstants.notifyCount = Integer.parseInt(new JSONObject(result).getString("min_code"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void readScreenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //通过WindowManager获取

        AppConstants.screenWidth = dm.widthPixels;
        // Written into static AppConstants fields that loadWelcomeImage, loadAdImage and
        // uploadDeviceInfo read afterwards.
        AppConstants.screenHeight = dm.heightPixels;
    }

    @Override
    public void onClick(View v) {

        // Tapping the countdown skips the rest of the ad: pending steps are cancelled and
        // MSG_SHOW_GUIDE is sent at once.
        switch (v.getId()) {
            case R.id.tv_count:

                handler.removeMessages(MSG_NAVIGATE);
                handler.removeMessages(MSG_REFRESH_COUNTDOWN);
                handler.removeMessages(MSG_SHOW_GUIDE);
                handler.sendEmptyMessage(MSG_SHOW_GUIDE);
                // 避免重复点击
                tv_countdown.setClickable(false);
                break;
        }
    }

    /**
     * Created as a field initializer on the main thread, so every message runs on the UI thread,
     * where the views may be touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 跳至首页
                case MSG_NAVIGATE:
                    LogUtils.logHttpInfoChunked("----status-----" + loginState);


                    // While login is undecided the step reposts itself every second; the loop ends
                    // once checkLogin, the FirstEvent subscriber or onFinished settles it.
                    if (loginState == 0) {
                        handler.sendEmptyMessageDelayed(MSG_NAVIGATE, 1000);
                    } else if (loginState == 1) {
                        Intent intent = null;
                        // An incoming intent carrying "intentCode" is reused with its component
                        // rewritten, so all its extras reach MainActivity; ad extras are added
                        // only to a freshly built intent.
                        if (getIntent() != null && getIntent().hasExtra("intentCode")) {
                            intent = getIntent();
                            intent.setComponent(new ComponentName(WelcomeActivity.this, MainActivity.class));
                        } else {
                            intent = new Intent(WelcomeActivity.this, MainActivity.class);
                            if (hasArgs) {
                                intent.putExtra("withArg", true);
                                intent.putExtra("needLogin", needLogin);
                                intent.putExtra("type", type);
                                intent.putExtra("url", url);
                                intent.putExtra("imgUrl", imageUrl);
                                intent.putExtra("title", title);
                            }
                        }

                        // The permission is checked again here, since it may have changed after
                        // the earlier request.
                        boolean canGetPhoneState = !SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0]);
                        uploadBasicDeviceInfo(canGetPhoneState);

                        WelcomeActivity.this.startActivity(intent);
                        WelcomeActivity.this.finish();
                    } else if (loginState == 2) {
                        // Signed-out users go to homeActivityClass, MainActivity or
                        // RegisteredActivity after isFirstLaunch, and User is cleared so no cached
                        // profile carries over.
                        Intent intent = null;
                        if (getIntent() != null && getIntent().hasExtra("intentCode")) {
                            intent = getIntent();
                            intent.setComponent(new ComponentName(WelcomeActivity.this, homeActivityClass));
                        } else {
                            intent = new Intent(WelcomeActivity.this, homeActivityClass);
                            if (hasArgs) {
                                intent.putExtra("withArg", true);
                                intent.putExtra("needLogin", needLogin);
                                intent.putExtra("type", type);
                                intent.putExtra("url", url);
                                intent.putExtra("imgUrl", imageUrl);
                                intent.putExtra("title", title);
                            }
                        }

                        User.getInstance().clearUser();
                        WelcomeActivity.this.startActivity(intent);
                        WelcomeActivity.this.finish();
                    }
                    break;
                // 刷新倒计时
                case MSG_REFRESH_COUNTDOWN:
                    // The label is made visible only on the first tick; example: countDown 5 shows
                    // 5, then 4, 3, 2, 1 and 0 a second apart, and at 0 the guide step runs, about
                    // 5 s in all.
                    if (lastCountDown == countDown) {
                        tv_countdown.setVisibility(View.VISIBLE);
                    }

                    SpannableString spannableString = new SpannableString(lastCountDown + "");
                    // The red span covers the whole number, however many digits it has.
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_ff6158)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_countdown.setText(spannableString);
                    // 倒计时完成，显示引导页
                    if (lastCountDown == 0) {
                        handler.sendEmptyMessage(MSG_SHOW_GUIDE);
                    } else {
                        lastCountDown--;
                        // 一秒后继续倒计时
                        handler.sendEmptyMessageDelayed(MSG_REFRESH_COUNTDOWN, 1000);
                    }
                    break;
                // 判断并展示引导页
                case MSG_SHOW_GUIDE:
                    // 判断引导页是否首次展示
                    if (!AppPrefs.getBoolean("IS_SECOND_OPEN_APP")) {
                        // On first run the guide frame stays up and navigation waits for iv_enter
                        // or a swipe past the last page.
                        frame_giude.setVisibility(View.VISIBLE);
                        iv_first_pubulish.setVisibility(View.GONE);
                    } else {
                        frame_giude.setVisibility(View.GONE);
                        handler.sendEmptyMessage(MSG_NAVIGATE);
                    }
                    break;

                case MSG_FINISH_INITIAL:
                    // Entry point of the ad phase, scheduled by uploadDeviceInfo.
                    loadAdImage();
                    break;

                default:
                    // Any other message code starts homeActivityClass, shows an "error" toast and
                    // closes the screen.
                    startActivity(new Intent(WelcomeActivity.this, homeActivityClass));
                    ToastUtils.showToast(WelcomeActivity.this, "error");
                    finish();
                    break;

            }
        }
    };

    /**
     * Defaults to MainActivity; startSplash switches it to RegisteredActivity on first launch, and
     * it is the target for signed-out navigation and the default branch.
     */
    Class homeActivityClass = MainActivity.class;

    @Override
    public void onProtocolAgreed() {
        // Acceptance is stored first so later launches pass the checks in onCreate and onStart,
        // then the steps those methods skipped on this launch run here.
        AppPrefs.putBoolean("IS_AGREE_PROTOCOL", true);
        startSplash();

        if (SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0])) {
            ActivityCompat.requestPermissions(this,
                    new String[]{SystemSettingsUtil.REQUIRED_PERMISSIONS[0]},
                    1);
        } else {
            uploadDeviceInfo(true);
        }
    }

    @Override
    public void onProtocolRejected() {
        // The flag stays unset, so the dialog appears again on the next launch.
        finish();
    }

    private void showProtocolDialog() {
        // The dialog is created once and reused, and the isShowing check keeps it from being shown
        // twice.
        if (protocolDialog == null) {
            protocolDialog = new ProtocolDialog(this);
            protocolDialog.setProtocolListener(this);
        }
        if (!protocolDialog.isShowing()) {
            protocolDialog.show();
        }
    }
}
