/*
 * Shows the signed-in user's own social-circle profile: name, avatar, gender icon, diabetes type,
 * diagnosis time, follow counts and unread badges, with each row opening a related screen.
 * onCreate injects the views, registers with EventBus and starts two independent requests.
 * initData's response is parsed and drawn by showData. loadDiabetesType's response only stores
 * diabetesType, which showData reads when it runs. Clicks go through one onClick that dispatches
 * by view id. EventBus messages either hide a badge after the user has seen that list, or re-run
 * initData to refresh everything.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.MyCandyCircleBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.BadgeView;
import com.telnolio.glycuresis.customview.HeadZoomScrollView;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_mine.GlucoseRecordActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.PersonInformationActivity;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的信息界面
 */

public class MyCandyCircleActivity extends AppNotiBarActivityParent implements View.OnClickListener, Lifecycle {
    @ViewInject(R.id.tv_personal_information)
    TextView personalInformationText;     //个人资料

    @ViewInject(R.id.ll_attention)
    LinearLayout attentionLayout;          //关注数布局

    @ViewInject(R.id.ll_by_attention)
    LinearLayout byAttentionLayout;        //粉丝数布局

    @ViewInject(R.id.ll_my_dynamics)
    LinearLayout myDynamicsLayout;         //我的动态

    @ViewInject(R.id.ll_new_friend)
    LinearLayout newFriendLayout;     //新朋友布局

    @ViewInject(R.id.ll_i_commented)
    LinearLayout commentedLayout;           //我评论过的

    @ViewInject(R.id.ll_i_praise)
    LinearLayout praiseLayout;            //我赞过的

    @ViewInject(R.id.ll_aite_me)
    LinearLayout aiteMeLayout;               //@我的

    @ViewInject(R.id.ll_comment_me)
    LinearLayout commentMeLayout;            //评论我的

    @ViewInject(R.id.ll_praise_me)
    LinearLayout praiseMeLayout;             //赞我的

    @ViewInject(R.id.comment_me_num)
    TextView commentMeNum;

    @ViewInject(R.id.praise_me_num)
    TextView praiseMeNum;

    @ViewInject(R.id.iv_left)
    ImageView leftIcon;

    @ViewInject(R.id.iv_back)
    ImageView backIcon;

    @ViewInject(R.id.tv_center)
    TextView centerTitle;

    @ViewInject(R.id.linear_type_time)
    LinearLayout typeTimeLayout;

    @ViewInject(R.id.hzlv)
    HeadZoomScrollView headZoomScrollView;

    @ViewInject(R.id.circleimageview_icon_head)
    ImageView headIcon;

    @ViewInject(R.id.tv_name)
    TextView nameText;

    @ViewInject(R.id.tv_type)
    TextView typeText;

    @ViewInject(R.id.tv_time)
    TextView timeText;

    @ViewInject(R.id.attention_num)
    TextView attentionNumText;

    @ViewInject(R.id.by_attention_num)
    TextView byAttentionNumText;

    @ViewInject(R.id.dynamics_num)
    TextView dynamicsNumText;

    @ViewInject(R.id.new_friend_num)
    TextView newFriendNumText;

    @ViewInject(R.id.aite_me_num)
    TextView aiteMeNumText;

    /**
     * Set by showData from the profile response and passed to the photo screen on an avatar tap,
     * so it is null until the first profile response has been drawn.
     */
    private String headUrl;//头像地址
    /**
     * Never changed in this class, so initData always sends role_type "0"; the dynamics row also
     * sends 0.
     */
    private int roleType = 0;
    /**
     * Filled only when the diabetes-record response has a non-null result; it stays null otherwise
     * and is read by showData's "未选择" check.
     */
    private String diabetesType;

