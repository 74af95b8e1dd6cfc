package com.telnolio.glycuresis.ui.mian.part_mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.telnolio.glycuresis.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Feedback: sent (never empty, at most 200 characters), my feedback, a feedback's reply. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends MineTestBase {

    @Test
    public void aFeedbackIsSentAndAnEmptyOneIsNot() throws Exception {
        signUp("13800000051");
        FeedBackActivity feedback = launch(FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("   ");
        click(feedback, R.id.btn_submit);
        assertTrue(app.server().records("webapp/feedbackindex").isEmpty());

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望增加夜间模式");
        click(feedback, R.id.btn_submit);
        app.await(() -> "感谢您的反馈意见".equals(latestToast()));
        assertEquals("希望增加夜间模式", app.server().records("webapp/feedbackindex").get(0).get("feedback_content"));
        assertEquals("", ((EditText) feedback.findViewById(R.id.et_feedback)).getText().toString());
    }

    @Test
    public void aFeedbackStopsAtTwoHundredCharacters() throws Exception {
        signUp("13800000052");
        FeedBackActivity feedback = launch(FeedBackActivity.class);
        char[] text = new char[250];
        Arrays.fill(text, '糖');
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText(new String(text));
        assertEquals(200, ((EditText) feedback.findViewById(R.id.et_feedback)).getText().length());
        assertEquals("200/200", ((TextView) feedback.findViewById(R.id.tv_text_count)).getText().toString());
        assertEquals("对不起，输入字数超过限制，最多只能输入200字", latestToast());
    }

    @Test
    public void myFeedbackShowsTheReplyAndItsDetail() throws Exception {
        signUp("13800000053");
        String sent = call("/webapp/Feedbackindex/add", "feedback_content", "血糖图表看不清", "role_type", "0");
        String id = new org.json.JSONObject(sent).getJSONObject("result").getString("id");
        call("/webapp/Feedbackindex/add_reply", "feedback_id", id, "content", "已放大图表字号");

        FeedBackActivity feedback = launch(FeedBackActivity.class);
        app.await(() -> feedback.findViewById(R.id.tv_item_right).getVisibility() == View.VISIBLE);
        click(feedback, R.id.tv_right);
        MyFeedbackActivity mine = launch(MyFeedbackActivity.class, nextStarted(feedback));
        EasyRecyclerView list = mine.findViewById(R.id.recyclerview_attention);
        app.await(() -> list.getRecyclerView().getAdapter().getItemCount() > 0);
        View row = row(list, 0);
        assertEquals("血糖图表看不清", ((TextView) row.findViewById(R.id.feed_back)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.revert).getVisibility());

        row.performClick();
        FeedbackDetailActivity detail = launch(FeedbackDetailActivity.class, nextStarted(mine));
        TextView reply = detail.findViewById(R.id.revert);
        app.await(() -> "已放大图表字号".equals(reply.getText().toString()));
        assertEquals("血糖图表看不清", ((TextView) detail.findViewById(R.id.feed_back)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_revert).getVisibility());
    }
}
