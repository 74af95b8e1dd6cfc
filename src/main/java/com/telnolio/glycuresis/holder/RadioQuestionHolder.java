/*
 * Binds a single-choice question. bind writes the padded number and title: required items get a
 * red asterisk and, when flagged empty, a hint. It then rebuilds the RadioGroup from the option
 * list, adding one inflated RadioButton and a divider per option. A button starts checked when its
 * option value is "1". Its listener writes "1" or "0" back into that option and posts a change
 * event. Checking an option of a required item that is flagged empty clears the flag and redraws
 * the row.
 */
package com.telnolio.glycuresis.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.QuestionnaireAdapter;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.QuestionnaireNameListBean;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 单行选择
 */

public class RadioQuestionHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    private TextView numberText;
    private RadioGroup optionGroup;
    private TextView nullText;
    private List<QuestionnaireNameListBean.ResultBean.JsonListBean.OptionBean> options = new ArrayList<>();
    public Context context;

    public RadioQuestionHolder(View itemView,Context context) {
        super(itemView);
        this.context=context;
        titleText = (TextView) itemView.findViewById(R.id.tv_title);
        numberText = (TextView) itemView.findViewById(R.id.tv_number);
        optionGroup = (RadioGroup) itemView.findViewById(R.id.rg);
        nullText = (TextView) itemView.findViewById(R.id.tv_null);
    }

    public void bind(final QuestionnaireNameListBean.ResultBean.JsonListBean data, final int index, final QuestionnaireAdapter adapter) {
        StringBuilder builder = new StringBuilder();
        // Pads to two digits: index 7 gives "07.", index 10 gives "10.".
        if(index<10) {
            builder.append("0");
        }
        builder.append(index);
        builder.append(".");
        numberText.setText(builder.toString());

        SpannableString spannableString;
        if (data.getMust() == 1) {//是否是必填项目，空则给通知
            spannableString = new SpannableString(data.getTitle() + "*");//必填项加「*」
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_normal)), spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nullText.setVisibility(data.isNull()?View.VISIBLE:View.GONE);
        } else {
            spannableString = new SpannableString(data.getTitle());
        }

        titleText.setText(spannableString);
        //塞多少选项
        options = data.getOption();
        // Rows are recycled, so the previous question's buttons and dividers are removed first;
        // option counts can differ from row to row.
        optionGroup.removeAllViews();//删除了所有视图
        optionGroup.clearCheck();//这个方法的意思是取消选中的RadioButton，恢复到默认未选中状态

        for (int i = 0; i < options.size(); i++) {

            RadioButton radio = (RadioButton) View.inflate(context, R.layout.view_radiobutton, null);
            RadioGroup.LayoutParams mParams = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 48));
            // Button ids are the option indexes 0, 1, 2 and so on, which is what the listener's
            // radioTag matches. Dividers get no id.
            radio.setId(i);
            // Index 0 is the left compound drawable, bounded here to a 24dp square.
            Drawable drawable = radio.getCompoundDrawables()[0];
            int itemWidth = DensityUtils.dp2px(context, 24f);
            drawable.setBounds(0, 0, itemWidth, itemWidth);
            radio.setText(options.get(i).getKey());
            radio.setGravity(Gravity.CENTER_VERTICAL);
            optionGroup.addView(radio, mParams);
            // The state is restored before the listener is attached, so binding neither writes
            // back nor posts an event.
            radio.setChecked("1".equals(options.get(i).getVal()));
            LogUtils.logHttpInfoChunked("---fina2---"+i+"-----"+options.get(i).getVal());
            final int radioTag = i;
            radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//选项选中监听
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LogUtils.logHttpInfoChunked("---final---"+radioTag+"-----"+isChecked);
                    // Picking another button makes the RadioGroup uncheck the previous one, which
                    // fires its listener too. So a switch writes "0" and "1" and posts two events.
                    options.get(radioTag).setVal(isChecked ? "1" : "0");
                    //有改变时都要刷新问卷调查
                    EventBus.getDefault().post(new FirstEvent("refreshQuestionnaireChange"));
                    if(data.isNull()){
                        if(isChecked&&data.getMust()==1){
                            data.setNull(false);
                            adapter.notifyItemChanged(index);
                        }
                    }
                }
            });

            //在RadioButton视图后添加新视图,分割线
            View view=new View(context);
            view.setBackgroundColor(context.getResources().getColor(R.color.gray_dadada));
            // The divider is 1 pixel high and indented 18dp from the left.
            RadioGroup.LayoutParams layoutParams=new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 1);
            layoutParams.setMargins(DensityUtils.dp2px(context, 18), 0,0,0);
            optionGroup.addView(view, layoutParams);
        }
    }
}