    /**
     * The same head image serves as both the loading and the failure placeholder; circular
     * cropping and the memory cache apply to every avatar load through bind in showData.
     */
    ImageOptions displayOptions = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.ic_m_head_156).setFailureDrawableId(R.mipmap.ic_m_head_156).setFadeIn(true).setUseMemCache(true).setCircular(true).build();//头像
    /**
     * Each of these four badges is created in showData only when its count is above zero, so any
     * of them can still be null when onEventMainThread tries to hide it.
     */
    private BadgeView newFriendBadge;
    private BadgeView atedBadge;
    private BadgeView likedBadge;
    private BadgeView commentedBadge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before injection, because the @ViewInject fields are looked up in
        // the content view; every annotated field is null until inject runs.
        setContentView(R.layout.activity_my_candy_circles);

        //注入带注解的控件
        x.view().inject(this);

        // Registered before either request starts, so an "update_type" message arriving while the
        // screen exists re-runs initData; onDestroy removes the registration.
        EventBus.getDefault().register(this);

        // onLoad needs the injected scroll view. The two requests run independently, and click
        // listeners are attached only after every view is known to be injected.
        onLoad();
        initData();

        // Whether showData sees diabetesType depends on this response arriving before initData's;
        // if it has not, the field is still null.
        loadDiabetesType();

        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call that uses the same code with 2 instead of 1.
        EventTracker.markAction(this, "008-02", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "008-02", 2);
    }

    /**
     * setStatusBarColor exists from API 21, which the runtime LOLLIPOP check enforces; the
     * annotation only tells lint the call is expected.
     */
    @TargetApi(23)
    @Override
    public void onLoad() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setStatusBarColor(Color.BLACK);
        }

        // The listener only logs the three scroll positions; both zoom callbacks are empty, so
        // zooming changes nothing else on screen.
        headZoomScrollView.setOnScrollListener(new HeadZoomScrollView.OnZoomScrollListener() {
            @Override
            public void onZoomStart() {

            }

            @Override
            public void onScrolled(int viewY, int scrollY, int oldScrollY) {
                LogUtils.logDebug("viewY====" + viewY + "-------scrollY====" + scrollY + "-------oldScrollY====" + oldScrollY);
            }

            @Override
            public void onZoomEnd(boolean isZoomDown) {

            }
        });

    }

    /**
     * 为每一个按钮（textview）添加点击事件监听
     */

    private void bindClickListeners() {
        // Every row and icon shares this activity as its listener, so adding a clickable view also
        // needs a matching case in onClick, or it falls to the default and does nothing.
        personalInformationText.setOnClickListener(this);
        attentionLayout.setOnClickListener(this);
        byAttentionLayout.setOnClickListener(this);
        myDynamicsLayout.setOnClickListener(this);
        newFriendLayout.setOnClickListener(this);
        commentedLayout.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        aiteMeLayout.setOnClickListener(this);
        commentMeLayout.setOnClickListener(this);
        praiseMeLayout.setOnClickListener(this);
        typeTimeLayout.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        headIcon.setOnClickListener(this);

    }

    /**
     * 获取糖档案中的糖尿病类型
     */
    private void loadDiabetesType() {
        Map<String, String> map = new HashMap<>();
        map.put("doSubmit", "0");
        HttpHelper.postParams("https://api.healthapp.example/webapp/Healthrecordsindex/update", map, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object result) {
                // The callback delivers an Object; it is cast to String here, because the response
                // body is parsed as JSON text.
                handleResponseStatus((String) result);

            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
            }

            public void handleResponseStatus(String result) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    // org.json returns the text "null" for a JSON null, so a missing record is
                    // detected by this string compare; the type label then invites the user to
                    // edit the record and the time is hidden.
                    if (jsonObject.getString("result").equals("null")) {
                        typeText.setText("编辑糖档案");
                        timeText.setVisibility(View.GONE);
                    } else {
                        // Only diabetes_type is kept. Nothing is redrawn here; the value takes
                        // effect the next time showData runs.
                        jsonObject = jsonObject.getJSONObject("result");
                        diabetesType = jsonObject.getString("diabetes_type");
                    }

                } catch (JSONException e) {
                    // A malformed response is only printed, so diabetesType keeps its earlier
                    // value and the labels are untouched.
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void initData() {
        // The success path closes this progress after showData has drawn the data.
        showProgress();
        Map<String, String> map = new HashMap<>();
        // The int is turned into text by concatenation, giving "0" here.
        map.put("role_type", roleType + "");
        HttpHelper.postParams("https://api.healthapp.example/friend/Newsattindex/info_index", map, new TipsHttpCallback() {
            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);


            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {

                // Both the error path and the success path call dismissProgress, so the progress
                // started above is always closed.
                dismissProgress();
            }

            public void handleResponseStatus(String result) {
                MyCandyCircleBean bean;

                // The anonymous subclass keeps the generic type so Gson can build a
                // MyCandyCircleBean from the response.
                Type type = new TypeToken<MyCandyCircleBean>() {
                }.getType();

                bean = JsonUtils.fromJsonType(result, type);


                showData(bean);

                dismissProgress();


            }
        });
    }

    /**
     * 显示我的糖信圈个人信息
     *
     * @param bean 请求返回结果
     */

    private void showData(MyCandyCircleBean bean) {

        // showData expects both the result and its user_info to be present; the counts below come
        // from the result, and the identity fields come from user_info.
        MyCandyCircleBean.ResultBean resultBean = bean.getResult();
        MyCandyCircleBean.ResultBean.UserInfoBean userInfoBean = resultBean.getUser_info();

        int follow = resultBean.getFollow();    //关注数
        int followed = resultBean.getFollowed();    //被关注数
        int news = resultBean.getNews();            //动态数
        int new_followed = resultBean.getNew_followed();     //新粉丝（最近）
        int commented = resultBean.getCommented();   //评论数
        int liked = resultBean.getLiked();             //赞我的数量

        int ated = resultBean.getAted();           //@我的数量

        int sex = userInfoBean.getSex();            //性别
        headUrl = userInfoBean.getHead_url();        //头像地址
        String name = userInfoBean.getNick_name();   //姓名
        String type = userInfoBean.getDiabetes_type();        //病情类型
        String deadline = userInfoBean.getDiagnosis_time();       //患病时间

        // Appending "" turns the ints into text, e.g. a follow count of 12 becomes "12".
        attentionNumText.setText(follow + "");
        byAttentionNumText.setText(followed + "");

        // Concatenation renders a null nickname or diagnosis time as the text "null" instead of
        // throwing.
        nameText.setText(name + "");
        timeText.setText(deadline + "");

        // The load is asynchronous; the circular placeholder from displayOptions shows until it
        // finishes or fails.
        x.image().bind(headIcon, headUrl, displayOptions);

        // The dynamics count is shown as the raw number with no 99 cap and no badge, and it is
        // hidden when zero.
        if (news > 0){
            dynamicsNumText.setVisibility(View.VISIBLE);
            dynamicsNumText.setText(news + "");
        }else {
            dynamicsNumText.setVisibility(View.GONE);
        }
        // Each unread count uses one pattern: show the target text view, attach a new BadgeView
        // and cap the label, e.g. 42 shows "42" and 150 shows "99+". A repeat showData, such as
        // after "update_type", makes a new badge and the field keeps only the latest.
        if (new_followed > 0) {
            newFriendNumText.setVisibility(View.VISIBLE);
            newFriendBadge = new BadgeView(this);
            newFriendBadge.setTargetView(newFriendNumText);
            newFriendBadge.setBadgeCount(new_followed > 99 ? "99+" : (new_followed + ""));
            newFriendBadge.setBadgeGravity(Gravity.CENTER);
        } else {
            newFriendNumText.setVisibility(View.GONE);
        }

        if (ated > 0) {
            aiteMeNumText.setVisibility(View.VISIBLE);
            atedBadge = new BadgeView(this);
            atedBadge.setTargetView(aiteMeNumText);
            atedBadge.setBadgeCount(ated > 99 ? "99+" : (ated + ""));
            atedBadge.setBadgeGravity(Gravity.CENTER);
        } else {
            aiteMeNumText.setVisibility(View.GONE);
        }

        if (commented > 0) {
            commentMeNum.setVisibility(View.VISIBLE);
            commentedBadge = new BadgeView(this);
            commentedBadge.setTargetView(commentMeNum);
            commentedBadge.setBadgeCount(commented > 99 ? "99+" : (commented + ""));
            commentedBadge.setBadgeGravity(Gravity.CENTER);
        } else {
            commentMeNum.setVisibility(View.GONE);
        }

        if (liked > 0) {
            praiseMeNum.setVisibility(View.VISIBLE);
            likedBadge = new BadgeView(this);
            likedBadge.setTargetView(praiseMeNum);
            likedBadge.setBadgeCount(liked > 99 ? "99+" : (liked + ""));
            likedBadge.setBadgeGravity(Gravity.CENTER);
        } else {
            praiseMeNum.setVisibility(View.GONE);
        }

        // Only 1 selects the male icon; any other value, including 0, gets the female icon.
        if (sex == 1) {
            Drawable male = getResources().getDrawable(R.mipmap.ic_m_male_alph2x);
            // setCompoundDrawables draws using the drawable's own bounds, so without setBounds the
            // icon would have zero size and not appear.
            male.setBounds(0, 0, male.getMinimumWidth(), male.getMinimumHeight());
            nameText.setCompoundDrawables(null, null, male, null);

        } else {
            Drawable female = getResources().getDrawable(R.mipmap.ic_m_famale_alph2x);
            female.setBounds(0, 0, female.getMinimumWidth(), female.getMinimumHeight());
            nameText.setCompoundDrawables(null, null, female, null);
        }

        // The diagnosis time is hidden when it is empty or "未选择", or when the type is "正常" or
        // "其他".
        if (deadline.equals("") || deadline.equals("未选择") || type.equals("正常") || type.equals("其他")) {
            timeText.setVisibility(View.GONE);
        }

        // The constant goes first so a null diabetesType compares false without throwing; in that
        // case the profile's own type text is shown.
        if ("未选择".equals(diabetesType)) {
            typeText.setText("编辑糖档案");
            timeText.setVisibility(View.GONE);
        } else {
            typeText.setText(type + "");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_type_time:  //糖档案
                EventTracker.markClick(this, "008-02-02");
                startActivity(new Intent(MyCandyCircleActivity.this, GlucoseRecordActivity.class));
                break;

            case R.id.iv_back:   //返回
            // Both back icons close the screen the same way.
            case R.id.iv_left:
                finish();
                break;

            case R.id.tv_personal_information:

                AnalyticsUtils.onEvent(this, "105_002001", null);
                EventTracker.markClick(this, "008-02-01");
                Intent intent = new Intent(MyCandyCircleActivity.this, PersonInformationActivity.class);
                startActivity(intent);
                break;

            case R.id.circleimageview_icon_head:       //头像点击

                // headUrl may still be null if the avatar is tapped before the profile response;
                // the custom animations replace the default transition.
                Intent intent2 = new Intent(MyCandyCircleActivity.this, DetailPhotoActivity.class);
                intent2.putExtra("url", headUrl);
                startActivity(intent2);
                overridePendingTransition(R.anim.activity_photo_enter, R.anim.activity_photo_exit);
                break;
            case R.id.ll_attention:                 //关注
                AnalyticsUtils.onEvent(this, "105_002002", null);
                EventTracker.markClick(this, "008-02-03");
                // Following, followers and new friends all open AttentionActivity for the current
                // user, told apart only by attention_type 1, 2 and 3.
                startActivity(new Intent(this, AttentionActivity.class).putExtra("followed_user_id", User.getInstance().getId()).putExtra("attention_type", 1));
                break;

            case R.id.ll_by_attention:

                AnalyticsUtils.onEvent(this, "105_002003", null);
                EventTracker.markClick(this, "008-02-04");
                startActivity(new Intent(this, AttentionActivity.class).putExtra("followed_user_id", User.getInstance().getId()).putExtra("attention_type", 2));
                break;
            case R.id.ll_my_dynamics:
                EventTracker.markClick(this, "008-02-05");
                AnalyticsUtils.onEvent(this, "105_002004", null);
                // role_type 0 matches the roleType this screen sends in initData.
                startActivity(new Intent(this, HomepageActivity.class).putExtra("user_id", User.getInstance().getId()).putExtra("role_type", 0));
                break;
            case R.id.ll_new_friend:


                EventTracker.markClick(this, "008-02-06");
                startActivity(new Intent(this, AttentionActivity.class).putExtra("followed_user_id", User.getInstance().getId()).putExtra("attention_type", 3));
                break;
            case R.id.ll_i_commented:

                AnalyticsUtils.onEvent(this, "008-02-07", null);
                startActivity(new Intent(this, MyCommentActivity.class));
                break;
            case R.id.ll_i_praise:

                AnalyticsUtils.onEvent(this, "105_002006", null);
                EventTracker.markClick(this, "008-02-08");
                startActivity(new Intent(this, MyLikesActivity.class));
                break;
            case R.id.ll_aite_me:
                AnalyticsUtils.onEvent(this, "105_002007", null);
                EventTracker.markClick(this, "008-02-09");
                startActivity(new Intent(this, AiteActivity.class));
                break;
            case R.id.ll_comment_me:
                AnalyticsUtils.onEvent(this, "105_002008", null);
                EventTracker.markClick(this, "008-02-10");
                startActivity(new Intent(this, CommentMeActivity.class));
                break;
            case R.id.ll_praise_me:
                AnalyticsUtils.onEvent(this, "105_002009", null);
                EventTracker.markClick(this, "008-02-11");
                startActivity(new Intent(this, LikeMineActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * With no threadMode given, EventBus calls this on the thread that posted the event; the
     * method name does not change that.
     */
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        // Each "seen" message hides both the count text and its badge; the null checks cover
        // badges never created because the count was zero. Messages that match no case are
        // ignored.
        switch (event.getMsg()) {
            case "newfriend":

                newFriendNumText.setVisibility(View.GONE);
                if (newFriendBadge != null) {
                    newFriendBadge.setVisibility(View.GONE);
                }
                break;

            case "aiteme":

                aiteMeNumText.setVisibility(View.GONE);
                if (atedBadge != null) {
                    atedBadge.setVisibility(View.GONE);
                }
                break;

            case "comment":
                commentMeNum.setVisibility(View.GONE);
                if (commentedBadge != null) {
                    commentedBadge.setVisibility(View.GONE);
                }
                break;

            case "praise":
                praiseMeNum.setVisibility(View.GONE);
                if (likedBadge != null) {
                    likedBadge.setVisibility(View.GONE);
                }
                break;

            case "update_type":
                // Reloads the whole profile, showing progress again and rebuilding the badges from
                // the new counts.
                initData();

                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Without this the bus would keep a reference to the destroyed activity and keep calling
        // it.
        EventBus.getDefault().unregister(this);

    }
}
