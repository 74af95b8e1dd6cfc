/*
 * Binds a single-line text question. bind writes the padded number, the title (with a red asterisk
 * when required) and the empty-answer hint. It then shows the first option's value in the EditText
 * and keeps the two in sync. Each edit is written back into that option and posts
 * "refreshQuestionnaireChange" on EventBus. Typing non-blank text into an item flagged empty
 * clears the flag and redraws that row.
 */
package com.telnolio.glycuresis.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.QuestionnaireAdapter;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.QuestionnaireNameListBean;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 单行输入
 */

public class EditTextQuestionHolder extends RecyclerView.ViewHolder {
    private TextView titleText;
    private TextView numberText;
    private EditText editText;
    private TextView nullText;
    private int position;
    private Context context;
    private List<QuestionnaireNameListBean.ResultBean.JsonListBean.OptionBean> options;
    private TextWatcher textWatcher;

    public EditTextQuestionHolder(View itemView, Context context) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.tv_title);
        numberText = (TextView) itemView.findViewById(R.id.tv_number);
        editText = (EditText) itemView.findViewById(R.id.et_singgle);
        nullText = (TextView) itemView.findViewById(R.id.tv_null);
        this.context = context;
    }

    public void bind(final QuestionnaireNameListBean.ResultBean.JsonListBean data, final int index , final QuestionnaireAdapter adapter) {
        StringBuilder builder = new StringBuilder();
        // Pads to two digits: index 3 gives "03.", index 12 gives "12.".
        if (index<10) {
            builder.append("0");
        }
        builder.append(index);
        builder.append(".");
        numberText.setText(builder.toString());

        SpannableString spannableString;
        if (data.getMust() == 1) {//是否是必填项目，空则给通知
            spannableString = new SpannableString(data.getTitle() + "*");//必填项加「*」
            // The span colours only the last character, which is the appended asterisk.
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_normal)), spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nullText.setText(context.getString(R.string.please_fill_content));
        } else {
            spannableString = new SpannableString(data.getTitle());
            nullText.setText(context.getString(R.string.cannot_commit_empty_msg));
        }
        // The flag is set by the save holder when this question fails its check.
        nullText.setVisibility(data.isNull()?View.VISIBLE:View.GONE);
        titleText.setText(spannableString);

        //文本内容取第一个选项
        options = data.getOption();
        // Rows are recycled, so the previous row's watcher must be removed before setText.
        // Otherwise setText would fire it, write this text into the old row's option and post a
        // change event.
        if (textWatcher != null) {
            editText.removeTextChangedListener(textWatcher);
        }
        // The answer lives only in option 0; an empty option list throws here.
        editText.setText(options.get(0).getVal());
        //监听文字变化
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                options.get(0).setVal(s.toString());
                // Any insertion or deletion posts the event; only a change with both counts at 0
                // does not.
                if(count!=0||before!=0){
                    //有改变时都要刷新问卷调查
                    EventBus.getDefault().post(new FirstEvent("refreshQuestionnaireChange"));
                }
                // Deleting text never clears the flag. Only added text that leaves non-blank
                // content does: typing "a" clears it, typing only spaces does not.
                if(count!=0){//输入了非空内容时取消空提示
                    if(data.isNull()&&!TextUtils.isEmpty(s.toString().trim())) {
                        data.setNull(false);
                        adapter.notifyItemChanged(index);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        editText.addTextChangedListener(textWatcher);
        this.position = index;
    }
}
