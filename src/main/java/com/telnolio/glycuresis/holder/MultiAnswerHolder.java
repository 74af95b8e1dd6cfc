/*
 * Binds one questionnaire question with several text answers: it shows a zero-padded number, the
 * title with a red asterisk when required, and an empty-answer hint, then inflates one labelled
 * input row per option. Each row's watcher writes typed text back into its option with setVal,
 * posts a refreshQuestionnaireChange event through EventBus on any edit, and clears the question's
 * empty flag on the first non-blank input, asking the adapter to rebind the item.
 */
package com.telnolio.glycuresis.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.QuestionnaireAdapter;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.QuestionnaireNameListBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MultiAnswerHolder extends RecyclerView.ViewHolder {
    private final String tag = "";
    public TextView titleView;
    public LinearLayout answerLayout;
    public Context context;
    private List<QuestionnaireNameListBean.ResultBean.JsonListBean.OptionBean> options = new ArrayList<>();
    private TextView numberView;
    private int position;
    private TextView nullHint;

    public MultiAnswerHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        answerLayout = (LinearLayout) itemView.findViewById(R.id.linear_answer);
        numberView = (TextView) itemView.findViewById(R.id.tv_number);
        nullHint = (TextView) itemView.findViewById(R.id.tv_null);

    }

    public void bind(final QuestionnaireNameListBean.ResultBean.JsonListBean bean, final int position, final QuestionnaireAdapter adapter) {
        // Positions below 9 get a leading zero: 3 gives "03.", 12 gives "12.".
        String number = position < 9 ? "0" + position : "" + position;
        numberView.setText(number + ".");
        SpannableString spannableString;
        if (bean.getMust() == 1) {
            spannableString = new SpannableString(bean.getTitle() + "*");
            // The span covers only the appended last character, so only the asterisk turns red.
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_normal)), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nullHint.setText(context.getString(R.string.please_fill_content));
        } else {
            spannableString = new SpannableString(bean.getTitle());
            nullHint.setText(context.getString(R.string.cannot_commit_empty_msg));
        }
        // The hint shows while the bean is flagged empty; the hint text chosen above depends on
        // whether the question is required.
        nullHint.setVisibility(bean.isNull() ? View.VISIBLE : View.GONE);
        titleView.setText(spannableString);
        options = bean.getOption();
        this.position = position;
        // Clearing first stops rows from a previously bound question staying in a recycled view.
        answerLayout.removeAllViews();
        for (int i = 0; i < options.size(); i++) {
            final int index = i;
            View answerView = View.inflate(context, R.layout.view_line_anwser, null);
            TextView answerTitle = (TextView) answerView.findViewById(R.id.tv_title);
            EditText answerInput = (EditText) answerView.findViewById(R.id.et_line);
            // RadioGroup.LayoutParams extends LinearLayout.LayoutParams, so answerLayout accepts
            // it: full width, wrap height.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            answerView.setId(i);
            answerTitle.setText(options.get(i).getKey());
            // The text is set before the watcher is added, so filling in the saved value posts no
            // event.
            answerInput.setText(options.get(i).getVal());
            answerInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    options.get(index).setVal(s.toString());
                    // count or before is non-zero for any insertion or deletion.
                    if (count != 0 || before != 0) {
                        EventBus.getDefault().post(new FirstEvent("refreshQuestionnaireChange"));
                    }
                    // Only added non-blank text clears the flag; notifyItemChanged rebinds this
                    // position, which hides the hint and rebuilds the rows.
                    if (count != 0 && bean.isNull() && !TextUtils.isEmpty(s.toString().trim())) {
                        bean.setNull(false);
                        adapter.notifyItemChanged(position);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            answerLayout.addView(answerView, params);
        }

    }
}
