package com.telnolio.glycuresis.ui.mian.shopping_mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Paying an order: Alipay's stand-in answers that the payment was cancelled, WeChat is not
 * installed; either way the order stays unpaid and the payment screen stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {
    @Rule
    public AppServerRule app = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    private String orderId;

    private PayOrderActivity openPayment() throws Exception {
        String member = MallData.signIn(app, "13700000031");
        orderId = MallData.order(app, member, MallData.product(app, "低糖米", "10.00", 5, "6"));
        driver.start(new Intent(RuntimeEnvironment.getApplication(), PayOrderActivity.class).putExtra("orderId", orderId));
        PayOrderActivity pay = driver.until(PayOrderActivity.class);
        driver.until(() -> ((TextView) pay.findViewById(R.id.tv_pay_money)).length() > 0);
        return pay;
    }

    @Test
    public void alipayEndsUnpaidAndTheOrderStaysUnpaid() throws Exception {
        PayOrderActivity pay = openPayment();
        assertEquals("支付金额：¥10.00", ((TextView) pay.findViewById(R.id.tv_pay_money)).getText().toString());

        AppDriver.click(pay.findViewById(R.id.btn_save));
        driver.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertSame(pay, driver.top());
        assertEquals("unpayed", MallData.storedOrder(app, orderId).get("order_status"));
    }

    @Test
    public void aPaymentTheServerDoesNotConfirmIsNotShownAsDone() throws Exception {
        PayOrderActivity pay = openPayment();
        PayTask.answerPaidInTests(true);
        try {
            AppDriver.click(pay.findViewById(R.id.btn_save));
            // Alipay answers paid, but the server has no word of the payment and refuses to confirm it.
            driver.until(() -> pay.isFinishing() && "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            PayTask.answerPaidInTests(false);
        }
        assertNull(driver.opened(PayAliSuccesActivity.class));
        assertEquals("unpayed", MallData.storedOrder(app, orderId).get("order_status"));
    }

    @Test
    public void weChatIsNotInstalledAndNothingIsPaid() throws Exception {
        PayOrderActivity pay = openPayment();
        AppDriver.click(pay.findViewById(R.id.linear_wechat_pay));
        AppDriver.click(pay.findViewById(R.id.btn_save));

        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertSame(pay, driver.top());
        assertEquals("unpayed", MallData.storedOrder(app, orderId).get("order_status"));
        assertFalse(MallData.storedOrder(app, orderId).containsKey("payment_id"));
    }

    @Test
    public void aFailedPayRequestHidesTheProgress() throws Exception {
        PayOrderActivity pay = openPayment();
        app.server().stop();
        AppDriver.click(pay.findViewById(R.id.btn_save));
        AppServerRule.settle();
        assertFalse(pay.progressDialog.isShowing());
    }
}
