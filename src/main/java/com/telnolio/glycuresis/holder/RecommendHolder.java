/*
 * Renders one row of invitation history: the invited mobile inside a fixed sentence, the add time,
 * and a three-step progress. The progress is shown with step icons, divider colours and the reward
 * text, all chosen by status. setData sets a fixed group of values for statuses 1, 2 and 3. Any
 * other status leaves these views as the recycled row had them. defaultIntegralText keeps the
 * layout's initial reward text so that statuses 1 and 2 can restore it after status 3 has replaced
 * it.
 */
package com.telnolio.glycuresis.holder;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.RecommendBean;

import java.text.SimpleDateFormat;

public class RecommendHolder extends BaseViewHolder<RecommendBean.ResultBean> {
    public static final String TAG = "RecommendHolder";
    private TextView phoneText;
    private TextView timeText;
    private TextView integralText;
    private ImageView imageOne;
    private ImageView imageTwo;
    private ImageView imageThree;

    private View dividerOne;
    private View dividerTwo;
    private View dividerThree;
    private View dividerFour;

    private Context context;
    private CharSequence defaultIntegralText;

    public RecommendHolder(ViewGroup parent,Context context) {
        super(parent, R.layout.item_recommend_history);
        this.context=context;
        phoneText = (TextView) $(R.id.tv_phone);
        timeText = (TextView) $(R.id.tv_time);
        integralText = (TextView) $(R.id.tv_get_integral);
        // This is captured before any setData call, while the view still shows the layout's text.
        defaultIntegralText = integralText.getText();
        imageOne = (ImageView) $(R.id.iv_one);
        imageTwo = (ImageView) $(R.id.iv_two);
        imageThree = (ImageView) $(R.id.iv_three);

        dividerOne = $(R.id.view1);
        dividerTwo = $(R.id.view2);
        dividerThree = $(R.id.view3);
        dividerFour = $(R.id.view4);
    }

    @Override
    public void setData(final RecommendBean.ResultBean object) {
        super.setData(object);
        phoneText.setText("您已邀请糖友" + object.getInvited_mobile());
        // add_time is in seconds. Multiplying by 1000L in long arithmetic avoids int overflow:
        // 1,500,000,000 seconds becomes 1,500,000,000,000 milliseconds.
        timeText.setText(formatTime(object.getAdd_time()*1000L));
        switch (object.getStatus()) {//根据状态获取不同图标
            // Status 2 shows all three steps finished, with green dividers and the default reward
            // text.
            case 2:
                dividerTwo.setBackgroundColor(context.getResources().getColor(R.color.green_tab));
                dividerThree.setBackgroundColor(context.getResources().getColor(R.color.green_tab));
                dividerFour.setBackgroundColor(context.getResources().getColor(R.color.green_tab));
                imageOne.setImageResource(R.mipmap.pub_ic_invite_finish2x);
                imageThree.setImageResource(R.mipmap.pub_ic_invite_finish2x);
                imageTwo.setImageResource(R.mipmap.pub_ic_invite_finish2x);
                integralText.setText(defaultIntegralText);
                integralText.setTextColor(context.getResources().getColor(R.color.gray_626262));
                break;
            // Status 1 finishes only the first step; steps two and three show their pending icons,
            // and the dividers use the menu divider colour.
            case 1:
                dividerTwo.setBackgroundColor(context.getResources().getColor(R.color.left_menu_devide_color));
                dividerThree.setBackgroundColor(context.getResources().getColor(R.color.left_menu_devide_color));
                dividerFour.setBackgroundColor(context.getResources().getColor(R.color.left_menu_devide_color));
                imageOne.setImageResource(R.mipmap.pub_ic_invite_finish2x);
                imageTwo.setImageResource(R.mipmap.pub_ic_invite_022x);
                imageThree.setImageResource(R.mipmap.pub_ic_invite_032x);
                integralText.setText(defaultIntegralText);
                integralText.setTextColor(context.getResources().getColor(R.color.gray_626262));
                break;
            // Status 3 finishes the first two steps and shows the third icon as out. It is the
            // only status that shows the monthly limit text and turns it red.
            case 3:
                dividerTwo.setBackgroundColor(context.getResources().getColor(R.color.green_tab));
                dividerThree.setBackgroundColor(context.getResources().getColor(R.color.green_tab));
                dividerFour.setBackgroundColor(context.getResources().getColor(R.color.green_tab));
                imageOne.setImageResource(R.mipmap.pub_ic_invite_finish2x);
                imageTwo.setImageResource(R.mipmap.pub_ic_invite_finish2x);
                imageThree.setImageResource(R.mipmap.pub_ic_invite_out2x);
                integralText.setText("奖励达月限");
                integralText.setTextColor(context.getResources().getColor(R.color.red_e60012));
                break;
        }
        Log.d(TAG, "setData: " + formatTime(object.getAdd_time()*1000L));
    }
    /**
     * 隐藏手机号中间四位
     */
    public String maskPhone(String mobile) {
        // Keeps the first three and the last four characters of an 11-character number, so
        // "12345678901" becomes "123****8901". A string shorter than 11 characters throws
        // StringIndexOutOfBoundsException, and characters after index 10 are dropped.
        return mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
    }

    /**
     * 时间转换
     */
    public String formatTime(long milliSeconds) {
        // format(Object) treats the long as milliseconds since the epoch and uses the device's
        // default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpleDateFormat.format(milliSeconds);
    }

}
