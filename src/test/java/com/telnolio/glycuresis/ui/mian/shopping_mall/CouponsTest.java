package com.telnolio.glycuresis.ui.mian.shopping_mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.CouponInfo;
import com.telnolio.glycuresis.dialog.TipsMessageDialog;
import com.telnolio.glycuresis.ui.mian.CouponListFragment;
import com.telnolio.glycuresis.ui.mian.MyCouponActivity;
import com.telnolio.glycuresis.zxing.activity.AddByTwoDimenActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My coupons by state, redeeming a coupon code typed or scanned, and the coupon rules. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {
    @Rule
    public AppServerRule app = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    private String member;
    private MyCouponActivity coupons;

    private JSONObject coupon(String name, String code, long toTime) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        return MallData.post(app, "/Coupon/add", new JSONObject().put("name", name).put("description", name + "\n#5#")
                .put("discount", "5").put("coupon", code).put("from_time", String.valueOf(now - 86400 * 30))
                .put("to_time", String.valueOf(toTime)));
    }

    private void take(JSONObject coupon) throws Exception {
        MallData.post(app, "/Coupon/receive", new JSONObject().put("member_id", member).put("cpns_id", coupon.getString("cpns_id")));
    }

    private void open() throws Exception {
        driver.start(new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class));
        coupons = driver.until(MyCouponActivity.class);
    }

    /** The coupons the page of the given tab lists, once it has loaded some. */
    @SuppressWarnings("unchecked")
    private RecyclerArrayAdapter<CouponInfo.Coupon> page(int tab) throws Exception {
        ViewPager pager = coupons.findViewById(R.id.coupon_viewpager);
        pager.setCurrentItem(tab);
        driver.run(300);
        CouponListFragment fragment = (CouponListFragment) pager.getAdapter().instantiateItem(pager, tab);
        final RecyclerArrayAdapter<CouponInfo.Coupon> listed = (RecyclerArrayAdapter<CouponInfo.Coupon>)
                ((EasyRecyclerView) fragment.getView().findViewById(R.id.rv_coupon)).getRecyclerView().getAdapter();
        driver.until(() -> listed.m() > 0);
        return listed;
    }

    @Test
    public void myCouponsAreListedByStateWithTheirRules() throws Exception {
        member = MallData.signIn(app, "13700000051");
        long now = System.currentTimeMillis() / 1000;
        take(coupon("满20减5", "A1", now + 864000));
        take(coupon("过期券", "A2", now - 86400));
        coupon("新人券", "A3", now + 864000);
        open();

        RecyclerArrayAdapter<CouponInfo.Coupon> unused = page(0);
        assertEquals(1, unused.m());
        assertEquals("满20减5", unused.h(0).getName());
        assertEquals("过期券", page(2).h(0).getName());
        assertEquals("新人券", page(3).h(0).getName());

        coupons.findViewById(R.id.tv_coupon).performClick();
        assertTrue(driver.dialog() instanceof TipsMessageDialog);
    }

    @Test
    public void aRefreshAnsweredAfterTheScreenIsLeftIsDropped() throws Exception {
        member = MallData.signIn(app, "13700000054");
        take(coupon("满20减5", "A1", System.currentTimeMillis() / 1000 + 864000));
        open();
        page(0);
        ViewPager pager = coupons.findViewById(R.id.coupon_viewpager);
        CouponListFragment fragment = (CouponListFragment) pager.getAdapter().instantiateItem(pager, 0);
        synchronized (app.server()) { // the answer is held back until the person has left
            fragment.onRefresh();
            AppDriver.click(coupons.findViewById(R.id.iv_left));
            driver.until(() -> coupons.isDestroyed());
        }
        AppServerRule.settle();
    }

    @Test
    public void aCodeIsRedeemedIntoTheUnusedCoupons() throws Exception {
        member = MallData.signIn(app, "13700000052");
        coupon("兑换券", "GIFT5", System.currentTimeMillis() / 1000 + 864000);
        open();
        EditText code = coupons.findViewById(R.id.et_input_code);

        coupons.findViewById(R.id.tv_take).performClick();
        assertEquals("请输入优惠券码", ShadowToast.getTextOfLatestToast());

        code.setText("NOSUCH");
        coupons.findViewById(R.id.tv_take).performClick();
        driver.until(() -> "优惠券码无效".equals(ShadowToast.getTextOfLatestToast()));

        coupon("过期码", "OLD5", System.currentTimeMillis() / 1000 - 86400);
        code.setText("OLD5");
        coupons.findViewById(R.id.tv_take).performClick();
        driver.until(() -> "优惠券已过期".equals(ShadowToast.getTextOfLatestToast()));

        code.setText("GIFT5");
        coupons.findViewById(R.id.tv_take).performClick();
        driver.until(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("兑换券", page(0).h(0).getName());
        assertEquals(1, app.server().records("webapp/coupon/members").size());
    }

    @Test
    public void aScannedCodeIsRedeemedIntoTheUnusedCoupons() throws Exception {
        member = MallData.signIn(app, "13700000053");
        coupon("扫码券", "SCAN5", System.currentTimeMillis() / 1000 + 864000);
        open();

        coupons.findViewById(R.id.iv_scan).performClick();
        AddByTwoDimenActivity scanner = driver.until(AddByTwoDimenActivity.class);
        scanner.handleDecode(new Result("SCAN5", null, null, BarcodeFormat.QR_CODE), null);
        driver.until(() -> driver.top() == coupons && "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("扫码券", page(0).h(0).getName());
    }
}
