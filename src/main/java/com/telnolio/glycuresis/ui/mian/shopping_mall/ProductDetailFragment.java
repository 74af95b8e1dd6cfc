/*
 * Renders product-detail HTML passed in the "url" argument inside a NewWebView, with a pull-down
 * header and a back-to-top button. onCreate records the screen size into AppConstants and reads
 * the argument. onCreateView then inflates the layout, and initViews configures the WebView, the
 * refresh listener, the scroll callback and the button. Network images stay blocked while the page
 * loads and are unblocked by DetailWebViewClient once loading finishes, and that client also stops
 * link taps from navigating the WebView. Each pull on the header posts a "jumpPre" FirstEvent on
 * the default EventBus.
 */
package com.telnolio.glycuresis.ui.mian.shopping_mall;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.customview.NewWebView;
import com.telnolio.glycuresis.customview.NormalHeader;
import com.telnolio.glycuresis.utils.AppConstants;

import org.greenrobot.eventbus.EventBus;

/*
* 图文详情
* */
public class ProductDetailFragment extends Fragment {

    private LayoutInflater inflater;
    public NewWebView webView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Passed to loadData as the page content, so it holds HTML markup rather than an address to
     * fetch.
     */
    private String url = "";
    private ImageView fabUp;
    private float scrollOffset;
    private WebSettings webSettings;
    private NormalHeader header;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the views exist, so AppConstants.screenHeight is set by the time the scroll
        // callback compares against it.
        initScreenSize();
        // The fragment must be given arguments with a "url" entry, and the entry is read only
        // once, here.
        url = getArguments().getString("url");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_item_detail_web, null);
        initViews(view);
        return view;
    }

    public void initViews(View rootView) {
        webView = (NewWebView) rootView.findViewById(R.id.wv_detail);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        fabUp = (ImageView) rootView.findViewById(R.id.fab_up_slide);
        header = (NormalHeader) rootView.findViewById(R.id.iv_header);
        header.setArrowResource(R.mipmap.pub_ic_down_refresh);
        header.setTitleTextSize(13f);
        webView.setFocusable(false);

        Log.d("", "initWebView:  " + url);
        webView.getSettings().setDefaultTextEncodingName("UTF -8");//设置默认为utf-8
        // loadData renders the string itself as text/html in UTF-8 and does not treat it as a
        // location to load.
        webView.loadData(url, "text/html; charset=UTF-8", null);
        webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);//适当大小显示
        webSettings.setBuiltInZoomControls(true);//显示缩放控制条
        //图片自动加载
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // network images stay blocked until the page has finished loading
        webSettings.setBlockNetworkImage(true);

        webSettings.setUseWideViewPort(true);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy of a resource, even an expired one, and
        // goes to the network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new DetailWebViewClient());
        refreshLayout.a(new com.scwang.smartrefresh.layout.g.d_2() {
            @Override
            public void a_(com.scwang.smartrefresh.layout.a.h layout) {
                layout.l(100);
                // Each pull on the header sends a FirstEvent whose message is "jumpPre" to
                // subscribers of the default EventBus.
                FirstEvent firstEvent = new FirstEvent("jumpPre");
                EventBus.getDefault().post(firstEvent);
            }
        });
        webView.setOnScrollChangedCallback(new NewWebView.ScrollCallback() {
            @Override
            public void onScrollChanged(int scrollY) {
                // screenHeight holds the screen height from initScreenSize, so the
                // button shows after one screen of scrolling. With a height of 1920, scrollY 2000
                // shows it and scrollY 1900 hides it.
                if (scrollY > AppConstants.screenHeight) {
                    fabUp.setVisibility(View.VISIBLE);
                } else {
                    fabUp.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollChanged(int scrollX, int scrollY) {

            }
        });
        fabUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pageUp(true) scrolls the WebView straight to the top of the page instead of by
                // one screen.
                webView.pageUp(true);
            }
        });
    }

    /**
     * 当前屏幕的分辨率
     */
    public void initScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // These are shared static fields, so any other code that reads AppConstants sees this
        // display's size after this fragment is created.
        AppConstants.screenWidth = dm.widthPixels;// 获得屏幕宽度
        AppConstants.screenHeight = dm.heightPixels;// 获得屏幕高度
    }

    private class DetailWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // This is the other half of setBlockNetworkImage(true) in initViews: images start
            // loading only after the page itself has finished.
            webSettings.setBlockNetworkImage(false);
        }

        @Override
        public void onPageStarted(WebView wv, String s, Bitmap bitmap) {
            super.onPageStarted(wv, s, bitmap);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {

            // Returning true tells the WebView that the app handles the URL. Nothing is done with
            // it, so tapped links do not navigate away from the detail page.
            return true;
        }
    }
}
