/*
 * Drives the save button at the end of a questionnaire list. On click, findInvalidIndex checks
 * every entry except the first and last. The first unanswered entry is flagged empty, remembered,
 * redrawn and scrolled to. If none is missing, the entries are serialized by hand into a JSON
 * array and posted with the ids. A response status of 1 posts "changeTableSuc" with the tag and
 * finishes the Activity; any other status shows a toast. selectedIndex carries the last flagged
 * row between clicks so its flag is cleared before the next check.
 */
package com.telnolio.glycuresis.holder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.QuestionnaireAdapter;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.QuestionnaireNameListBean;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问卷proc保存viewHolder
 */

public class QuestionnaireSaveHolder extends RecyclerView.ViewHolder {
    private TextView saveButton;
    /**
     * -1 means no row is currently flagged.
     */
    private int selectedIndex=-1;

    public QuestionnaireSaveHolder(View itemView) {
        super(itemView);
        saveButton = (TextView) itemView.findViewById(R.id.tv_save);
    }

    public void bindSaveAction(final List<QuestionnaireNameListBean.ResultBean.JsonListBean> list, final QuestionnaireAdapter adapter, final RecyclerView recyclerView, final Context context, final String tag) {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = findInvalidIndex(list);//无未填项时为「-1」
                if (index != -1) {
                    list.get(index).setNull(true);
                    selectedIndex=index;
                    // The whole list is redrawn, so the row unflagged in findInvalidIndex loses
                    // its hint and the new row gains one.
                    adapter.notifyDataSetChanged();
                    recyclerView.smoothScrollToPosition(index);
                } else {
                    Map<String, String> params = new HashMap<>();
                    // rs_id is read from entry 1 and ra_id from entry 0, so the list needs at
                    // least two entries here.
                    params.put("rs_id", list.get(1).getRs_id() + "");//上传问卷id
                    params.put("ra_id", list.get(0).getRa_id() + "");

                    StringBuilder builder = new StringBuilder();
                    builder.append("[");
                    // With 5 entries, i runs 1, 2, 3; entries 0 and 4 are not uploaded.
                    for (int i = 1; i < list.size() - 1; i++) {//不上传起始和末尾的类型
                        QuestionnaireNameListBean.ResultBean.JsonListBean bean = list.get(i);
                        builder.append("{\"rp_id\":");
                        builder.append(bean.getRp_id());
                        builder.append(",\"rs_id\":");
                        builder.append(bean.getRs_id());
                        builder.append(",\"type\":");
                        builder.append(bean.getType());
                        builder.append(",\"title\":\"");
                        builder.append(escapeJson(bean.getTitle()));
                        builder.append("\",\"option\":[");
                        // Each option becomes an object with key and val, separated by commas with
                        // none after the last.
                        for (int j = 0; j < bean.getOption().size(); j++) {
                            builder.append("{\"key\": \"");
                            builder.append(escapeJson(bean.getOption().get(j).getKey()));
                            builder.append("\",\"val\": \"");
                            builder.append(escapeJson(bean.getOption().get(j).getVal()));
                            builder.append("\"}");
                            if (j != bean.getOption().size() - 1) {
                                builder.append(",");
                            }
                        }
                        builder.append("]");
                        builder.append(",\"must\":");
                        builder.append(bean.getMust());
                        builder.append(",\"sort\":");
                        builder.append(bean.getSort());
                        builder.append("}");

                        // The last uploaded entry is size-2, so with 5 entries no comma follows
                        // entry 3 and the array stays valid.
                        if (i!= list.size() - 2) {
                            builder.append(",");
                        }
                    }
                    builder.append("]");

                    params.put("jsonList", builder.toString());

                    HttpHelper.postBody("http://api.example/v2_3/Research/add", params, new BaseHttpCallback() {
                        @Override
                        public void onSuc(Object object) {
                            // The success payload is cast to String, so the callback must deliver
                            // the raw body text.
                            handleResponse((String) object);
                        }

                        public void handleResponse(String rsp) {
                            try {
                                JSONObject jsonObject = new JSONObject(rsp);
                                // optInt gives 0 when status is missing or not a number, so such a
                                // reply counts as a failure.
                                if (jsonObject.optInt("status") == 1) {
                                    EventBus.getDefault().post(new FirstEvent("changeTableSuc", tag));
                                    ((Activity) context).finish();
                                } else {
                                    ToastUtils.showToast("保存失败");
                                }

                            } catch (JSONException e) {
                                // A body that is not JSON only prints the stack trace: no toast
                                // appears and the screen stays open.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onErr(Throwable throwable, boolean b) {
                            // Network errors are only logged; the user sees nothing.
                            LogUtils.logHttpInfoChunked("onError-----------" + throwable.getMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * 转义JSON字符串中的内容
     */
    private static String escapeJson(Object value) {
        // quote escapes quotes, backslashes and control characters and wraps the result in quotes.
        // The substring drops those outer quotes because the builder writes its own. For example,
        // He said "hi" becomes He said \"hi\". String.valueOf turns null into "null".
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * 找出未填项的下标
     */
    private int findInvalidIndex(List<QuestionnaireNameListBean.ResultBean.JsonListBean> data) {
        // Clearing the previous flag first means at most one row is flagged at a time; the click
        // handler flags the new one.
        if(selectedIndex!=-1){
            data.get(selectedIndex).setNull(false);
        }
        for (int i = 1; i < data.size() - 1; i++) {
            List<QuestionnaireNameListBean.ResultBean.JsonListBean.OptionBean> optionBeen = data.get(i).getOption();
            if (data.get(i).getMust()==0&&(data.get(i).getType()==1||data.get(i).getType()==2)){//单选/多选=非必填直接不用校验
                continue;
            }
            // If an entry has no options, isFilled stays false and that entry is reported as
            // unfilled.
            boolean isFilled = false;
            for (int j=0;j<optionBeen.size();j++) {
                // Choice options hold "1" or "0". Any value other than "0" counts as chosen, and
                // one chosen option fills the question.
                if (data.get(i).getType()==1||data.get(i).getType()==2){//单选/多选=为数字
                    if (!"0".equals(optionBeen.get(j).getVal()))//非0即为已选
                        isFilled = true;
                } else {
                    boolean isBlank;
                    // For required items, blank means empty after trimming. For optional items
                    // only whitespace-only text is blank, so an untouched "" passes but "  "
                    // fails.
                    if (data.get(i).getMust() == 1) {
                        isBlank = "".equals(optionBeen.get(j).getVal().trim());
                    } else {
                        //非必填时，只输入了空格也算空
                        isBlank = !"".equals(optionBeen.get(j).getVal()) && "".equals(optionBeen.get(j).getVal().trim());
                    }
                    // Type 4 needs every option non-blank, and the first blank one ends the check
                    // as unfilled. Other text types pass when any option is non-blank.
                    if (data.get(i).getType()==4) {//每一项都需填写
                        if (isBlank) {
                            isFilled = false;
                            break;
                        }
                        isFilled = true;
                    } else if (!isBlank) {
                        isFilled = true;
                    }
                }
            }
            if (!isFilled) {
                return i;
            }
        }
        return -1;
    }
}
