/*
 * Runs a paged health questionnaire: onLoad posts the assess_id from the launching intent,
 * parseResponse stores the returned name and questions, and initPager builds one TestFragment per
 * question plus one final page in a NoSrcollViewPager. postPage moves the pager: it trims the
 * shared scores list when stepping back one page and passes the move to pageHandler after a 200 ms
 * delay. The handler then shows the page, restores the earlier answer from answerIds and shows the
 * share icon only on the last page. scores, answerIds, questions and assessResult are static, so
 * they outlive this activity and any class can read them. Sharing reads the saved result from
 * AppPrefs and opens a share board.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.HealthAssessmentBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.customviewgroup.NoSrcollViewPager;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TestTitleActivity extends AppNotiBarActivityParent implements View.OnClickListener {

    @ViewInject(R.id.viewPager)
    NoSrcollViewPager viewPager;

    private FragmentPagerAdapter pagerAdapter;
    /**
     * Built once in initPager, with index i holding page i. The adapter reads straight from this
     * list, so its size is the page count: questions.size() + 1, for example 5 pages for 4
     * questions.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Static and public, so it is reachable without an instance and keeps its contents after the
     * activity finishes. parseResponse clears the old list and then points this field at the
     * parsed one.
     */
    public static List<HealthAssessmentBean.ResultBean.QuestionBean> questions = new ArrayList<>();
    public static HealthAssessmentBean.ResultBean assessResult;
    private String title;
    /**
     * currentPage is set at once by postPage, while lastPage changes only when pageHandler runs.
     * During the 200 ms delay lastPage still names the page being left, and currentPage ==
     * lastPage - 1 is how both spots detect a step back of exactly one page.
     */
    private int currentPage = 0;
    private int lastPage = 0;

    private static final int MSG_SET_PAGE = 0;
    @ViewInject(R.id.iv_left)
    ImageView leftIcon;
    @ViewInject(R.id.tv_center)
    TextView centerTitle;
    @ViewInject(R.id.iv_right)
    ImageView rightIcon;
    /**
     * One entry per answered page, added outside this file. postPage removes entries when stepping
     * back, and a non-empty list makes a back press ask for confirmation.
     */
    public static List<Float> scores = new ArrayList<>();
    /**
     * Holds answer ids for earlier pages; pageHandler pops from it on a step back to re-check the
     * option on the page being returned to.
     */
    public static List<Integer> answerIds = new ArrayList<>();
    private UMShareAPI shareApi;
    private String imageUrl;

    @ViewInject(R.id.status_view)
    private View statusView;
    private ConfirmDialog confirmDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_title);
        // xUtils fills the @ViewInject fields here, so every use of leftIcon, centerTitle,
        // rightIcon, statusView and viewPager must come after this call.
        x.view().inject(this);

        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        centerTitle.setText(getString(R.string.health_test));
        // Used only as the share thumbnail in onClick.
        imageUrl = getIntent().getStringExtra("image_url");
        leftIcon.setOnClickListener(this);
        // The share icon gets its image here, but its visibility is set by initPager and
        // pageHandler.
        rightIcon.setImageResource(R.mipmap.topbar_share);
        rightIcon.setOnClickListener(this);
        onLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same action code is marked with 1 here and with 2 in onPause.
        EventTracker.markAction(this, "004-11-01", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "004-11-01", 2);
    }

    private void onLoad() {
        // These lists are static and keep entries from earlier runs, so they are emptied before
        // each load.
        scores.clear();
        answerIds.clear();
        showProgressWithMessage(getString(R.string.loading));
        Map<String, String> params = new HashMap<>();
        // A missing extra sends "0".
        params.put("assess_id", getIntent().getIntExtra("assess_id", 0) + "");
        HttpHelper.postBody("https://api.health-test.example/webapp/Assessindex/read", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object data) {
                parseResponse((String) data);
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // For an HTTP error the response body is parsed as JSON and its message field is
                // toasted. If the body lacks that field nothing is shown, and a body that is not
                // JSON is only printed as a stack trace.
                if (ex instanceof HttpException) {
                    HttpException httpException = (HttpException) ex;
                    try {
                        String errorJson = httpException.getResult();
                        JSONObject errorObject = new JSONObject(errorJson);
                        if (errorObject.has("message")) {
                            String message = errorObject.getString("message");
                            ToastUtils.showToast(x.app(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast(ex.getMessage());
                }
                // Runs after both branches, so the progress dialog closes on every failure.
                dismissProgress();
            }

            public void parseResponse(String json) {
                HealthAssessmentBean healthAssessmentBean = JsonUtils.fromJson(json, HealthAssessmentBean.class);
                assessResult = healthAssessmentBean.getResult();
                title = healthAssessmentBean.getResult().getName();
                // Empties the old list object, which any holder of that object would see, before
                // the field is pointed at the new list.
                questions.clear();
                questions = healthAssessmentBean.getResult().getQuestion();
                LogUtils.logInfo(healthAssessmentBean.getResult().getQuestion().toString());
                // Pages are built only after title and questions are set, since each fragment's
                // bundle carries the title and the page count comes from questions.
                initPager();
                dismissProgress();
            }
        });
    }

    private void initPager() {

        // The loop runs one past the questions: with 3 questions it makes pages 0 to 3, and page
        // 3, at index questions.size(), comes after the last question.
        for (int i = 0; i < questions.size() + 1; i++) {
            TestFragment fragment = new TestFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            bundle.putString("title", title);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // A stored value other than the default "none" means the test was finished earlier, so the
        // pager jumps straight to the final page and shows the share icon.
        if (!"none".equals(AppPrefs.getStringWithDefault(User.getInstance().getId() + "saveTestResult" + title, "none"))) {
            //已经完成该测试
            viewPager.setCurrentItem(questions.size());
            rightIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Going to page 0 clears scores. Stepping back one page drops the last score, or the last two
     * when there is one score per question. With 3 questions and scores [a, b, c] on page 3,
     * postPage(2) leaves [a]; from page 2 with [a, b], postPage(1) leaves [a]. Any other move
     * leaves scores alone.
     */
    public void postPage(int position) {
        currentPage = position;
        if (position == 0) {
            scores.clear();
        } else if (currentPage == lastPage - 1) {
            if (scores.size() == questions.size())
                scores.remove(scores.size() - 1);
            scores.remove(scores.size() - 1);
        }
        Message msg = Message.obtain();
        msg.what = MSG_SET_PAGE;
        msg.arg1 = position;
        pageHandler.sendMessageDelayed(msg, 200);//延迟200毫秒
    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there and may touch views.
     */
    private Handler pageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SET_PAGE) {
                int position = msg.arg1;
                viewPager.setCurrentItem(position);
                // The share icon is visible only on the page at index getCount() - 1.
                if (position == pagerAdapter.getCount() - 1) {
                    rightIcon.setVisibility(View.VISIBLE);
                } else {
                    rightIcon.setVisibility(View.GONE);
                }
                // getItem returns the prebuilt fragment from fragments, the same instance made in
                // initPager. Its selection is cleared on every page change before any answer is
                // restored.
                TestFragment currentFragment = (TestFragment) pagerAdapter.getItem(position);
                currentFragment.resetSelection();
                // Runs only on a step back of one page with saved ids. With 3 questions and
                // answerIds [x, y, z], the page is checked with y and both z and y are removed,
                // leaving [x]. With [x, y], y is checked and removed, leaving [x].
                if (currentPage == lastPage - 1 && answerIds.size() != 0) {  //前一页被清空,在返回时将answerId重新显示在当前页面
                    LogUtils.logInfo("position:" + position + "size" + answerIds.size());
                    if (answerIds.size() == questions.size()) {
                        ((TestFragment) pagerAdapter.getItem(position)).checkOption(answerIds.get(answerIds.size() - 2));
                        answerIds.remove(answerIds.size() - 1);
                    } else {
                        ((TestFragment) pagerAdapter.getItem(position)).checkOption(answerIds.get(answerIds.size() - 1));
                    }
                    answerIds.remove(answerIds.size() - 1);
                }
                // Recorded only once the page is shown, so the next postPage compares against the
                // page now on screen.
                lastPage = position;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.iv_right:
                //分享页面
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Without storage permission a request with code 0 is sent and this tap ends
                    // without sharing, so sharing needs a second tap.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            0);
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    return;
                } else {
                    // The share link carries the answer id and the share text is the result, both
                    // saved under the user and title, as the key checked in initPager.
                    int testAnswerId = AppPrefs.getInt(User.getInstance().getId() + "saveTestResultId" + title);
                    String testAnswer = AppPrefs.getString(User.getInstance().getId() + "saveTestResult" + "" + title);
                    com.umeng.socialize.media.UMWeb umWeb = new com.umeng.socialize.media.UMWeb(AppConstants.ApiUrls.WEB_BASE_URL + "/healthytest/index.html?answer_id=" + testAnswerId);
                    umWeb.setTitle(title);
                    umWeb.setThumb(new com.umeng.socialize.media.UMImage(this, imageUrl));
                    umWeb.setDescription(testAnswer);
                    // The board offers five platforms and reports each outcome to shareListener.
                    new ShareAction(this).withMedia(umWeb).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,
                            SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).open();
                    return;
                }
        }
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            com.umeng.socialize.utils.c_2.c("plat", "platform" + platform);
            // The toast text is the platform name followed by the success string. For WeChat with
            // no client installed the name is empty, so only the status text appears.
            String name = platformName(platform);
            Toast.makeText(TestTitleActivity.this, name + getString(R.string.share_success), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            String name = platformName(platform);
            Toast.makeText(TestTitleActivity.this, name + getString(R.string.share_reeor), Toast.LENGTH_SHORT).show();
            if (t != null) {
                com.umeng.socialize.utils.c_2.c("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            String name = platformName(platform);
            Toast.makeText(TestTitleActivity.this, name + getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
    };

    /**
     * Maps each of the five offered platforms to a code from 1 to 5, for example QQ to 5 and QZONE
     * to 1. Any other platform gives 0.
     */
    private int platformCode(SHARE_MEDIA platform) {
        int code = 0;
        switch (platform) {
            // share to qq
            case QQ:
                code = 5;
                break;
            // share to sina
            case SINA:
                code = 4;
                break;
            // share to wechat
            case WEIXIN:
                code = 2;
                break;
            // share to qzone
            case QZONE:
                code = 1;
                break;
            // share to moment
            case WEIXIN_CIRCLE:
                code = 3;
                break;
            default:
                break;
        }
        return code;
    }

    @NonNull
    private String platformName(SHARE_MEDIA platform) {
        String name = "";
        switch (platform) {
            // share to qq
            case QQ:
                name = "qq";
                break;
            // share to sina
            case SINA:
                name = "新浪微博";
                break;
            // share to wechat
            case WEIXIN:
                // Fetched again on each WEIXIN call and kept in shareApi.
                shareApi = UMShareAPI.get(this);
                if (shareApi.isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    name = "微信";
                } else {
                    ToastUtils.showToast("未安装微信客户端");
                }
                break;
            // share to qzone
            case QZONE:
                name = "qq空间";
                break;
            // share to moment
            case WEIXIN_CIRCLE:
                name = "微信朋友圈";
                break;

            default:
                break;
        }
        return name;
    }

    @Override
    public void onBackPressed() {
        if (scores.size() != 0) {
            // The dialog is built once and reused on later presses. Confirming dismisses it and
            // finishes the activity, while cancelling only dismisses it.
            if (confirmDialog == null) {
                confirmDialog = new ConfirmDialog(this);
                confirmDialog.setMessage(getString(R.string.comfire_back_test));
                confirmDialog.setNoButton("取消", new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.setYesButton("确定", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        confirmDialog.dismiss();
                        finish();
                    }
                });
            }
            confirmDialog.show();
        } else {
            super.onBackPressed();
        }
    }
}
