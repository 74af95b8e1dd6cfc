/*
 * Binds one questionnaire question whose single text answer is held in the first option of the
 * bean. It shows the padded number, the title with a red asterisk when required and the
 * empty-answer hint, then refills one reused EditText. Its watcher saves each edit into that
 * option, posts refreshQuestionnaireChange through EventBus on any change and clears the empty
 * flag once non-blank text is typed.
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
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.QuestionnaireAdapter;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.QuestionnaireNameListBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SingleAnswerHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView numberView;
    private EditText answerInput;
    private TextView nullHint;
    private int position;
    private List<QuestionnaireNameListBean.ResultBean.JsonListBean.OptionBean> options;
    private Context context;
    /**
     * The watcher attached on the last bind, kept so it can be detached before the next one.
     */
    private TextWatcher textWatcher;

    public SingleAnswerHolder(View itemView, Context context) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        numberView = (TextView) itemView.findViewById(R.id.tv_number);
        answerInput = (EditText) itemView.findViewById(R.id.et_singgle);
        nullHint = (TextView) itemView.findViewById(R.id.tv_null);
        this.context = context;
    }

    public void bind(final QuestionnaireNameListBean.ResultBean.JsonListBean bean, final int position, final QuestionnaireAdapter adapter) {
        // Position 4 gives "04.", position 15 gives "15.".
        String number = position < 9 ? "0" + position : "" + position;
        numberView.setText(number + ".");
        SpannableString spannableString;
        if (bean.getMust() == 1) {
            spannableString = new SpannableString(bean.getTitle() + "*");
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_normal)), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nullHint.setText(context.getString(R.string.please_fill_content));

        } else {
            spannableString = new SpannableString(bean.getTitle());
            nullHint.setText(context.getString(R.string.cannot_commit_empty_msg));
        }
        nullHint.setVisibility(bean.isNull() ? View.VISIBLE : View.GONE);
        titleView.setText(spannableString);
        options = bean.getOption();
        // The old watcher must be detached before setText; otherwise setText would fire it,
        // posting a change event and possibly clearing the previous question's empty flag and
        // rebinding its position.
        if (textWatcher != null) {
            answerInput.removeTextChangedListener(textWatcher);
        }
        // Requires at least one option; only index 0 is read and written.
        answerInput.setText(options.get(0).getVal());
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                options.get(0).setVal(s.toString());
                // Any insertion or deletion posts the change event; a change with neither is
                // ignored.
                if (count != 0 || before != 0) {
                    EventBus.getDefault().post(new FirstEvent("refreshQuestionnaireChange"));
                }
                // The flag clears only on added non-blank text; spaces alone keep the hint, and
                // notifyItemChanged rebinds this position to hide it.
                if (count != 0 && bean.isNull() && !TextUtils.isEmpty(s.toString().trim())) {
                    bean.setNull(false);
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        answerInput.addTextChangedListener(textWatcher);
        this.position = position;
    }
}
