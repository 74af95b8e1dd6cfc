/*
 * Shows two comment lists on one screen and lets the user switch between them through a drop-down
 * under the title. onCreate injects the views and styles the status bar. It then builds the popup,
 * its option rows and the arrow drawable in initViews, and only after that adds or restores both
 * fragments in onLoad. onClick and the dismiss listener depend on the fields that initViews fills.
 * Tapping the title opens the popup, ticks the option whose text matches the title and raises the
 * arrow's level; picking an option swaps the visible fragment, retitles the header and dismisses
 * the popup, whose dismiss listener animates the arrow back down.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


/**
 * 文章与健康的对我评论和我的评论
 */
public class ArticleCommentActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    @ViewInject(R.id.tv_center)
    private TextView centerTitleView;
    @ViewInject(R.id.iv_left)
    private ImageView leftIcon;
    @ViewInject(R.id.status_view)
    private View statusView;
    //用于popupWindow显示的自定义View
    private TextView commentMeOption;
    /**
     * These option rows and the check marks below belong to the popup's content view, not the
     * activity layout, so initViews finds them by id instead of having them injected.
     */
    private TextView mineCommentOption;
    /**
     * Only one check mark is visible at a time, and onClick sets both just before the popup opens.
     */
    private ImageView commentMeCheck;
    private ImageView mineCommentCheck;
    /**
     * Created once in initViews and reused every time the title is tapped.
     */
    private PopupWindow popupWindow;
    /**
     * Stays null if the arrow resource cannot be loaded, and the title then shows no trailing
     * icon.
     */
    private Drawable arrowDrawable;
/*
 * 两个频道的Fragment
 */
    private ArticleCommentMeFragment commentMeFragment;
    /**
     * Both fragments are always added to the same container and switched with hide/show rather
     * than replace, so each keeps its view and state while hidden.
     */
    private ArticleMyCommentFragment mineCommentFragment;
    /**
     * 箭头 drawable 的最大 level
     */
    private static final int MAX_LEVEL = 10000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_comment);
        // Injection must come after setContentView so the annotated fields resolve against this
        // layout; everything that follows uses them.
        x.view().inject(this);
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setStatusBarView(this, statusView,true, Color.WHITE, false);
        initViews();
        onLoad();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same action code is marked with 1 here and with 2 in onPause, so the two marks pair
        // up around the time the screen is in front.
        EventTracker.markAction(this, "004-01-05", 1);
    }
    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "004-01-05", 2);
    }
    /**
     * 添加Fragment
     */
    private void onLoad() {
        // After the activity is recreated, the fragment manager brings back fragments it had
        // added, so they are looked up by tag first; when both are found nothing is added again,
        // which avoids a second copy stacked in fragment_layout.
        commentMeFragment = (ArticleCommentMeFragment) getSupportFragmentManager().findFragmentByTag("commentMe");
        mineCommentFragment = (ArticleMyCommentFragment) getSupportFragmentManager().findFragmentByTag("mineComment");
        if (commentMeFragment != null && mineCommentFragment != null) {
            return;
        }
        commentMeFragment = new ArticleCommentMeFragment();
        mineCommentFragment = new ArticleMyCommentFragment();
        // mineComment is hidden in the same transaction, so commentMe is the fragment visible at
        // start.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, mineCommentFragment, "mineComment").add(R.id.fragment_layout, commentMeFragment, "commentMe").hide(mineCommentFragment).commit();
    }
    private void initViews() {
         /*
        *实现下拉框的图标以及动画---START---
        */
        Drawable tempDrawable = ContextCompat.getDrawable(this, R.drawable.my_spinner_arrow);
        if (tempDrawable != null) {
            // The wrapped instance is the one placed on the title and the one whose level
            // animateArrow changes, so both must use this same object.
            arrowDrawable = DrawableCompat.wrap(tempDrawable);
        }
        /*
        实现下拉框的图标以及动画---END---
        */
        centerTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
        popupWindow = new PopupWindow(this);

        // Inflated with no parent because the popup, not a view hierarchy, will host it; layout
        // attributes on the root are therefore not applied.
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.layout_art_com_pop, null);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        // Outside touches plus focus let a tap outside or the back key dismiss the popup, which in
        // turn runs the dismiss listener.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // Elevation only exists from Lollipop on, so older versions get a background that draws
        // its own shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(16f);
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.spinner_drawable));
        } else {
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.drop_down_shadow));
        }
        //设置popupWindow消失监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                //popupWindow 消失时 箭头动画复原
                animateArrow(false);
            }
        });

        commentMeOption = (TextView) contentView.findViewById(R.id.tv_content0);
        commentMeOption.setOnClickListener(this);
        mineCommentOption = (TextView) contentView.findViewById(R.id.tv_content1);
        mineCommentOption.setOnClickListener(this);
        commentMeCheck = (ImageView) contentView.findViewById(R.id.iv_content0);
        mineCommentCheck = (ImageView) contentView.findViewById(R.id.iv_content1);
        //以下是点击事件相关
        centerTitleView.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
    }

    /**
     * 让箭头进行动画
     *
     * @param shouldIncrease popupWindow显示时为true，level从0变到MAX_LEVEL；消失时为false，复原至0
     */
    private void animateArrow(boolean shouldIncrease) {
        // Opening runs the level from 0 to 10000 and closing from 10000 back to 0, so the arrow
        // always returns to its start position.
        int start = shouldIncrease ? 0 : MAX_LEVEL;
        int end = shouldIncrease ? MAX_LEVEL : 0;
        //箭头旋转动画
        ObjectAnimator animator = ObjectAnimator.ofInt(arrowDrawable, "level", start, end);
        animator.setInterpolator(new LinearOutSlowInInterpolator());
        animator.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_center:
                // The guard stops a second show and a restarted arrow animation while the popup is
                // already open.
                if (!popupWindow.isShowing()) {
                    // The current choice is inferred by comparing the title text with the first
                    // option's text, so the option label and the comment_me string set below must
                    // match exactly for the right tick to show.
                    if (commentMeOption.getText().toString().equals(centerTitleView.getText().toString())) {
                        commentMeCheck.setVisibility(View.VISIBLE);
                        mineCommentCheck.setVisibility(View.GONE);
                    } else {
                        commentMeCheck.setVisibility(View.GONE);
                        mineCommentCheck.setVisibility(View.VISIBLE);
                    }
                    popupWindow.showAsDropDown(centerTitleView);
                    //箭头动画
                    animateArrow(true);
                }
                break;
            case R.id.tv_content0:
                centerTitleView.setText(getString(R.string.comment_me));
                // Hide-then-show in one transaction changes only visibility; neither fragment is
                // destroyed.
                getSupportFragmentManager().beginTransaction().hide(mineCommentFragment).show(commentMeFragment).commit();
                //下拉框消失
                popupWindow.dismiss();
                break;
            case R.id.tv_content1:
                centerTitleView.setText(getString(R.string.mine_comment));
                getSupportFragmentManager().beginTransaction().hide(commentMeFragment).show(mineCommentFragment).commit();
                //下拉框消失
                popupWindow.dismiss();
                break;
        }
    }
}
