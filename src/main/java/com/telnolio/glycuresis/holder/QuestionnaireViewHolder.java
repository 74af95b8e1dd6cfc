/*
 * Binds one questionnaire question into a list row. The row shows a two-digit number and the
 * title, with a red asterisk when an answer is required. It also shows a warning text for a
 * missing required answer and one CheckBox per option, rebuilt on each bind. Checking or
 * unchecking a box writes "1" or "0" into that option's val and posts a FirstEvent on the default
 * EventBus. For a required question flagged as missing, checking also clears the flag and asks the
 * adapter to rebind the row so the warning hides. The boxes are not exclusive, so several options
 * can hold "1".
 */
package com.telnolio.glycuresis.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.QuestionnaireAdapter;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.QuestionnaireNameListBean;
import com.telnolio.glycuresis.utils.DensityUtils;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public LinearLayout answerLayout;
    public Context context;
    private TextView numberText;
    private TextView nullText;
    private final String emptyText = "";
    private List<QuestionnaireNameListBean.ResultBean.JsonListBean.OptionBean> options = new ArrayList<>();
    private int questionIndex;

    public QuestionnaireViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        titleText = (TextView) itemView.findViewById(R.id.tv_title);
        answerLayout = (LinearLayout) itemView.findViewById(R.id.linear_answer);
        numberText = (TextView) itemView.findViewById(R.id.tv_number);
        nullText = (TextView) itemView.findViewById(R.id.tv_null);

    }

    public void bind(final QuestionnaireNameListBean.ResultBean.JsonListBean bean, final int position, final QuestionnaireAdapter adapter) {
        final String numberString;
        // Position 3 gives "03." and position 12 gives "12.".
        if (position < 9) {
            numberString = "0" + position + ".";
        } else {
            numberString = position + ".";
        }
        numberText.setText(numberString);
        SpannableString spannableString;
        if (bean.getMust() == 1) {
            String title = bean.getTitle() + "*";
            spannableString = new SpannableString(title);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red_normal));
            // A title "Age" becomes "Age*", and the red span covers only index 3 to 4, the
            // asterisk.
            spannableString.setSpan(colorSpan, title.length() - 1, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nullText.setVisibility(bean.isNull() ? View.VISIBLE : View.GONE);
        } else {
            spannableString = new SpannableString(bean.getTitle());
        }
        titleText.setText(spannableString);
        // The listeners read this field, so it must point at the current bean's options before the
        // boxes are built.
        options = bean.getOption();
        questionIndex = position;
        // Clears the views of the previously bound question, which detaches their listeners along
        // with them.
        answerLayout.removeAllViews();
        for (int i = 0; i < options.size(); i++) {
            final int index = i;
            CheckBox checkBox = (CheckBox) View.inflate(context, R.layout.view_checkbox, null);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 48f));
            checkBox.setId(i);
            int setBounds = DensityUtils.dp2px(context, 24f);
            // Requires view_checkbox to define a left compound drawable, which is resized here to
            // a 24dp square.
            checkBox.getCompoundDrawables()[0].setBounds(0, 0, setBounds, setBounds);
            checkBox.setText(options.get(i).getKey());
            checkBox.setGravity(Gravity.CENTER_VERTICAL);
            answerLayout.addView(checkBox, params);
            // The checked state is set before the listener is attached, so restoring saved answers
            // neither writes back nor posts an event.
            checkBox.setChecked("1".equals(options.get(i).getVal()));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    options.get(index).setVal(isChecked ? "1" : "0");
                    EventBus.getDefault().post(new FirstEvent("refreshQuestionnaireChange"));
                    if (bean.isNull() && isChecked && bean.getMust() == 1) {
                        bean.setNull(false);
                        // Uses the position captured at bind time.
                        adapter.notifyItemChanged(position);
                    }
                }
            });
            View divideView = new View(context);
            divideView.setBackgroundColor(context.getResources().getColor(R.color.gray_dadada));
            // The divider is one pixel high, not one dp, with an 18dp left inset. One follows
            // every option, including the last.
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            dividerParams.setMargins(DensityUtils.dp2px(context, 18f), 0, 0, 0);
            answerLayout.addView(divideView, dividerParams);
        }
    }

}
