/*
 * Shows the result of recognizing a food photo whose file path arrives in the intent, either as a
 * fruit-and-vegetable ingredient (classify 1) or as a dish (classify 2), and lets the user save
 * and share a long screenshot of it. After setup, control runs through a chain of asynchronous
 * callbacks. The app server supplies an access token, then the Baidu image-classify endpoint names
 * the food. For ingredients, a second server call fills in the nutrition and GI/GL fields. A
 * progress indicator opened before the token request is later closed by the callbacks that report
 * the outcome, and a failed step offers a dialog that returns to the camera screen with the same
 * classify value.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.GuoshuDetail;
import com.telnolio.glycuresis.customview.AiRecognizeResultDialog;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.AddDynamicActivity;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.Base64Utils;
import com.telnolio.glycuresis.utils.BitmapUtil;
import com.telnolio.glycuresis.utils.CacheUtils;
import com.telnolio.glycuresis.utils.HeadImageTransform;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.umeng.socialize.utils.c_2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * AI图片识别结果页面:包括果蔬食物食材和菜品图片识别结果
 */

public class AIRecognizeResultActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    /**
     * Views are bound by xUtils through x.view().inject(this) in onCreate, so every field below
     * stays null until that call has run.
     */
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tv_center )
    private TextView titleText;
    @ViewInject(R.id.iv_left)
    private ImageView leftIcon;
    @ViewInject(R.id.iv_right)
    private ImageView rightIcon;
    @ViewInject(R.id.iv_picture)
    private ImageView pictureImage;
    @ViewInject(R.id.tv_picture)
    private TextView pictureName;
    @ViewInject(R.id.tv_food_calorie)
    private TextView calorieText;
    @ViewInject(R.id.tv_carbonwater)
    private TextView carbohydrateText;
    @ViewInject(R.id.tv_protein)
    private TextView proteinText;
    @ViewInject(R.id.tv_gi_index)
    private TextView giIndexText;
    @ViewInject(R.id.tv_gi_level)
    private TextView giLevelText;
    @ViewInject(R.id.tv_gl_index)
    private TextView glIndexText;
    @ViewInject(R.id.tv_gl_level)
    private TextView glLevelText;
    @ViewInject(R.id.btn_save)
    private LinearLayout saveButton;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;

    /**
     * 1 selects the ingredient endpoint and title, 2 the dish endpoint; onCreate overwrites this
     * with the recognize_classify extra, falling back to 1 when the extra is absent.
     */
    private int recognizeClassify = 1;//果蔬食材
    /**
     * Local path of the photo, taken from the ai_recognize extra; it is both displayed by Glide
     * and read again as bytes for the recognition request.
     */
    private String imagePath;
    /**
     * Assigned only while resolving the WeChat platform name, where it is used to check whether
     * the client is installed.
     */
    private UMShareAPI shareApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_recognize_result);
        // Injection must come right after setContentView and before any helper below touches a
        // bound view.
        x.view().inject(this);

        //获取类型
        recognizeClassify = getIntent().getIntExtra("recognize_classify",1);

        // The classify extra is read first because onLoad picks the title from it; loadPicture
        // sets imagePath, which recognizeImage reads later when the token reply arrives.
        onLoad();
        loadPicture();
        setClickListeners();
        requestAccessToken();
    }

    private void onLoad() {
        //设置状态栏
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this,statusView,true, Color.WHITE,false);

        // Any value other than 1, including 2, shows the dish title.
        if(recognizeClassify == 1){
            titleText.setText("果蔬食材");
        }else{
            titleText.setText("菜品");
        }
        // The right icon is a camera button here, but tapping it opens the classify menu rather
        // than taking a photo directly.
        rightIcon.setImageResource(R.mipmap.icn_food_nav_camera);
        rightIcon.setVisibility(View.VISIBLE);
    }

    private void setClickListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    //加载图片
    private void loadPicture() {
        // The extra must be present, since new File throws a NullPointerException on a null path.
        imagePath = getIntent().getStringExtra("ai_recognize");
        File f = new File(imagePath);
        // Glide decodes the file as a bitmap and applies HeadImageTransform. It first shows a
        // thumbnail at 10% of the full size while the full image loads.
        Glide.with(this)
                .load(f)
                .asBitmap()
                .transform(new BitmapTransformation[]{new HeadImageTransform(this)})
                .thumbnail(0.1f)
                .into(pictureImage);
    }

    //获取百度AI的access_token
    private void requestAccessToken() {
        // The progress shown here spans the whole token, recognition and detail chain; later
        // callbacks, not this method, dismiss it.
        showProgress();
        Map<String, String> map = new HashMap<>();
        String mUrl = "https://api.sugarhealth.example/webapp/AI/get_access_token";
        // The request carries no parameters; the reply is treated as success only when status is
        // 1, and then the token is read from the result object.
        HttpHelper.postParams(mUrl, map, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                String response = (String) result;
                retrieveAccessToken(response);
            }

            private void retrieveAccessToken(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt returns 0 when status is missing, so a reply without it takes the
                    // failure branch.
                    int status = jsonObject.optInt("status");
                    if (1 == status) {
                        JSONObject record = jsonObject.optJSONObject("result");
                        // The token goes straight into the recognition call, so the progress stays
                        // visible across both requests.
                        String access_token = record.optString("access_token");
                        recognizeImage(access_token);
                    } else {
                        dismissProgress();
                        showRecognizeFailure();//识别失败
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                dismissProgress();
                showRecognizeFailure();//识别失败
            }
        });
    }

    //调用百度的api识别图片
    private void recognizeImage(String access_token) {
        // Only classify values 1 and 2 choose an endpoint: the ingredient classifier or the dish
        // classifier.
        String mURL = "";
        if(recognizeClassify == 1){
            mURL = "https://aip.baidubce.com/rest/2.0/image-classify/v1/classify/ingredient";
        }else if(recognizeClassify == 2){
            mURL = "https://aip.baidubce.com/rest/2.0/image-classify/v2/dish";
        }

        try {
            //转base64
            byte[] data = Base64Utils.readFile(imagePath);
            // The file bytes are Base64-encoded so the image can travel as a text field in a form
            // body.
            String image = Base64Utils.encode(data);

            // Base64 output can contain '+', '/' and '=', which carry meaning in a form body;
            // URL-encoding turns them into %2B, %2F and %3D so the exact Base64 text arrives
            // intact.
            image = URLEncoder.encode(image, "UTF-8");

            // The access token rides in the query string while the image goes in the body, and the
            // endpoint is first passed through HttpHelper.serverUrl.
            RequestParams entity = new RequestParams(HttpHelper.serverUrl(mURL) + "?access_token=" + access_token);
            // top_num=1 asks for a single match, which fits the parser reading only the first
            // element of the result array.
            String param = "image=" + image + "&top_num=1";
            entity.setBodyContent(param);

            x.http().post(entity, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    retrieveRecognizeRecord(result);
                }

                private void retrieveRecognizeRecord(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        // A missing result array and an empty one both yield null here and are
                        // reported as a recognition failure.
                        JSONObject record = jsonArray != null ? jsonArray.optJSONObject(0) : null;
                        if (record == null) {
                            dismissProgress();
                            showRecognizeFailure();//识别失败
                            return;
                        }
                        String name = record.optString("name");
                        // For ingredients the progress stays open because loadFoodDetail still has
                        // to run; the label 非果蔬食材 is treated as a failure even though a name came
                        // back.
                        if(recognizeClassify == 1){
                            if("非果蔬食材".equals(name)){
                                dismissProgress();
                                showRecognizeFailure();//识别失败
                            }else{
                                pictureName.setText(name);
                                loadFoodDetail(name);//果蔬食材
                            }
                        }else if(recognizeClassify == 2){
                            // The dish branch needs no second request, so progress closes here and
                            // only the name and calorie are filled in; the carbohydrate, protein
                            // and GI/GL views keep whatever the layout shows.
                            dismissProgress();
                            String calorie = record.optString("calorie");//菜品的热量
                            // A calorie string of -1 counts as failure, and then the name is not
                            // shown either.
                            if("-1".equals(calorie)){
                                showRecognizeFailure();//识别失败
                            }else{
                                pictureName.setText(name);
                                calorieText.setText(calorie);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dismissProgress();
                    showRecognizeFailure();//识别失败
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    dismissProgress();
                    showRecognizeFailure();//识别失败
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //查询果蔬食材的详细属性
    private void loadFoodDetail(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        String mUrl = "https://api.sugarhealth.example/webapp/Foodmaterialindex/get_detail_by_name";
        HttpHelper.postParams(mUrl, map, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                String response = (String) result;
                retrieveFoodList(response);
            }

            private void retrieveFoodList(String response) {
                // Progress closes before parsing, since this is the last request of the ingredient
                // chain.
                dismissProgress();//加载停止

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.optInt("status");
                    if (1 == status) {
                        // The result object is taken out as a JSON string and handed, with its
                        // TypeToken type, to JsonUtils.fromJsonType to build a GuoshuDetail.
                        String guoshu = jsonObject.optString("result");
                        Type type = new TypeToken<GuoshuDetail>() {
                        }.getType();
                        GuoshuDetail guoshuDetail = JsonUtils.fromJsonType(guoshu, type);

                        if (guoshuDetail != null) {
                            // Energy, carbohydrate and protein are concatenated with an empty
                            // string, so whatever type the getters return becomes text.
                            calorieText.setText(guoshuDetail.getEnergykcal()+"");
                            carbohydrateText.setText(guoshuDetail.getCarbohydrate()+"");
                            proteinText.setText(guoshuDetail.getProtein()+"");
                            // GI, GL and their levels fall back to -- when null or empty; for
                            // example, a food with no GI value shows -- instead of a blank cell.
                            giIndexText.setText(!TextUtils.isEmpty(guoshuDetail.getGi())?guoshuDetail.getGi():"--");
                            glIndexText.setText(!TextUtils.isEmpty(guoshuDetail.getGl())?guoshuDetail.getGl():"--");
                            giLevelText.setText(!TextUtils.isEmpty(guoshuDetail.getGi_level())?guoshuDetail.getGi_level():"--");
                            glLevelText.setText(!TextUtils.isEmpty(guoshuDetail.getGl_level())?guoshuDetail.getGl_level():"--");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // A failed detail lookup only closes the progress; the recognized name stays on
                // screen and no failure dialog appears.
                dismissProgress();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left://返回

                finish();
                break;
            case R.id.iv_right://切换类型

                showClassifyMenu();
                break;
            case R.id.btn_save://保存或分享

                //保存到本地
                if (!CacheUtils.isCached(sharePath)) {
                    // This block runs only when CacheUtils does not report sharePath as cached, so
                    // repeated taps reuse the image saved the first time. The save button is
                    // hidden before capturing so it does not appear in the screenshot, and it is
                    // shown again afterwards.
                    saveButton.setVisibility(View.GONE);
                    //创建文件保存路径
                    sharePath = newImagePath();
                    //屏幕截屏保存在本地
                    View shareView = LayoutInflater.from(this).inflate(R.layout.layout_screenshot_qrcode, null, false);
                    // The long screenshot combines the scroll view's content with an inflated
                    // layout, layout_screenshot_qrcode, that is never added to the screen.
                    Bitmap bitmap = BitmapUtil.captureLongScreenshot(this, scrollView, shareView);
                    BufferedOutputStream bos = null;
                    try {
                        // The JPEG is written only when external storage is mounted; otherwise no
                        // file is created, while sharePath keeps the new path.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            File file = new File(sharePath);
                            if (!file.exists()) {
                                file.createNewFile();
                            }
                            bos = new BufferedOutputStream(new FileOutputStream(file));
                            // Quality 100 is the highest JPEG quality setting, trading file size
                            // for detail.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (bos != null) {
                                bos.flush();
                                bos.close();
                            }
                            // Recycling frees the screenshot's pixel memory right after the write,
                            // so this bitmap cannot be drawn or compressed again.
                            bitmap.recycle();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    saveButton.setVisibility(View.VISIBLE);
                }

                //友盟分享
                UMImage imageMedia;
                // The share payload is built from the saved file's bytes; if reading fails, the
                // board still opens with no image attached.
                try {
                    byte[] bytes = Base64Utils.readFile(sharePath);
                    imageMedia = new UMImage(this, bytes);
                } catch (IOException e) {
                    e.printStackTrace();
                    imageMedia = null;
                }
                ShareBoardConfig mShareBoardConfig = new ShareBoardConfig()
                        .b("只保存到相册,不分享");
                // The board lists five platforms plus a custom button keyed platform_tangshi; taps
                // go to shareBoardListener and share outcomes to shareListener.
                new ShareAction(this)
                        .withMedia(imageMedia)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.WEIXIN_CIRCLE)
                        .addButton("platform_tangshi", "platform_tangshi", "umeng_socialize_tangshi", "umeng_socialize_tangshi")
                        .setCallback(shareListener)
                        .setShareboardclickCallback(shareBoardListener)
                        .open(mShareBoardConfig);
                break;

            default:
                break;
        }
    }

    //分享的图片路径
    private String sharePath;
    /**
     * Routes board taps: the platform_tangshi button opens AddDynamicActivity with the saved file
     * path through ActivityJumper.startActivityAfterLogin, and any listed platform shares that
     * same file directly.
     */
    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (snsPlatform.b.equals("platform_tangshi")) {
                Intent intent = new Intent(AIRecognizeResultActivity.this, AddDynamicActivity.class);
                intent.putExtra("file_share", sharePath);
                ActivityJumper.startActivityAfterLogin(AIRecognizeResultActivity.this,intent);
            } else {
                shareToPlatform(share_media);
            }
        }
    };

    //分享到第三方
    private void shareToPlatform(SHARE_MEDIA share_media) {
        // The file is read again here instead of reusing the board's UMImage; on a read failure
        // nothing is shared and no message appears.
        try {
            byte[] bytes = Base64Utils.readFile(sharePath);
            new ShareAction(this)
                    .setPlatform(share_media)
                    .setCallback(shareListener)
                    .withMedia(new UMImage(this, bytes))
                    .share();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each outcome toast puts the platform's display name from platformName in front of the status
     * string.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            c_2.c("plat", "platform" + platform);

            String platformName = platformName(platform);

            Toast.makeText(AIRecognizeResultActivity.this, platformName + AIRecognizeResultActivity.this.getString(R.string.share_success), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            String platformName = platformName(platform);
            Toast.makeText(AIRecognizeResultActivity.this, platformName + AIRecognizeResultActivity.this.getString(R.string.share_reeor), Toast.LENGTH_SHORT).show();
            if (t != null) {
                c_2.c("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            String platformName = platformName(platform);
            Toast.makeText(AIRecognizeResultActivity.this, platformName + getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
        }
    };

    //根据share_media获取平台名称
    private String platformName(SHARE_MEDIA share_meida) {
        // Unlisted platforms get an empty name. WeChat gets its name only when the client is
        // installed; otherwise a toast reports it missing, and the empty name leaves the outcome
        // toast with only its status text.
        String platformName = "";
        switch (share_meida) {
            case WEIXIN:
                //微信检测
                shareApi = UMShareAPI.get(this);
                boolean weixin = shareApi.isInstall(this, SHARE_MEDIA.WEIXIN);
                if (weixin) {
                    platformName = "微信";
                } else {
                    ToastUtils.showToast("未安装微信客户端");
                }
                break;
            case QQ:
                platformName = "qq";
                break;
            case SINA:
                platformName = "新浪微博";
                break;
            case QZONE:
                platformName = "qq空间";
                break;
            case WEIXIN_CIRCLE:
                platformName = "微信朋友圈";
                break;
            default:
                break;
        }
        return platformName;
    }

    //返回结果回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the Umeng share SDK finish flows that come back through
        // another app's activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //新建保存路径
    private String newImagePath() {
        // Files go to glycuresis/ai/ under external storage, and ensureDirectory creates that
        // folder before a name is built.
        String path = android.os.Environment
                .getExternalStorageDirectory()
                + "/glycuresis/ai/";
        ensureDirectory(path);
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        // Colons become dashes, giving a name shaped like yyyy-MM-dd HH-mm-ss.jpg; two saves
        // within the same second get the same path.
        String time = simpleDateFormat.format(date).toString()
                .replace(":", "-");

        return path + time + ".jpg";
    }

    //文件是否存在
    boolean ensureDirectory(String path) {
        // Returns true when the directory already exists or mkdirs creates it, and false only when
        // creation fails.
        File file = new File(path);
        if (!file.exists()) {
            if (file.mkdirs()) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    //显示识别失败界面
    private void showRecognizeFailure() {
        //识别失败界面
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage("识别失败,请重试!")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    // OK restarts the camera screen with the current classify and finishes this
                    // result, so back does not return to the failed result.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //退到识别界面
                        Intent intent = new Intent(AIRecognizeResultActivity.this, AIRecognizeCameraActivity.class);
                        intent.putExtra("recognize_classify",recognizeClassify);
                        startActivity(intent);
                        finish();
                    }
                })
                .show();
    }

    //识别分类的菜单
    private void showClassifyMenu() {
        //根据图标的坐标计算弹窗的位置
        int[] pos1=new int[2];
        // getLocationOnScreen fills x at index 0 and y at index 1, and only the y value is handed
        // to the dialog.
        rightIcon.getLocationOnScreen(pos1);

        final AiRecognizeResultDialog dialog = new AiRecognizeResultDialog(this, pos1[1]);

        //点击查看果蔬
        dialog.setGuoshuListener(new AiRecognizeResultDialog.OnGuoshuClickListener() {
            @Override
            public void onGuoshuClick() {
                dialog.dismiss();
                Intent intent = new Intent(AIRecognizeResultActivity.this,AIRecognizeCameraActivity.class);
                // Both menu choices replace this screen with a new camera screen for the chosen
                // classify, 1 for ingredients and 2 for dishes, and dismiss the dialog first.
                intent.putExtra("recognize_classify",1);
                startActivity(intent);
                finish();
            }
        });
        //点击查看菜品
        dialog.setCaipinListener(new AiRecognizeResultDialog.OnCaipinClickListener() {
            @Override
            public void onCaipinClick() {
                dialog.dismiss();
                Intent intent = new Intent(AIRecognizeResultActivity.this,AIRecognizeCameraActivity.class);
                // Same flow as the ingredient choice, but with classify 2 so the camera screen
                // starts in dish mode.
                intent.putExtra("recognize_classify",2);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();//显示弹窗
    }
}
