/*
 * Shows the followed accounts as a list grouped under sticky letter headers, with a letter
 * sidebar, and returns the account the user taps to the caller. onCreate wires the views, then
 * loadFollowers posts a request whose callback fills the shared cities list, which the adapter
 * displays, and hands the sidebar its letters. The listeners installed by onLoad and
 * setupTopBarAndListeners keep the sidebar and the list position in step, and both index into
 * cities by row position. A tap puts the account's name, id and role type into the launching
 * intent and finishes with result code 2. The cancel text and the back key finish without setting
 * a result.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.CityListAdapter;
import com.telnolio.glycuresis.bean.CityBean;
import com.telnolio.glycuresis.customview.SelectListView;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.PinyinUtil;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 提醒谁看
 *
 */
public class SelectReminderActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tv_center)
    private TextView centerTitle;
    @ViewInject(R.id.iv_left)
    private ImageView leftIcon;
    @ViewInject(R.id.tv_left)
    private TextView leftText;
    StickyListHeadersListView listView;
    CityListAdapter adapter;
    /**
     * Handed to the adapter at creation; loadFollowers appends to and sorts this same list, then
     * calls notifyDataSetChanged so the rows reflect it.
     */
    ArrayList<CityBean> cities = new ArrayList<>();
    SelectListView letterListView;
    TextView letterHintText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_reminder);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        centerTitle.setText(getString(R.string.remind_who_see));
        listView = (StickyListHeadersListView) findViewById(R.id.lv_city);
        listView.setEmptyView(findViewById(R.id.layout_empty));
        letterListView = (SelectListView) findViewById(R.id.clw);
        letterHintText = (TextView) findViewById(R.id.tv_letter);
        adapter = new CityListAdapter(cities, this);
        listView.setAdapter(adapter);
        loadFollowers();
        setupTopBarAndListeners();
        onLoad();
    }

    private void onLoad() {


        letterListView.setLetterClickListener(new SelectListView.LetterClickListener() {
            @Override
            public void onLetterSelected(int position, String letter) {
                //显示字母选中框
                letterHintText.setVisibility(View.VISIBLE);
                letterHintText.setText(letter);

                // Scans in display order, so the jump lands on the first row of that letter's
                // section; a letter with no matching row leaves the list where it is.
                for (int i = 0; i < cities.size(); i++) {
                    if (cities.get(i).getFirstLetter().equals(letter)) {
                        listView.setSelection(i);
                        return;
                    }
                }
            }

            //当选字母离开，隐藏选中字母框
            @Override
            public void onLetterReleased() {
                // On release the sidebar highlight is reset to the section of the row now at the
                // top of the list, replacing whatever letter the finger stopped on.
                letterListView.setSelected(cities.get(listView.getFirstVisiblePosition()).getFirstLetter());
                letterHintText.setVisibility(View.GONE);
            }
        });

    }

    private void setupTopBarAndListeners() {
        leftIcon.setVisibility(View.GONE);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        leftText.setText(getString(R.string.cancel));
        leftText.setVisibility(View.VISIBLE);
        leftText.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extras are added to the intent that launched this screen and handed back
                // with result code 2, so the caller receives name, atId (the followed_user_id
                // value) and role_type_ed.
                Intent intent = getIntent();
                intent.putExtra("name", cities.get(position).getCityname());
                intent.putExtra("atId", cities.get(position).getCityid());
                intent.putExtra("role_type_ed", cities.get(position).getRole_type_ed());
                setResult(2, intent);
                finish();
            }
        });
        listView.setOnStickyHeaderChangedListener(new StickyListHeadersListView.OnStickyHeaderChangedListener() {
            @Override
            public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
                // Keeps the sidebar highlight matching the letter in the header currently pinned
                // at the top, read from its tv_reminder_head text as the list scrolls.
                letterListView.setSelected(((TextView) header.findViewById(R.id.tv_reminder_head)).getText().toString());
            }
        });

    }

    /**
     * Fetches the follow list and turns each entry into a CityBean, reusing its name, id and image
     * fields for the followed user's nick_name, followed_user_id and head_url.
     */
    private void loadFollowers() {
        showProgressWithMessage(getString(R.string.loading));
        Map<String, String> params = new HashMap<>();
        params.put("page_num", "0");
        params.put("page_size", "0");
        params.put("role_type", "0");
        HttpHelper.postParams("http://api.service.example/friend/Newsattindex/follow_lists", params, new TipsHttpCallback() {
            public void handleResponseStatus(String s) {
                try {
                    JSONArray datas = new JSONObject(s).optJSONArray("result");
                    // A missing or non-array result is treated as an empty list, so the screen
                    // shows the empty view and hides the sidebar instead of failing.
                    if (datas == null) {
                        datas = new JSONArray();
                    }

                    TreeSet<CityBean> temp = new TreeSet<CityBean>();
                    for (int i = 0; i < datas.length(); i++) {
                        JSONObject object = datas.optJSONObject(i);
                        CityBean cityBean = new CityBean();
                        cityBean.setCityname(object.optString("nick_name"));
                        // Index letter: the first character of the upper-case pinyin of the nick
                        // name, or # when that character is not alphabetic.
                        String first = PinyinUtil.toUpperPinyin(object.optString("nick_name"));
                        cityBean.setLabel(object.optString("label"));
                        if (!TextUtils.isEmpty(first)) {
                            first = first.substring(0, 1);
                        }
                        if (PinyinUtil.isAlphabetic(first)) {
                            cityBean.setFirstLetter(first);
                        } else {
                            cityBean.setFirstLetter("#");
                        }
                        // letterId is the key LetterIdComparator sorts on, so row order follows
                        // these ids rather than the letter strings.
                        cityBean.setLetterId(PinyinUtil.firstLetter(first));
                        cityBean.setCityid(object.optInt("followed_user_id"));
                        cityBean.setImgUrl(object.optString("head_url"));
                        cityBean.setRole_type_ed(object.optInt("role_type_ed"));
                        cities.add(cityBean);
                        // temp orders the beans by CityBean's own comparison, and its iteration
                        // order becomes the sidebar's letter list.
                        temp.add(cityBean);
                    }
                    ArrayList<String> result = new ArrayList<>();
                    for (CityBean bean : temp) {
                        result.add(bean.getFirstLetter());
                    }
                    letterListView.setLetters(result);
                    // The sidebar letters were already taken from temp, so this sort only sets the
                    // row positions that the sidebar jump and the click handler index into.
                    Collections.sort(cities, new LetterIdComparator());
                    adapter.notifyDataSetChanged();
                    // The sidebar starts highlighted on the first row's section; with no rows it
                    // is hidden and the empty view shows.
                    if (cities.size() > 0) {
                        letterListView.setVisibility(View.VISIBLE);
                        letterListView.setSelected(cities.get(0).getFirstLetter());
                    } else {
                        letterListView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the catch so that a JSONException still dismisses the progress
                // indicator.
                dismissProgress();
            }

            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }

            @Override
            public void onErr(Throwable err, boolean isNetFail) {
                // On failure cities is left untouched, so the list shows its empty view and the
                // sidebar is hidden.
                dismissProgress();
                letterListView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                // Routes cancel through onBackPressed so it plays the same exit animation; no
                // result is set, so the caller gets RESULT_CANCELED.
                onBackPressed();
                break;
            default:
                break;

        }

    }

    class LetterIdComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            CityBean user1 = (CityBean) arg0;

            CityBean user2 = (CityBean) arg1;
            int flag = compareLetterId(user1, user2);
            return flag;

        }

        public int compareLetterId(CityBean user1, CityBean user2) {
            // Ascending by letterId: ids 3 and 1 give 2, placing the first bean after the second.
            // Collections.sort is stable, so beans with equal ids keep their response order.
            return user1.getLetterId() - user2.getLetterId();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so it replaces the transition of the finish that the back press
        // started, playing dialog_exit as this screen leaves.
        overridePendingTransition(-1, R.anim.dialog_exit);
    }
}
