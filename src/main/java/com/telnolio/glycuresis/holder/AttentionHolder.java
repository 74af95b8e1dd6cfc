/*
 * Binds one user entry of a follow list to a row and lets the viewer follow or unfollow that user
 * from the row's button. setData fills the avatar, name, type, diagnosis time, label and sex icon,
 * picks the button image, and stores the item's follow state in followStatus. A click calls
 * followUser, which reads that stored state, so setData must run first. followUser turns the state
 * into a focus code and posts it with the target's ids. On success it writes the returned
 * focus_status into every adapter item with the same user_id and redraws the list, which runs
 * setData again.
 */
package com.telnolio.glycuresis.holder;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.AttentionBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AttentionHolder extends BaseViewHolder<AttentionBean.ResultBean> {
    /**
     * Shared list adapter: read to find the last row and updated after a follow request succeeds.
     */
    private RecyclerArrayAdapter<AttentionBean.ResultBean> adapter;
    /**
     * Focus code sent in the request, set by followUser just before the request is built: 1 for a
     * follow and 2 for an unfollow, as the code's own comments mark.
     */
    private int focusCode;
    /**
     * Follow state of the item bound last: 0 shows the add image, and on another user's list 1 and
     * 2 show other images and send an unfollow when clicked.
     */
    private int followStatus;
    /**
     * User whose list is shown; when it equals the logged-in user's id, the row is treated as the
     * viewer's own page.
     */
    private int ownerId;

    /**
     * Field initializers run after the super constructor has inflated the layout, so these lookups
     * find the row's views once per holder.
     */
    ImageView icon =$(R.id.iv_icon);
    TextView nameText = $(R.id.tv_name);
    TextView jobText = $(R.id.item_tv_job);
    View attentionButton = $(R.id.tv_attention);
    TextView typeText = $(R.id.tv_type);
    ImageView sexIcon = $(R.id.iv_sex);
    TextView timeText = $(R.id.tv_time);
    View divider = $(R.id.view_divide);

  public AttentionHolder(ViewGroup parent,RecyclerArrayAdapter<AttentionBean.ResultBean> adapter,int ownerId) {
        super(parent, R.layout.item_layout_attention);
      this.adapter=adapter;
      this.ownerId=ownerId;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void setData(final AttentionBean.ResultBean object) {
        super.setData(object);
        // Built on every bind: the default head image stands in while loading and on failure, and
        // the image is center-cropped.
        ImageOptions imageOptions = new ImageOptions.Builder()
                                .setLoadingDrawableId(R.mipmap.ic_m_head_156)
                                .setFailureDrawableId(R.mipmap.ic_m_head_156)
                                .setFadeIn(true)
                                .setUseMemCache(true)
                                .setConfig(Bitmap.Config.ARGB_8888)
                                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                                .build();

        final String headUrl = object.getHead_url();
        String nickName = object.getNick_name();
        String type = object.getDiabetes_type();
        String time = object.getDiagnosis_time();
        int sex = object.getSex();
        followStatus = object.getIs_follow_tog();
        x.image().bind(icon,headUrl,imageOptions);
        nameText.setText(nickName);
        typeText.setText(type);
        // The diagnosis time is hidden when the type is empty or is one of three fixed labels, and
        // shown otherwise.
        if(TextUtils.isEmpty(type)||type.equals("未知")||type.equals("其他")||type.equals("正常")){
          timeText.setVisibility(View.GONE);
        }else {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(time);
        }

        // An empty label hides the label view.
        if(object.getLabel().equals("")){
            jobText.setVisibility(View.GONE);
        }else {
            jobText.setVisibility(View.VISIBLE);
            jobText.setText(object.getLabel());
        }

        // Sex 1 gets the male icon; any other value, 0 included, gets the female icon.
        if(sex==1){
            sexIcon.setImageResource(R.mipmap.ic_m_male_alph2x);
        }else {
            sexIcon.setImageResource(R.mipmap.ic_m_famale_alph2x);
        }
        // On the viewer's own list only two images are used: 0 gets the add image and any other
        // state gets the each_attention image. Visibility is not changed in this branch.
        if(ownerId==User.getInstance().getId()){
            if(followStatus==0){
                attentionButton.setBackgroundResource(R.mipmap.add_attention2x);
            }else {
                attentionButton.setBackgroundResource(R.mipmap.each_attention2x);
            }
        }else{
            // On another user's list the button is hidden on the viewer's own row (is_self 1).
            // Otherwise it is shown, and states 0, 1 and 2 each get their own image.
            if(object.getIs_self()==1){
                attentionButton.setVisibility(View.GONE);
            }else{
                attentionButton.setVisibility(View.VISIBLE);
                switch (followStatus) {
                    case 0:
                        attentionButton.setBackgroundResource(R.mipmap.add_attention2x);
                        break;
                    case 1:
                        attentionButton.setBackgroundResource(R.mipmap.attention2x);
                        break;
                    case 2:
                        attentionButton.setBackgroundResource(R.mipmap.each_attention2x);
                        break;
                }
            }
        }
        // The divider is hidden only on the row whose user_id matches the last item in the
        // adapter. For example, in a five-item list the row sharing item 4's user_id has no
        // divider.
        int size=adapter.getAllData().size();
        AttentionBean.ResultBean bean=adapter.getAllData().get(size-1);
        if(bean.getUser_id()==object.getUser_id()){
            divider.setVisibility(View.GONE);
        }else{
            divider.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on every bind, so a click acts on the item currently bound to
        // this recycled holder.
        attentionButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              followUser(object);

          }
      });

    }

    private void followUser(final AttentionBean.ResultBean object){

        AnalyticsUtils.onEvent(getContext(), "105_003003", null);
        EventTracker.markClick(getContext(),"008-09-01");

        // On the viewer's own page the code decides from the item's is_follow_tog, where 0 means
        // follow and anything else means unfollow. On another page it decides from followStatus,
        // the value stored by setData.
        if(ownerId==User.getInstance().getId()){//点击自己的主页面

            if(object.getIs_follow_tog()==0){//表示点击“加关注“
                focusCode=1;

            }else{//表示点击“取消关注“
                focusCode=2;
            }


        }else{//点击别人的主页面
            switch (followStatus) {
                case 0:
                    focusCode=1;
                    break;
                case 1://取消关注,修改前是关注
                case 2://关注状态,也是取消关注
                    focusCode=2;
                    break;
            }
        }
        // Request body: the focus code, a fixed role_type of "0", the target's role as
        // role_type_ed and the target's follow_user_id, all sent as strings.
        Map<String,String> map = new HashMap<>();
        map.put("focus", focusCode + "");
        map.put("role_type", "0");
        map.put("role_type_ed", object.getRole_type()+"");
        map.put("followed_user_id", object.getFollow_user_id() + "");

        HttpHelper.postParams("https://api.healthapp.example/friend/dynamics/focus", map, new TipsHttpCallback() {
            @Override
            public void onSuc( Object result) {
                // On success the callback result is cast to String and parsed.
                handleResponseStatus((String) result);
            }

            @Override
            public void onErr(Throwable throwable, boolean flag) {
            }

            // Reads result.focus_status and result.focus_status_desc from the response. Only the
            // status is applied; the description is only logged.
            public void handleResponseStatus(String result) {
                LogUtils.logDebug("result:" + result);
                try {
                    int focus_status = new JSONObject(result).getJSONObject("result").getInt("focus_status");
                    String focus_status_desc = new JSONObject(result).getJSONObject("result").getString("focus_status_desc");
                    LogUtils.logDebug("focus_status--->" + focus_status);
                    LogUtils.logDebug("focus_status_desc--->" + focus_status_desc);
                    // Every item with the clicked user's user_id gets the new state, not only the
                    // first one. notifyDataSetChanged then rebinds all rows, so the buttons
                    // refresh through setData.
                    for (int i = 0; i < adapter.getAllData().size(); i++) {
                        AttentionBean.ResultBean temp = adapter.getAllData().get(i);
                        if (temp.getUser_id() == object.getUser_id()) {
                            temp.setIs_follow_tog(focus_status);
                            adapter.getAllData().set(i, temp);
                        }
                    }
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }
}
