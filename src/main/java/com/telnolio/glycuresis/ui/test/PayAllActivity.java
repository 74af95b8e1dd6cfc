/*
 * Activity with a fixed tab strip and a pay button, where each entry of payAmounts becomes one
 * tab. Tapping the button shows a toast with the selected tab's amount, and the first tab also
 * starts an Alipay payment. The payment runs on a new thread through PayTask.payV2. The result map
 * is posted to payHandler, which parses it with PayResult and shows a toast chosen by its status.
 * payHandler is created while the activity is constructed, so its messages are handled on that
 * thread, the UI thread, where the toasts are shown.
 */
package com.telnolio.glycuresis.ui.test;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.Map;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class PayAllActivity extends AppNotiBarActivityParent {

    @ViewInject(R.id.tab_layout)
    private TabLayout tabLayout;

    @ViewInject(R.id.btn_pay)
    private Button payButton;

    /**
     * initTabLayout makes one tab from each element, and the click listener uses the selected
     * tab's position as an index into this array, so the number of tabs always equals the array
     * length.
     */
    private String[] payAmounts = {"","",};

    @Override
    public void onCreate(Bundle savadInstanceState) {
        super.onCreate(savadInstanceState);
        setContentView(R.layout.activity_pay_all);
        // Injection fills the @ViewInject fields from the layout, so it must come after
        // setContentView and before initTabLayout and the listener use them.
        x.view().inject(this);
        initTabLayout();
        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only position 0 starts a payment; any other tab just shows its amount.
                if(tabLayout.getSelectedTabPosition() == 0){
                    ToastUtils.showToast(PayAllActivity.this, payAmounts[0]);
                    pay("");
                }else{
                    ToastUtils.showToast(PayAllActivity.this, payAmounts[1]);
                }
            }
        });
    }

    private void initTabLayout() {
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < payAmounts.length; i++) {
            // Tabs are added in array order, so tab i shows payAmounts[i].
            tabLayout.addTab(tabLayout.newTab().setText(payAmounts[i]));
        }
        // Selection is only logged, and the unselect and reselect callbacks do nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtils.logDebug("position tab = "+tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void notifyPayResult(String str) {
    }


    private void pay(String payInfo){
        // The payment call runs on its own thread, and its result returns only through payHandler,
        // because the toasts must run on the UI thread.
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayAllActivity.this);
                Map<String, String> result = alipay.payV2(payInfo,true);
                Log.i("", result.toString());

                // The SDK_PAY_FLAG tag lets handleMessage pick out this message, and obj carries
                // the raw result map.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };


        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Message code shared by pay, which sends it, and the switch in payHandler; any other code
     * reaches default and is ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The cast holds because pay is the only sender of SDK_PAY_FLAG and always
                    // sets obj to the map from payV2.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.parseResult();
                    // Only an exact match on "9000" takes the first branch; any other status,
                    // including null, which TextUtils.equals accepts, takes the else branch.
                    String resultStatus = payResult.getResultStatus();
                    // 支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayAllActivity.this, "", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PayAllActivity.this, "", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
