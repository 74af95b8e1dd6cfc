/*
 * Shows one page of a multiple-choice assessment inside a paging host. The page is a single
 * question when its position is below the question count, and the result page when the position
 * equals that count. Answers are appended to static lists on TestTitleActivity, one score and one
 * answer index per answered question in question order, and every page change goes through that
 * activity's postPage. The result page totals the scores, picks the brief of the matching rule,
 * shows it with today's date and uploads the answers. After a successful upload the result is
 * cached in AppPrefs under a key built from the user id and test title, and later visits show that
 * cached value instead of recomputing.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.HealthAssessmentBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.listener.ThrottledClickListener;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * One instance per page: the "position" argument fixes which page it is, and the "title" argument
 * selects which cached result it reads and writes.
 */
public class TestFragment extends BaseFragment {

    /**
     * These fields are filled by xUtils injection in onCreateView and are null before it.
     */
    @ViewInject(R.id.rg)
    RadioGroup radioGroup;
    @ViewInject(R.id.layout_test)
    LinearLayout testLayout;
    @ViewInject(R.id.tv_result)
    TextView resultText;
    @ViewInject(R.id.layout_tip)
    LinearLayout tipLayout;
    @ViewInject(R.id.tv_time)
    TextView timeText;
    @ViewInject(R.id.layout_show)
    LinearLayout showLayout;
    @ViewInject(R.id.btn_last_question)
    Button lastButton;
    @ViewInject(R.id.tv_title1)
    TextView title1Text;
    @ViewInject(R.id.tv_title1_result)
    TextView title1ResultText;
    @ViewInject(R.id.tv_title)
    TextView titleText;
    @ViewInject(R.id.tv_number)
    TextView numberText;
    @ViewInject(R.id.layout_white)
    LinearLayout whiteLayout;
    @ViewInject(R.id.btn_test_again)
    Button testAgainButton;

    /**
     * Positions 0 to questions.size() - 1 are question pages, and questions.size() itself is the
     * result page.
     */
    private int currentIndex = 0;
    /**
     * Set in onCreate so that setUserVisibleHint ignores visibility changes that arrive before the
     * arguments are read.
     */
    private boolean isCreated = false;

    private String testTitle;

    /**
     * Shared by the date shown on the result page and the date stored with the cached result, so
     * both use the same format.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Switches the layout between result mode and question mode according to currentIndex, and
     * needs the injected views.
     */
    private void refreshUi() {
        title1Text.setText(testTitle);
        if (currentIndex == TestTitleActivity.questions.size()) {
            title1ResultText.setText(testTitle);
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            ViewGroup.LayoutParams params = whiteLayout.getLayoutParams();
            // Sets the white panel's height to the display width in pixels; for example, a 1080 px
            // wide display gives it a height of 1080 px.
            params.height = metrics.widthPixels;
            whiteLayout.setLayoutParams(params);
            showLayout.setVisibility(View.VISIBLE);
            testLayout.setVisibility(View.GONE);
            testAgainButton.setVisibility(View.VISIBLE);
            lastButton.setVisibility(View.GONE);
            testAgainButton.setText(getString(R.string.test_again));
        } else {
            showLayout.setVisibility(View.GONE);
            testLayout.setVisibility(View.VISIBLE);
            showQuestion();
            updateNavButtons();
        }
    }

    @Override
    protected void onVisible() {
        // Only the result page reacts: it posts a FirstEvent tagged "healthTest" to EventBus
        // subscribers, then shows the cached or freshly computed result.
        if (currentIndex == TestTitleActivity.questions.size()) {
            FirstEvent firstEvent = new FirstEvent("healthTest");
            EventBus.getDefault().post(firstEvent);
            showResult();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The creator must supply arguments; if getArguments() returns null, this line throws.
        currentIndex = getArguments().getInt("position");
        testTitle = getArguments().getString("title");
        isCreated = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_title1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Injection has to run before refreshUi, which reads the injected views.
        x.view().inject(this, view);
        refreshUi();
        return view;
    }

    @Override
    protected void initViews(View rootView) {

    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On the result page only an existing cached result is shown here; computing and uploading
        // a new one is left to onVisible.
        if (currentIndex == TestTitleActivity.questions.size()) {
            if (!"none".equals(AppPrefs.getStringWithDefault(User.getInstance().getId() + "saveTestResult" + testTitle, "none"))) {
                showResult();
            }
        }
        bindListeners();
    }

    /**
     * With a single question both buttons stay hidden, and the first page has no back button.
     * Middle pages show only the back button. With more than one question, the last page shows
     * back plus a "completed" button that leads to the result page.
     */
    private void updateNavButtons() {
        if (TestTitleActivity.questions.size() == 1) {
            lastButton.setVisibility(View.GONE);
            testAgainButton.setVisibility(View.GONE);
        } else if (currentIndex != 0) {
            lastButton.setVisibility(View.VISIBLE);
            testAgainButton.setVisibility(View.GONE);
            if (currentIndex == TestTitleActivity.questions.size() - 1) {
                lastButton.setVisibility(View.VISIBLE);
                testAgainButton.setVisibility(View.VISIBLE);
                testAgainButton.setText(getString(R.string.test_completed));
            }
        } else {
            lastButton.setVisibility(View.GONE);
            testAgainButton.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        lastButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // The back button moves one page back through the host activity.
                if (getActivity() instanceof TestTitleActivity) {
                    ((TestTitleActivity) getActivity()).postPage(currentIndex - 1);
                }
            }
        });

        testAgainButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // On the last question this button submits; on the result page it restarts the
                // test.
                if (currentIndex == TestTitleActivity.questions.size() - 1) {
                    // answerIds holds one entry per answered question, so a size equal to the last
                    // index means the last question is unanswered. For example, with 5 questions,
                    // index 4 and size 4, the toast is shown.
                    if (TestTitleActivity.answerIds.size() == currentIndex) {
                        ToastUtils.showToast(getString(R.string.please_select_answer));
                    } else {
                        // Resetting the cache to "none" makes the result page compute and upload a
                        // new result rather than show the old one.
                        AppPrefs.putString(User.getInstance().getId() + "saveTestResult" + testTitle, "none");
                        ((TestTitleActivity) getActivity()).postPage(currentIndex + 1);
                    }
                } else if (currentIndex == TestTitleActivity.questions.size()) {
                    ((TestTitleActivity) getActivity()).postPage(0);
                    // Starts a new run at the first question with the answer indices emptied.
                    TestTitleActivity.answerIds.clear();
                }
            }
        });
    }

    /**
     * Unchecks every option. On the last question it also redraws the navigation buttons, which
     * brings back the "completed" button when there is more than one question.
     */
    public void resetSelection() {
        if (radioGroup != null) {
            radioGroup.clearCheck();
        }
        if (currentIndex == TestTitleActivity.questions.size() - 1) {
            updateNavButtons();
        }
    }

    private void showQuestion() {
        radioGroup.clearCheck();
        titleText.setText(TestTitleActivity.questions.get(currentIndex).getName());
        // Zero-pads both numbers to two digits; for example, index 2 of 12 questions gives
        // "03/12题", and index 9 of 5 gives "10/05题".
        String number = (currentIndex < 9 ? ("0" + (currentIndex + 1)) : ((currentIndex + 1) + ""))
                + "/" + (TestTitleActivity.questions.size() < 10 ? ("0" + TestTitleActivity.questions.size()) : (TestTitleActivity.questions.size() + "")) + "题";
        numberText.setText(number);
        List<HealthAssessmentBean.ResultBean.QuestionBean.AnswerBean> answer = TestTitleActivity.questions.get(currentIndex).getAnswer();
        // Old options are removed first so that rebuilding the page does not duplicate them.
        radioGroup.removeAllViews();
        for (int j = 0; j < answer.size(); j++) {
            final RadioButton radioButton = (RadioButton) View.inflate(getContext(), R.layout.view_radiobutton_test, null);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 48.0F));
            // The view id is the option's index in the answer list; the click handler uses it to
            // look up the score and records it as the answer index.
            radioButton.setId(j);
            int width = DensityUtils.dp2px(getContext(), 24);
            // Index 2 is the right-hand compound drawable, sized here to a 24 dp square.
            radioButton.getCompoundDrawables()[2].setBounds(0, 0, width, width);
            // Option labels get a two-digit prefix; for example, index 0 gives "01." and index 11
            // gives "12.".
            radioButton.setText((j < 9 ? ("0") : ("")) + (j + 1) + "." + answer.get(j).getName());
            radioButton.setGravity(Gravity.CENTER_VERTICAL);
            radioGroup.addView(radioButton, params);
            radioButton.setChecked(false);
            radioButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    List<HealthAssessmentBean.ResultBean.QuestionBean.AnswerBean> answer = TestTitleActivity.questions.get(currentIndex).getAnswer();

                    // If this question already has an entry (the list size reaches currentIndex +
                    // 1) or every question is answered, the last entry is dropped so the new
                    // choice replaces it. For example, on index 2 with three scores recorded, the
                    // third score is replaced.
                    if (TestTitleActivity.scores.size() == TestTitleActivity.questions.size() || TestTitleActivity.scores.size() == currentIndex + 1) {
                        TestTitleActivity.scores.remove(TestTitleActivity.scores.size() - 1);
                        TestTitleActivity.answerIds.remove(TestTitleActivity.answerIds.size() - 1);
                    }

                    TestTitleActivity.scores.add(answer.get(v.getId()).getScore());
                    TestTitleActivity.answerIds.add(v.getId());
                    if (getActivity() instanceof TestTitleActivity) {
                        // Any question except the last advances automatically; the last one
                        // instead reveals the "completed" button.
                        if (currentIndex != TestTitleActivity.questions.size() - 1) {
                            ((TestTitleActivity) getActivity()).postPage(currentIndex + 1);
                        } else {
                            testAgainButton.setVisibility(View.VISIBLE);
                            testAgainButton.setText(getString(R.string.test_completed));
                        }
                    }

                }
            });

            // A 1 px divider follows each option, so options sit at even child positions;
            // checkOption relies on this.
            View view = new View(getContext());
            RadioGroup.LayoutParams params1 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 1);
            view.setBackgroundColor(getResources().getColor(R.color.status_view));
            radioGroup.addView(view, params1);
        }
    }

    @Override
    protected void onHidden() {

    }

    public void checkOption(int index) {
        // Multiplying by two skips the dividers; for example, option 1 is child 2.
        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(index * 2);
        radioButton.setChecked(true);
    }

    private void showResult() {
        // A cached result is shown as stored, with no upload.
        if (!"none".equals(AppPrefs.getStringWithDefault(User.getInstance().getId() + "saveTestResult" + testTitle, "none"))) {
            resultText.setText(AppPrefs.getString(User.getInstance().getId() + "saveTestResult" + testTitle));
            timeText.setText(AppPrefs.getString(User.getInstance().getId() + "saveTestResultTime" + testTitle));
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("assess_id", TestTitleActivity.assessResult.getAssess_id() + "");
            // Builds the JSON array text by hand, one object per answered question in order; for
            // example, two answers give [{"question_id": 7,"answer_id": 3},{"question_id":
            // 8,"answer_id": 12}].
            String str = "[";
            int total = 0;
            for (int i = 0; i < TestTitleActivity.scores.size(); i++) {
                total += TestTitleActivity.scores.get(i);
                // Question i and answer index i line up because both lists are appended in
                // question order. The ids sent are the beans' assess_id values, not list
                // positions.
                HealthAssessmentBean.ResultBean.QuestionBean questionBean = TestTitleActivity.assessResult.getQuestion().get(i);

                HealthAssessmentBean.ResultBean.QuestionBean.AnswerBean answerBean = questionBean.getAnswer().get(TestTitleActivity.answerIds.get(i));

                String str0 = str + "{\"question_id\": " + questionBean.getAssess_id() + ",\"answer_id\": " + answerBean.getAssess_id() + "}";
                if (i == TestTitleActivity.scores.size() - 1) {
                    str = str0 + "]";
                } else {
                    str = str0 + ",";
                }

            }
            params.put("question_answer", str);
            params.put("score", total + "");

            List<HealthAssessmentBean.ResultBean.RulesBean> listRules = TestTitleActivity.assessResult.getRules();

            int id = 0;
            String result = "";

            // Rule ranges include both ends. If several rules match, the last one wins; if none
            // matches, the result stays empty, id stays 0 and no answer_id is sent. For example, a
            // total of 12 picks a 10–15 rule.
            for (int i = 0; i < listRules.size(); i++) {
                if (total >= listRules.get(i).getBegin_score() && total <= listRules.get(i).getEnd_score()) {
                    result = listRules.get(i).getBrief();
                    id = listRules.get(i).getAssess_rules_id();
                    params.put("answer_id", id + "");
                }
            }
            // The result and today's date are displayed immediately, before the upload responds.
            resultText.setText(result);
            Date date = new Date();
            timeText.setText(format.format(date));
            // Final copies let the anonymous callback store the same values that were displayed.
            final String resultA = result;
            final int idA = id;

            HttpHelper.postObjectCallback("https://api.example/webapp/Assessindex/add_record", params, new TipsHttpCallback(getActivity()) {
                @Override
                public void onSuc(Object o) {
                    // The success payload is passed on as a String.
                    handleResponseStatus((String) o);
                }

                public void handleResponseStatus(String response) {
                    // The result, its answer id and its time are stored per user and test title,
                    // only after a successful upload.
                    AppPrefs.putString(User.getInstance().getId() + "saveTestResult" + testTitle, resultA);
                    AppPrefs.putInt(User.getInstance().getId() + "saveTestResultId" + testTitle, idA);
                    // Reuses the displayed Date, so the cached time matches what the user saw.
                    AppPrefs.putString(User.getInstance().getId() + "saveTestResultTime" + testTitle, format.format(date));
                    LogUtils.logInfo("---" + AppPrefs.getString(User.getInstance().getId() + "saveTestResult" + testTitle));

                    // The lists are cleared only after a successful upload; after a failure the
                    // answers remain and nothing is cached, so the next showResult computes again.
                    TestTitleActivity.scores.clear();
                    TestTitleActivity.answerIds.clear();
                }

                // On failure nothing is stored or cleared.
                @Override
                public void onErr(Throwable throwable, boolean b) {
                }
            });
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (!isCreated) {
            return;
        }
        // Visibility changes are routed to onVisible or onHidden.
        if (isVisibleToUser) {
            onVisible();
        } else {
            onHidden();
        }
    }
}
