/*
 * Shows one recipe's detail for a Wi-Fi cooking device and lets the user send it to that device as
 * a preference. onCreate reads the device MAC and recipe id from the intent, looks the device up
 * in DeviceManager and calls onLoad. The HTTP callback in onLoad fills the banner, texts,
 * ingredient list and step list, and stores the calories, the hypoglycemic value and the equipment
 * code bytes. Pressing the set-prefer button builds a command from those stored values and the
 * title text, sends it and leaves a progress dialog open. While the activity is started it is a
 * callback of the device, and onRecvPipeData closes that dialog when a matching reply arrives.
 */
package com.telnolio.glycuresis.ui.mian.part_mine.device;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.CookStepAdapter;
import com.telnolio.glycuresis.adapter.FoodAdapter3;
import com.telnolio.glycuresis.bean.BannerBean;
import com.telnolio.glycuresis.bean.DeviceBean;
import com.telnolio.glycuresis.bean.FoodBean;
import com.telnolio.glycuresis.bean.SimpleListDataBean;
import com.telnolio.glycuresis.bean.WIFIDeviceBean;
import com.telnolio.glycuresis.customview.ListViewInScrollView;
import com.telnolio.glycuresis.customview.ObservableScrollView;
import com.telnolio.glycuresis.holder.BannerHolder;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.DeviceBaseActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.device.hypogly_cooker.HypoglyCookerDevice;
import com.telnolio.glycuresis.utils.ByteUtil;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.DeviceManager;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.SpanUtil;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CookPreferDetailActivity extends DeviceBaseActivity implements DeviceCallback {

    @ViewInject(R.id.tv_center)
    private TextView titleView;

    @ViewInject(R.id.tv_vegetable_name)
    private TextView vegetableNameView;

    @ViewInject(R.id.tv_vegetable_describe1)
    private TextView describe1View;

    @ViewInject(R.id.tv_vegetable_describe2)
    private TextView describe2View;

    @ViewInject(R.id.tv_total_calorise)
    private TextView totalCaloriesView;

    @ViewInject(R.id.tv_tips)
    private TextView tipsView;

    @ViewInject(R.id.btn_now_begin)
    private Button nowBeginButton;

    @ViewInject(R.id.btn_yy_begin)
    private Button yyBeginButton;

    @ViewInject(R.id.btn_set_prefer)
    private Button setPreferButton;

    @ViewInject(R.id.banner)
    private ConvenientBanner banner;

    @ViewInject(R.id.lv_compose_food)
    private ListViewInScrollView composeFoodList;

    @ViewInject(R.id.lv_make_step)
    private ListViewInScrollView makeStepList;

    @ViewInject(R.id.scroll_view)
    private ObservableScrollView scrollView;
    /**
     * Both adapters wrap foodList and stepList, which onLoad fills in place before calling
     * notifyDataSetChanged.
     */
    private FoodAdapter3 foodAdapter;
    private CookStepAdapter stepAdapter;
    /**
     * Scroll distance in pixels, converted from 250dp, over which the title fades in.
     */
    private int titleHeight;
    /**
     * Found by MAC in onCreate; onStart, onStop and the click handler all dereference it, so the
     * MAC must map to a device registered in DeviceManager.
     */
    private WIFIDeviceBean wifiDevice;
    private int cookId;
    private String productId;
    private List<BannerBean> bannerList = new ArrayList<>();
    private List<FoodBean> foodList = new ArrayList<>();
    private List<SimpleListDataBean> stepList = new ArrayList<>();
    /**
     * Stays null unless the detail response has at least one equipment entry; it is passed to
     * buildDataCommand5 unchanged.
     */
    private byte[] commandBytes = null;
    /**
     * Both stay 0 until onLoad parses them. At send time calories is cast to short, which keeps
     * only its low 16 bits (70000 becomes 4464), and hypoglycemic is cast to byte, which keeps the
     * low 8 bits (300 becomes 44).
     */
    private int calories = 0;
    private int hypoglycemic = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cook_book_detail);
        x.view().inject(this);
        titleHeight = DensityUtils.dp2px(this, 250.0F);
        foodAdapter = new FoodAdapter3(this, foodList);
        composeFoodList.setAdapter(foodAdapter);
        stepAdapter = new CookStepAdapter(this, stepList);
        makeStepList.setAdapter(stepAdapter);
        scrollView.setScrollViewListener(new ObservableScrollView.OnScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                LogUtils.logInfo("y---> " + y);
                // Multiplying by 1f makes this float division; with int division the ratio would
                // stay 0 until y reached titleHeight. With titleHeight 500px, y = 250 gives alpha
                // 0.5, and scrolling past titleHeight gives a ratio above 1.
                titleView.setAlpha((y * 1f / titleHeight) * 1f);
            }
        });
        String mac = getIntent().getStringExtra("INTENT_MAC");

        // Defaults to 0 when the intent has no id extra; onLoad sends it as the recipe id.
        cookId = getIntent().getIntExtra("id", 0);
        wifiDevice = (WIFIDeviceBean) DeviceManager.getInstance().getDeviceByMac(mac);
        productId = wifiDevice.getProductID();
        // The start-now and scheduled-start buttons are hidden, so on this screen only the
        // set-prefer button acts on the device.
        nowBeginButton.setVisibility(View.GONE);
        yyBeginButton.setVisibility(View.GONE);
        setPreferButton.setVisibility(View.VISIBLE);
        onLoad();
    }

    @Event({R.id.iv_left, R.id.btn_set_prefer})
    private void onViewClicked(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.btn_set_prefer:
                if (wifiDevice != null || !TextUtils.isEmpty(productId)) {
                    // The dialog stays up until onRecvPipeData sees the device's reply, and that
                    // handler acts only while it is showing.
                    showProgress();

                    // Only this product ID builds and sends a command; the branch for the _2
                    // variant is empty, so for it nothing is sent.
                    if (productId.equals("1607d2b1a4bdd8001607d2b1a4bdd801")) {

                        // The cast requires the device registered under this product ID to be a
                        // HypoglyCookerDevice.
                        HypoglyCookerDevice device = (HypoglyCookerDevice) wifiDevice;
                        // The title text is the recipe name set in onLoad; if the detail has not
                        // loaded yet, calories and hypoglycemic are still 0 and commandBytes is
                        // still null.
                        byte[] setPreferBytes = device.getCmdFactory()
                                .buildDataCommand5(titleView.getText().toString(),
                                        commandBytes,
                                        ByteUtil.shortToBytesBE((short) calories), (byte) hypoglycemic);
                        sendData(wifiDevice, setPreferBytes);
                        // Leaves the switch here, so the outer break is reached only by the other
                        // paths.
                        break;
                    } else if (productId.equals("1607d2b1a4bdd8001607d2b1a4bdd801_2")) {

                    }
                } else {
                    ToastUtils.showToast(getString(R.string.tips_unable_device));
                }


                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        banner.c();
    }

    private void onLoad() {

        Map<String, String> params = new HashMap<>();
        // The id is sent as a decimal string, for example 42 becomes "42".
        params.put("id", cookId + "");
        HttpHelper.getParams("http://api.example/webapp/Cookindex/detail", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object o) {
                String result = (String) o;
                // Only bannerList is cleared here; foodList and stepList are appended to, and
                // onLoad runs once from onCreate.
                bannerList.clear();
                try {
                    // Every section reads required keys under "result"; a missing key or a wrong
                    // type throws and jumps to the catch, leaving all later sections unfilled
                    // while earlier ones keep what was set.
                    JSONObject jsonObject = new JSONObject(result).getJSONObject("result");

                    JSONArray imageArray = jsonObject.getJSONArray("imageList");
                    for (int i = 0; i < imageArray.length(); i++) {
                        String url = imageArray.getString(i);
                        // Only the image URL is filled; the other bean fields are null or 0.
                        BannerBean bannerBean = new BannerBean(null, null, url, 0, null);
                        bannerList.add(bannerBean);
                    }
                    // Called before the remaining fields are parsed, so the banner shows even when
                    // a later key is missing.
                    initBanner();
                    //===================菜名相关===========================
                    JSONObject cookObject = jsonObject.getJSONObject("cookList");
                    String names = cookObject.getString("name");
                    String abstractStr = cookObject.getString("abstract");
                    // Both are kept for the set-prefer command; getInt throws if either value is
                    // not a number.
                    calories = cookObject.getInt("allenergykcal");
                    hypoglycemic = cookObject.getInt("hypoglycemic");
                    // The title also serves as the name text passed to buildDataCommand5 when the
                    // button is pressed.
                    titleView.setText(names);
                    vegetableNameView.setText(names);
                    String calories_pre100 = jsonObject.getString("calories_pre100");
                    String remarks = cookObject.getString("remarks");
                    // The per-100 calories value goes into the format string together with the
                    // literal "100", followed by the R.string.enable_eat text in brackets.
                    describe1View.setText(getString(R.string.time_with_unit_qianka_per_meter, calories_pre100, "100") + "( " + getString(R.string.enable_eat) + " )");
                    describe2View.setText(abstractStr);
                    tipsView.setText(remarks);
                    //===================配料=========================
                    JSONArray ingredientArray = jsonObject.getJSONArray("ingredient");
                    for (int i = 0; i < ingredientArray.length(); i++) {
                        JSONObject weightObject = ingredientArray.getJSONObject(i);
                        int id = weightObject.getInt("ingredient_id");
                        String name = weightObject.getString("ingredient_name");
                        String weight = weightObject.getString("ingredient_weight");
                        // The weight string fills the gram-unit format resource, and the
                        // ingredient id is set afterwards through setId.
                        FoodBean foodBean = new FoodBean(null, name, getString(R.string.time_with_unit_ke, weight), 0);
                        foodBean.setId(id);
                        foodList.add(foodBean);
                    }
                    foodAdapter.notifyDataSetChanged();
                    // ================ 总热量=====================
                    String calories_sum = jsonObject.getString("calories_sum");
                    totalCaloriesView.setText("≈" + getString(R.string.time_with_unit_qianka, calories_sum));
                    // Only the calories_sum substring gets the yellow text style, not the ≈ sign
                    // or the unit.
                    SpanUtil.setTextAppearanceForAll(totalCaloriesView, R.style.TextAppearanceYellow, new String[]{calories_sum});
                    // ===================烹饪步骤===============
                    JSONArray stepArray = jsonObject.getJSONArray("stepList");
                    for (int j = 0; j < stepArray.length(); j++) {
                        JSONObject tempObject = stepArray.getJSONObject(j);
                        String url = tempObject.getString("image_url");
                        String brief = tempObject.getString("brief");
                        SimpleListDataBean simpleListDataBean = new SimpleListDataBean(url, brief, null, 0);
                        stepList.add(simpleListDataBean);
                    }
                    stepAdapter.notifyDataSetChanged();

                    // ===============烹饪设备============
                    JSONArray equipArray = jsonObject.getJSONArray("equipment");
                    // With an empty equipment array commandBytes stays null; otherwise only the
                    // first entry's code string is converted by ByteUtil.hexStringToBytes.
                    if (equipArray.length() != 0) {
                        JSONObject eqObject = equipArray.getJSONObject(0);
                        String code = eqObject.getString("code");
                        commandBytes = ByteUtil.hexStringToBytes(code);
                    }

                } catch (Exception e) {
                    // Parsing errors are only printed, and nothing is shown to the user.
                    e.printStackTrace();
                }

            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {

            }
        });

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so device replies reach onRecvPipeData only while
        // the activity is started.
        wifiDevice.addCallBack(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        wifiDevice.removeCallBack(this);
    }

    private void initBanner() {

        banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
            @Override
            public BannerHolder createHolder() {
                return new BannerHolder();
            }
        }, bannerList);
        // Page indicators, and the auto-turning every 6000 ms below, are set up only when there
        // are two or more images.
        if (bannerList.size() > 1) {
            banner.a(new int[]{R.mipmap.point_normal_white, R.mipmap.point_selected_yellow})
                    .a(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        }

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (bannerList.size() > 1) {
            banner.startTurning(6000L);
        }
    }

    @Override
    public void onDeviceStateChanged(io.xlink.wifi.sdk.c_2 device, int state) {

    }

    @Override
    public void onDeviceDataReceived(io.xlink.wifi.sdk.c_2 device, List<io.xlink.wifi.sdk.a.a_2> dataPoints, int command) {

    }

    @Override
    public void onRecvPipeData(short clientId, io.xlink.wifi.sdk.c_2 device, byte[] data, DeviceBean deviceBean) {
        // The progress dialog is up only after a set-prefer send, so replies that arrive at other
        // times are ignored.
        if (progressDialog.isShowing()) {
            // The length check keeps data[5] in bounds; for example a 5-byte packet is skipped
            // rather than throwing.
            if (productId.equals("1607d2b1a4bdd8001607d2b1a4bdd801") && data.length > 5 && data[5] == (byte) 0x13) {
                dismissProgress();
                // The toast text is fixed, and only this one product ID is checked.
                ToastUtils.showToast("设置偏好成功");
            }
        }


    }

    @Override
    public void onCommandReceived(short clientId, io.xlink.wifi.sdk.c_2 device, byte[] data) {

    }
}
