/*
 * Reuses the Alipay success page to show a successful WeChat payment with the amount from
 * PayOrderActivity.orderAmount.
 */
package com.telnolio.glycuresis.ui.mian.shopping_mall;

import android.os.Bundle;

import com.telnolio.glycuresis.R;

public class PayWXSuccessActivity extends PayAliSuccesActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showResult(true, getString(R.string.wechat_pay), PayOrderActivity.orderAmount);
    }


}
