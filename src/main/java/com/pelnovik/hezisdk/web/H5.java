/*
 * Shows a web page in a full-screen activity whose title bar is built in code: a back/close button
 * on the left, a reload button on the right, an optional share button beside it, and the page
 * title in the middle. onCreate reads the page url and an exit activity class from the intent.
 * init builds the bar and then creates either the com.tencent.smtt WebView or the platform
 * WebView, and falls back to the platform one if the first cannot be built. Page script calls back
 * through the JsBridge registered as "HeziJs", which stores share data in the public fields and
 * posts UI work to jsHandler. A registered receiver pushes prize counts into the page, and the
 * static listener gets share and exit callbacks until onDestroy clears it.
 */
package com.pelnovik.hezisdk.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.StateListDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.pelnovik.hezisdk.HzSDK;
import com.pelnovik.hezisdk.R;
import com.pelnovik.hezisdk.core.HzSdkManager;
import com.pelnovik.hezisdk.listener.HzSDKListener;
import com.pelnovik.hezisdk.utils.HzSDKAssetsUtil;
import com.pelnovik.hezisdk.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class H5 extends Activity implements OnClickListener {

    /**
     * Set from outside before the activity starts. Because it is static, every instance shares it,
     * and onDestroy nulls it, so it has to be set again before each launch or no share or exit
     * callbacks fire.
     */
    public static HzSDKListener listener;
    /**
     * Only action the receiver reacts to; its "data" extra is handed to updatePrizeCount and ends
     * up as the argument of the page's updateChance function.
     */
    public static final String UPDATE_ACTION = "com.huodonghezi.com_updatePrizeCount";
    /**
     * init overwrites this with the pixel size of 56dp before any view uses it, so the initial 56
     * is never used for layout.
     */
    private int actionBarHight = 56;
    private ImageView back, refush, share;
    private RelativeLayout rela_back, rela_reflush, rela_share;
    /**
     * Share payload written by JsBridge.onShareClick from page JSON. A share fires only when
     * title, content, linkUrl and imgUrl are all non-empty; shareCallBackUrl may be empty.
     */
    public String title, content, linkUrl, imgUrl, shareCallBackUrl;
    /**
     * url is the page to load and mainClass the fully qualified activity to open on exit; both
     * come from the intent in onCreate and either may be null.
     */
    private String url,mainClass;


    /**
     * Swapped into the back button once the page has history, turning it into a close icon; if the
     * asset is missing this stays null and the icon never changes.
     */
    private Bitmap closeBitmap;
    private int screenW;
    private TextView tv_title;
    /**
     * Declared as View because it holds one of two unrelated WebView types; every use casts it
     * according to isSysWeb.
     */
    public View webView;
    /**
     * Written by whichever init method produced webView; a value that did not match the actual
     * type would make every later cast throw ClassCastException.
     */
    private boolean isSysWeb = true;//是否是系统WebView

    /**
     * Registered in onCreate and unregistered in onDestroy; intents with a null or empty action,
     * or any action other than UPDATE_ACTION, are ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionin = intent.getAction();
            if (!TextUtils.isEmpty(actionin)) {
                if (actionin.equals(UPDATE_ACTION)) {
                    final String data = intent.getStringExtra("data");
                    updatePrizeCount(data);
                }
            }
        }
    };

    /**
     * Does nothing if jsHandler or webView is null. Otherwise it posts a javascript: URL load to
     * jsHandler, which runs it on the main thread, and dispatches on isSysWeb to pick the right
     * WebView cast.
     */
    public void updatePrizeCount(final String count) {
        // 作为JS字符串字面量传入，防止脚本注入
        final String jsArg = JSONObject.quote(String.valueOf(count));
        if (jsHandler != null && webView != null) {
            if (isSysWeb) {
                jsHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((WebView) webView).loadUrl("javascript:updateChance(" + jsArg + ")");
                    }
                });
            } else {
                jsHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the com.tencent.smtt classes cannot be loaded at run time, the
                        // NoClassDefFoundError is swallowed and the update is dropped silently.
                        try {
                            ((com.tencent.smtt.sdk.WebView) webView).loadUrl("javascript:updateChance(" + jsArg + ")");
                        } catch (NoClassDefFoundError ignored) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the platform WebView, wires the title, navigation and SSL callbacks, enables
     * JavaScript and the HeziJs bridge, and starts loading url. It is also the fallback path of
     * initTentXunX5, so it always sets isSysWeb to true itself.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private View iniSysWebView() {
        WebView web = new WebView(this);
        web.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    // init creates tv_title before it builds the WebView, so it is non-null by the
                    // time this callback can run.
                    tv_title.setText(title);
                }
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
        web.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedSslError(WebView view,
                                           final SslErrorHandler handler, SslError error) {
                // Tries the support-library AlertDialog first; if that class is missing at run
                // time, the NoClassDefFoundError branch shows the same dialog with the framework
                // Builder.
                try{
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            view.getContext());
                    builder.setTitle("安全警告");
                    builder.setMessage("未找到该网站的安全证书，忽略此SSL证书请求，继续访问此网站？");
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    handler.cancel();
                                }
                            });
                    // This button does the same as the negative one, dismissing the dialog and
                    // calling handler.cancel, so the request with the certificate error is
                    // cancelled whichever button is pressed.
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    handler.cancel();
                                }
                            });
                    builder.show();
                }catch(NoClassDefFoundError err){
                    Builder builder = new Builder(view.getContext());
                    builder.setTitle("安全警告");
                    builder.setMessage("未找到该网站的安全证书，忽略此SSL证书请求，继续访问此网站？");
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    handler.cancel();
                                }
                            });
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    handler.cancel();
                                }
                            });
                    builder.show();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The first finished page that has history behind it switches the back icon to
                // closeBitmap; nothing in this class switches it back.
                if (view != null && view.canGoBack() && closeBitmap != null) {
                    back.setImageBitmap(closeBitmap);
                }
            }
        });

        WebSettings webSettings = web.getSettings();
        // LOAD_NO_CACHE makes every load fetch from the network and ignore cached responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDefaultZoom(ZoomDensity.FAR);
        // setAllowFileAccessFromFileURLs only exists from API 16, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(true);
        }
        // The page reaches the bridge as window.HeziJs. On API 17 and later, only methods
        // annotated with @JavascriptInterface are visible to script.
        web.addJavascriptInterface(new JsBridge(this), "HeziJs");
        // When no url is given, the view stays blank.
        if (!TextUtils.isEmpty(url)) {
            web.loadUrl(url);
        }
        isSysWeb = true;
        return web;
    }

    /**
     * Same role as iniSysWebView but builds the com.tencent.smtt WebView. Any Exception or
     * NoClassDefFoundError during construction or setup falls back to the platform view, so this
     * never returns null.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private View initTentXunX5() {
        try {
            final com.tencent.smtt.sdk.WebView web = new com.tencent.smtt.sdk.WebView(this);
            web.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {

                // This method has no @Override annotation, but its signature still overrides the
                // library's method, so it handles in-app navigation just as the platform client
                // does.
                public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }


                @Override
                public void onPageFinished(
                        com.tencent.smtt.sdk.WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (view != null && view.canGoBack() && closeBitmap != null) {
                        back.setImageBitmap(closeBitmap);
                    }
                }

                public void onReceivedSslError(com.tencent.smtt.sdk.WebView view, final com.tencent.smtt.export.external.interfaces.SslErrorHandler handler, com.tencent.smtt.export.external.interfaces.SslError error) {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                view.getContext());
                        builder.setTitle("安全警告");
                        builder.setMessage("未找到该网站的安全证书，忽略此SSL证书请求，继续访问此网站？");
                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        handler.cancel();
                                    }
                                });
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        handler.cancel();
                                    }
                                });
                        builder.show();
                    } catch (NoClassDefFoundError err) {
                        Builder builder = new Builder(view.getContext());
                        builder.setTitle("安全警告");
                        builder.setMessage("未找到该网站的安全证书，忽略此SSL证书请求，继续访问此网站？");
                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        handler.cancel();
                                    }
                                });
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        handler.cancel();
                                    }
                                });
                        builder.show();
                    }
                }
            });
            web.setWebChromeClient(new com.tencent.smtt.sdk.WebChromeClient() {
                @Override
                public boolean onJsConfirm(com.tencent.smtt.sdk.WebView view, String url, String message, com.tencent.smtt.export.external.interfaces.JsResult result) {
                    return super.onJsConfirm(view, url, message, result);
                }

                @Override
                public void onReceivedTitle(
                        com.tencent.smtt.sdk.WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // Unlike the platform client, this also checks tv_title for null before
                    // setting the text.
                    if (!TextUtils.isEmpty(title) && tv_title != null) {
                        tv_title.setText(title);
                    }
                }

                @Override
                public boolean onJsAlert(com.tencent.smtt.sdk.WebView view,
                                         String url, String message, com.tencent.smtt.export.external.interfaces.JsResult result) {
                    return super.onJsAlert(null, url, message, result);

                }

                public void onHideCustomView() {
                }
            });

            com.tencent.smtt.sdk.WebSettings webSetting = web.getSettings();

            webSetting.setAllowFileAccess(true);
            webSetting
                    .setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSetting.setSupportZoom(true);
            webSetting.setUseWideViewPort(true);
            // Differs from the platform view, which enables multiple windows.
            webSetting.setSupportMultipleWindows(false);
            webSetting.setAppCacheEnabled(false);
            webSetting.setDomStorageEnabled(true);
            webSetting.setJavaScriptEnabled(true);
            webSetting.setCacheMode(com.tencent.smtt.sdk.WebSettings.LOAD_NO_CACHE);
            webSetting.setGeolocationEnabled(true);
            // getDir with mode 0 (MODE_PRIVATE) creates or opens an app-private "geolocation"
            // directory for the geolocation database.
            webSetting.setGeolocationDatabasePath(getDir("geolocation", 0)
                    .getPath());
            webSetting
                    .setPluginState(com.tencent.smtt.sdk.WebSettings.PluginState.ON_DEMAND);
            web.addJavascriptInterface(new JsBridge(this), "HeziJs");


            if (!TextUtils.isEmpty(url)) {
                web.loadUrl(url);
            }
            // Set only after all setup has succeeded; if anything throws earlier, the fallback
            // sets it to true instead.
            isSysWeb = false;
            return web;
        } catch (Exception e) {
            e.printStackTrace();
            return iniSysWebView();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
            return iniSysWebView();
        }
    }

    /**
     * Builds the whole UI in code: the action bar first, then the WebView, stacked in a vertical
     * LinearLayout. back, closeBitmap and tv_title must exist before the WebView is created,
     * because its callbacks use them as soon as loading starts.
     */
    @SuppressWarnings("deprecation")
    private void init() {
        // All sizes are converted from dp to pixels with CommonUtils.dip2px, so the bar, buttons
        // and icons scale with screen density.
        actionBarHight = CommonUtils.dip2px(56);
        int smallImWH = CommonUtils.dip2px(21);
        int btnW = CommonUtils.dip2px(45);
        HzSDKAssetsUtil assetsUtil = new HzSDKAssetsUtil(this);
        //设置H5的actionBar
        RelativeLayout actionBarRela = new RelativeLayout(this);
        RelativeLayout.LayoutParams barParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, actionBarHight);
        // A value of 0 means no bar background was set. Otherwise the value may be a resource id
        // or a color int: setBackgroundResource throws for an id that does not resolve, and the
        // catch then applies the value as a color.
        if (HzSdkManager.barBackground != 0) {
            try {
                actionBarRela
                        .setBackgroundResource(HzSdkManager.barBackground);
            } catch (Exception e) {
                //如果这里报异常，说明用户调用设置背景的方法传的是个颜色值
                actionBarRela.setBackgroundColor(HzSdkManager.barBackground);
            }
        } else {
            //如果用户没有手动设置，判断主题里面是否配置了颜色主题，如果配置了优先显示
            int colorPrimary = 0;
            // If the theme lacks colorPrimary, getColor returns the fallback color. colorPrimary
            // stays 0 only when the attribute class cannot be loaded or the theme color is exactly
            // 0, and both cases lead to the same fallback below.
            try {
                TypedArray typedArray = obtainStyledAttributes(new int[]{R.attr.colorPrimary});
                colorPrimary = typedArray.getColor(0, Color.parseColor("#E5000000"));
                // The TypedArray must be recycled once it has been read.
                typedArray.recycle();
            } catch (NoClassDefFoundError err) {
                err.printStackTrace();
            }
            if (colorPrimary != 0) {
                actionBarRela.setBackgroundColor(colorPrimary);
            } else {
                actionBarRela.setBackgroundColor(Color.parseColor("#E5000000"));
            }

        }
        LayoutParams backParams = new LayoutParams(btnW,
                actionBarHight);
        rela_back = new RelativeLayout(this);
        rela_back.setClickable(true);
        rela_back.setOnClickListener(this);
        // Ids 1, 2 and 3 are referenced by RelativeLayout rules: rela_share is placed LEFT_OF id
        // 2, the reload area, so changing these ids breaks the layout.
        rela_back.setId(1);
        rela_back.setLayoutParams(backParams);
        // Each area gets its own StateListDrawable, because views sharing one drawable instance
        // would share its pressed state.
        StateListDrawable sld1 = CommonUtils.createStateListDrawable("#00000000", "#6f000000");
        // setBackground was added in API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rela_back.setBackground(sld1);
        } else {
            rela_back.setBackgroundDrawable(sld1);
        }
        actionBarRela.addView(rela_back);
        LayoutParams backIm = new LayoutParams(smallImWH, smallImWH);
        backIm.addRule(RelativeLayout.CENTER_IN_PARENT);
        back = new ImageView(this);
        back.setLayoutParams(backIm);
        if (HzSdkManager.backIcon != 0) {
            // decodeResource returns null when the resource is not a bitmap, for example an XML
            // drawable, and the icon is then set as a background instead.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                    HzSdkManager.backIcon);
            if (bitmap != null) {
                back.setImageBitmap(bitmap);
            } else {
                back.setBackgroundResource(HzSdkManager.backIcon);
            }
        } else {
            Bitmap bitmap = assetsUtil
                    .getImageFromAssets("hdhz_back_white.png");
            if (bitmap != null) {
                back.setImageBitmap(bitmap);
            }
        }
        // Loaded now but only shown once onPageFinished sees history behind the current page.
        closeBitmap = assetsUtil.getImageFromAssets("hdhz_close.png");
        rela_back.addView(back);

        StateListDrawable sld = CommonUtils.createStateListDrawable("#00000000", "#6f000000");

        LayoutParams reflushParams = new LayoutParams(
                btnW, actionBarHight);
        reflushParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rela_reflush = new RelativeLayout(this);
        rela_reflush.setClickable(true);
        rela_reflush.setId(2);
        rela_reflush.setLayoutParams(reflushParams);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rela_reflush.setBackground(sld);
        } else {
            rela_reflush.setBackgroundDrawable(sld);
        }
        LayoutParams reflushIm = new LayoutParams(smallImWH, smallImWH);
        reflushIm.addRule(RelativeLayout.CENTER_VERTICAL);
        reflushIm.addRule(RelativeLayout.CENTER_HORIZONTAL);
        refush = new ImageView(this);
        Bitmap source = assetsUtil.getImageFromAssets("hdhz_reflush.png");
        if (source != null) {
            refush.setImageBitmap(source);
        }
        refush.setLayoutParams(reflushIm);
        rela_reflush.addView(refush);
        actionBarRela.addView(rela_reflush);

        // Reloads whichever WebView type was built; with the com.tencent.smtt type, a missing
        // class is swallowed and the tap does nothing.
        rela_reflush.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) {
                    if (isSysWeb) {
                        ((WebView) webView).reload();
                    } else {
                        try {
                            ((com.tencent.smtt.sdk.WebView) webView).reload();
                        } catch (NoClassDefFoundError ignored) {
                        }
                    }
                }
            }
        });

        LayoutParams relaParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        relaParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout relaTitle = new RelativeLayout(this);
        relaTitle.setLayoutParams(relaParams);
        actionBarRela.addView(relaTitle);
        LayoutParams imrParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        imrParams.addRule(RelativeLayout.CENTER_VERTICAL);

        tv_title = new TextView(this);
        tv_title.setSingleLine(true);
        if (HzSdkManager.barTitleColor != 0) {
            tv_title.setTextColor(HzSdkManager.barTitleColor);
        } else {
            tv_title.setTextColor(Color.WHITE);
        }
        // These title widths apply while share is hidden. onShareClick narrows them to 230 or 175
        // dp when the share button appears, leaving room for it.
        if (screenW > 480) {
            tv_title.setMaxWidth(CommonUtils.dip2px(240));
        } else {
            tv_title.setMaxWidth(CommonUtils.dip2px(230));
        }
        tv_title.setTextSize(19);
        tv_title.setEllipsize(TextUtils.TruncateAt.END);
        tv_title.setLayoutParams(imrParams);
        relaTitle.addView(tv_title);

        LayoutParams rela3Params = new LayoutParams(
                btnW, actionBarHight);
        // Places share just left of the reload area (id 2), so both sit on the right edge.
        rela3Params.addRule(RelativeLayout.LEFT_OF, 2);
        rela_share = new RelativeLayout(this);
        rela_share.setId(3);
        rela_share.setClickable(true);
        StateListDrawable sld3 = CommonUtils.createStateListDrawable("#00000000",
                "#6f000000");
        rela_share.setLayoutParams(rela3Params);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rela_share.setBackground(sld3);
        } else {
            rela_share.setBackgroundDrawable(sld3);
        }
        actionBarRela.addView(rela_share);
        LayoutParams shareParams = new LayoutParams(smallImWH,
                smallImWH);
        shareParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        share = new ImageView(this);
        share.setLayoutParams(shareParams);
        if (HzSdkManager.rightIcon != 0) {
            share.setBackgroundResource(HzSdkManager.rightIcon);
        } else {
            Bitmap bitmap3 = assetsUtil.getImageFromAssets("hdhz_share.png");
            if (bitmap3 != null) {
                share.setImageBitmap(bitmap3);
            }
        }
        rela_share.addView(share);
        // Hidden until the page sends complete share data through onShareClick while a listener is
        // set.
        rela_share.setVisibility(View.GONE);
        // The click handler is attached only if a listener exists when init runs; setting listener
        // after that never makes the button clickable.
        if (listener != null) {
            rela_share.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(title)
                            && !TextUtils.isEmpty(content)
                            && !TextUtils.isEmpty(linkUrl)
                            && !TextUtils.isEmpty(imgUrl)) {
                        //调用用户的分享方法
                        listener.onWebViewShareClick(H5.this, linkUrl,
                                title, content, imgUrl, shareCallBackUrl);
                    }
                }
            });
        }

        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // HzSDK.useX5 only chooses which builder to try first; initTentXunX5 may still return a
        // platform WebView.
        if (HzSDK.useX5) {
            webView = initTentXunX5();
        } else {
            webView = iniSysWebView();
        }
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The bar gets its fixed pixel height from barParams, and the WebView below fills the
        // remaining height.
        linearLayout.addView(actionBarRela, barParams);
        linearLayout.addView(webView, webParams);
        setContentView(linearLayout);
    }

    /**
     * If mainClass is set, it starts that activity of this package with a launcher-style intent.
     * FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application context. The
     * activity is then always finished; a null or empty mainClass just finishes it.
     */
    private void jumpMain() {
        if (!TextUtils.isEmpty(mainClass)) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName(this.getPackageName(), mainClass));
            getApplicationContext().startActivity(intent);
        }
        finish();
    }

    /**
     * Steps back through web history first. Only on the first page does it notify the listener and
     * exit; if no WebView exists, it exits without notifying the listener.
     */
    @Override
    public void onBackPressed() {
        if (webView == null) {
            jumpMain();
            return;
        }
        if (isSysWeb) {
            if (!((WebView) webView).canGoBack()) {
                if (listener != null) {
                    listener.onWebViewFinish();
                }
                jumpMain();
            } else {
                ((WebView) webView).goBack();
            }
        } else {
            if (!((com.tencent.smtt.sdk.WebView) webView).canGoBack()) {
                if (listener != null) {
                    listener.onWebViewFinish();
                }
                jumpMain();
            } else {
                try {
                    ((com.tencent.smtt.sdk.WebView) webView).goBack();
                } catch (NoClassDefFoundError ignored) {
                }
            }
        }
    }

    /**
     * Only rela_back is routed here; the reload and share areas have their own listeners.
     */
    @Override
    public void onClick(View v) {
        if (v == rela_back) {
            if (listener != null) {
                //H5退出时的回调
                listener.onWebViewFinish();
            }
            jumpMain();
        }
    }

    /**
     * Order matters here: the intent extras must be read before init, because the WebView builders
     * load url while init runs; the receiver is registered last, once webView exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            // When the extra is absent, mainClass stays null and leaving the page only finishes
            // the activity.
            mainClass=getIntent().getStringExtra("hzsdk_push_index");//用户传的是完整类名
        }
        try {
            // Build.VERSION.SDK holds the API level as a string, and the hardware acceleration
            // flag exists from API 11. A parse failure is caught, and the window is left as it is.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);//开启硬件加速
            }
        } catch (Exception ignored) {
        }
        init();
        registerBoradcast();
    }

    private void registerBoradcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPDATE_ACTION);
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Clears the static listener so a later instance does not inherit it. unregisterReceiver
     * throws if the receiver is not registered, hence the try. The WebView is destroyed before
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        listener = null;
        if (broadcastReceiver != null) {
            try {
                unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (webView != null) {
            if (isSysWeb) {
                ((WebView) webView).destroy();
            } else {
                try {
                    ((com.tencent.smtt.sdk.WebView) webView).destroy();
                } catch (NoClassDefFoundError ignored) {
                }
            }
        }
        super.onDestroy();
    }


    /**
     * Created when the activity object is constructed, which happens on the main thread, so posted
     * Runnables run there. Bridge methods are called on a WebView background thread and must post
     * through this handler to touch views.
     */
    private Handler jsHandler = new Handler();

    /**
     * An inner class, so its methods read and write H5's share fields and views directly.
     */
    public class JsBridge {
        private Context context;

        JsBridge(Context context) {
            this.context = context;
        }

        /**
         * optString returns "" for missing keys. For example,
         * {"title":"a","content":"b","linkUrl":"c","imgUrl":"d"} sets shareCallBackUrl to "" and
         * shows the button if a listener exists; dropping any of the four keys hides it. Malformed
         * JSON throws in the constructor before any field is changed, so the previous values
         * remain.
         */
        @JavascriptInterface
        public void onShareClick(final String json) {
            jsHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        title = jsonObject.optString("title");
                        content = jsonObject.optString("content");
                        linkUrl = jsonObject.optString("linkUrl");
                        imgUrl = jsonObject.optString("imgUrl");
                        shareCallBackUrl = jsonObject.optString("shareCallback", "");
                        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || TextUtils.isEmpty(linkUrl)
                                || TextUtils.isEmpty(imgUrl)) {
                            rela_share.setVisibility(View.GONE);
                        } else {
                            if (listener != null) {
                                rela_share.setVisibility(View.VISIBLE);
                                if (screenW > 480) {
                                    tv_title.setMaxWidth(CommonUtils.dip2px(230));
                                } else {
                                    tv_title.setMaxWidth(CommonUtils.dip2px(175));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Lets the page start a share without the button, using the data from the last
         * onShareClick. It is ignored unless a listener is set and all four required fields are
         * non-empty.
         */
        @JavascriptInterface
        public void doShare() {
            jsHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null && !TextUtils.isEmpty(title)
                            && !TextUtils.isEmpty(content)
                            && !TextUtils.isEmpty(linkUrl)
                            && !TextUtils.isEmpty(imgUrl)) {
                        //调用用户的分享方法
                        listener.onWebViewShareClick(H5.this, linkUrl,
                                title, content, imgUrl, shareCallBackUrl);
                    }
                }
            });
        }
    }
}
