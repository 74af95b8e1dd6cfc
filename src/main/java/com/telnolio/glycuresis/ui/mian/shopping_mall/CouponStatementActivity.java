/*
 * Shows the coupon usage rules page through SingleWebActivity. On create it injects the title bar,
 * web view and progress bar fields, sets up an icon title bar over topBar with the coupon
 * statement title, and then calls setupViews and loadData in that order.
 */
package com.telnolio.glycuresis.ui.mian.shopping_mall;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.parentclass.SingleWebActivity;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


/**
 * 优惠券使用规则
 */

public class CouponStatementActivity extends SingleWebActivity {

    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBar;
    @ViewInject(R.id.webView)
    private WebView webView;
    @ViewInject(R.id.ProgressBar)
    private ProgressBar progressBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before onLoad, because the title bar setup reads topBar.
        x.view().inject(this);
        onLoad();
        loadData();
    }

    private void onLoad() {
        TitleBarViews.setupIconTitleBar(topBar, this, null, getString(R.string.coupon_statement));
        setupViews();
    }

    private void setupViews() {

    }

    private void loadData() {

    }
}
