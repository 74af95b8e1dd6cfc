/*
 * Shows incoming family applications as list rows with avatar, nickname, sex icon, edit time, and
 * either the two action buttons or a finished label. getView builds a row for each position, or
 * reuses one, and takes the row's state from decidedStates if a decision was recorded there, or
 * from the bean otherwise. A button click hides the buttons, writes the label, records the
 * decision by apply id and calls submitApplyResult, which sends the id and state to the server.
 * The adapter never changes the bean list, so decidedStates is the only place a decision made in
 * this screen survives a rebind.
 */
package com.telnolio.glycuresis.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ApplyBean;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/***
 * 好友申请列表的适配器对象
 */
public class FamilyApplyAdapter extends BaseAdapter {

    public static final String TAG = "InformationAdapter";
    /**
     * The constructor replaces this initial list with the caller's list reference, so every count
     * and lookup reads the caller's list.
     */
    private List<ApplyBean.ResultBean> applyList = new ArrayList<>();
    private SimpleDateFormat dateFormat;
    private Context context;
    private Activity activity;

    /**
     * Avatars are drawn circular, with the same head placeholder while loading and after a failed
     * load.
     */
    ImageOptions displayOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.mipmap.ic_m_head_156)
            .setFailureDrawableId(R.mipmap.ic_m_head_156)
            .setFadeIn(true)
            .setUseMemCache(true).setCircular(true)
            .build();

    //记录创建的view的缓存对象
    private HashMap<Integer, View> viewCache = new HashMap<>();

    //记录已处理的申请结果，以申请id为键
    private HashMap<Integer, Integer> decidedStates = new HashMap<>();

    /**
     * The context is cast to Activity, so passing any other kind of Context throws
     * ClassCastException here; the activity is later handed to TipsHttpCallback.
     */
    public FamilyApplyAdapter(Context context, List<ApplyBean.ResultBean> applyList) {
        this.context = context;
        this.applyList = applyList;
        this.activity = (Activity) this.context;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public int getCount() {
        return applyList.size();
    }

    @Override
    public Object getItem(int position) {
        return applyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final ApplyViewHolder viewHolder;
        // Rows are cached by position for the whole life of the adapter and convertView is
        // ignored. Each position is inflated once, and later calls rebind the same view.
        if (viewCache.get(position) == null) {
            view = View.inflate(context, R.layout.item_info, null);
            viewHolder = new ApplyViewHolder(view);
            view.setTag(viewHolder);
            viewCache.put(position, view);
        } else {
            view = viewCache.get(position);
            viewHolder = (ApplyViewHolder) view.getTag();
        }

        viewHolder.nickname.setText(applyList.get(position).getFamily().getNick_name());
        ImageUtils.displayImage(viewHolder.avatar, applyList.get(position).getFamily().getImage_url(), displayOptions);

        // The edit time is in seconds; multiplying by the long literal gives milliseconds as a
        // long, so 1500000000 becomes 1500000000000 without int overflow.
        viewHolder.timeText.setText(dateFormat.format(applyList.get(position).getEdit_time() * 1000L));
        // Only sex 1 gets the man icon; 0 or any other value gets the woman icon.
        if(applyList.get(position).getFamily().getSex() == 1) {
            viewHolder.sexIcon.setImageResource(R.mipmap.man2x);
        }else{
            viewHolder.sexIcon.setImageResource(R.mipmap.woman2x);
        }

        // A recorded decision takes priority over the bean's state, because the bean still holds
        // its original state after a submit.
        Integer decided = decidedStates.get(applyList.get(position).getApply_family_id());
        int state = decided != null ? decided : applyList.get(position).getState();
        // State 0 means pending and shows the buttons; 1 shows "已同意"; any other value shows "已拒绝".
        if(state == 0){
            viewHolder.editLayout.setVisibility(View.VISIBLE);
            viewHolder.finishText.setVisibility(View.GONE);
        }else if(state == 1){
            viewHolder.editLayout.setVisibility(View.GONE);
            viewHolder.finishText.setVisibility(View.VISIBLE);
            viewHolder.finishText.setText("已同意");
        }else {
            viewHolder.editLayout.setVisibility(View.GONE);
            viewHolder.finishText.setVisibility(View.VISIBLE);
            viewHolder.finishText.setText("已拒绝");
        }

        // A click updates the row immediately, then submits the request. The decision is recorded
        // by apply id, so a later rebind of this position redraws the decided state.
        viewHolder.acceptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent before the UI change and the request, so it is
                // logged even if the request later fails.
                AnalyticsUtils.onEvent(context, "104_003004", null);
                viewHolder.editLayout.setVisibility(View.GONE);
                viewHolder.finishText.setText("已拒绝");
                viewHolder.finishText.setVisibility(View.VISIBLE);
                // The decision must be stored before the next rebind of this position; otherwise
                // getView would read the bean's pending state and show the buttons again.
                decidedStates.put(applyList.get(position).getApply_family_id(), 2);
                submitApplyResult(applyList.get(position).getApply_family_id(), 2);
            }
        });

        viewHolder.refuseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as the other button, but this one stores and submits state 1.
                AnalyticsUtils.onEvent(context, "104_003003", null);
                viewHolder.editLayout.setVisibility(View.GONE);
                viewHolder.finishText.setText("已同意");
                viewHolder.finishText.setVisibility(View.VISIBLE);
                decidedStates.put(applyList.get(position).getApply_family_id(), 1);
                submitApplyResult(applyList.get(position).getApply_family_id(), 1);
            }
        });
        return view;
    }

    /**
     * Looks up the row's child views once when the row is inflated; the holder then stays attached
     * to the row as its tag.
     */
    class ApplyViewHolder {
        public ImageView avatar, sexIcon;
        public TextView nickname, timeText, acceptText, refuseText, finishText;
        public LinearLayout editLayout;

        public ApplyViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.iv_icon);
            nickname = (TextView) view.findViewById(R.id.tv_nickname);
            sexIcon = (ImageView) view.findViewById(R.id.iv_sex);
            timeText = (TextView) view.findViewById(R.id.tv_item_time);
            editLayout = (LinearLayout) view.findViewById(R.id.linear_edit);
            acceptText = (TextView) view.findViewById(R.id.tv_accept);
            refuseText = (TextView) view.findViewById(R.id.tv_refuse);
            finishText = (TextView) view.findViewById(R.id.tv_finish);
        }
    }

    /**
     * On success the response is only logged; neither the list nor the beans are updated. Errors
     * of type HttpException whose body is JSON with a "message" key show a toast. All other errors
     * are silent.
     */
    public void submitApplyResult(int apply_family_id, int flag) {
        // All parameters are sent as strings, so the ints are turned into text by concatenation.
        Map<String, String> aParams = new HashMap<>();
        aParams.put("apply_family_id", apply_family_id + "");
        //1 同意   2拒绝
        aParams.put("state", flag + "");
        // The callback is bound to the activity captured in the constructor; the request does not
        // wait for or block the UI update already made.
        HttpHelper.getParams("http://api.sugarcare.example/webapp/User/applyFamilyResult", aParams, new TipsHttpCallback(activity) {
            @Override
            public void onSuc(Object result) {
                String response = (String) result;
                handleResponseStatus(response);
            }

            public void handleResponseStatus(String response) {
                Log.d(TAG, "add_apply_family: " + response);
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    String result;
                    try {
                        result = httpEx.getResult();
                        // A body that is not JSON makes this throw JSONException, which is only
                        // printed.
                        JSONObject obj = new JSONObject(result);
                        if (obj.has("message")) {
                            String message = obj.getString("message");
                            ToastUtils.showToast(x.app(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
