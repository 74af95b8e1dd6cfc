/*
 * Provides a search screen with two modes: a search mode showing stored history keywords and hot
 * keyword tags, and a result mode showing matched friends in a four-column grid inside the list
 * header and matched posts as list rows. Submitting a query saves it to the local database, resets
 * pageNum to 1 and posts it to the friend search endpoint, and showSearchResult then replaces the
 * friends and results lists. Scrolling to the last row fetches the next page, and
 * appendSearchResult adds it to the same lists. Both lists are shared with their adapters, so each
 * change is followed by notifyDataSetChanged. searchCall holds the latest request so that typing
 * can cancel it.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.ItemActionAdapter;
import com.telnolio.glycuresis.adapter.SearchDynamicAdapter;
import com.telnolio.glycuresis.adapter.SearchSocialAdapter;
import com.telnolio.glycuresis.bean.SearchDynamicBean;
import com.telnolio.glycuresis.bean.SearchFriendBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.EmptyRecyclerView;
import com.telnolio.glycuresis.customview.ObservableScrollView;
import com.telnolio.glycuresis.listener.ItemSelectionListener;
import com.telnolio.glycuresis.listener.ListScrollOffsetListener;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.DbManager;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.KeyboardUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.gujun.android.taggroup.TagGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchSocialActivity extends AppNotiBarActivityParent implements View.OnClickListener, AdapterView.OnItemClickListener, SearchSocialAdapter.SocialItemListener, ObservableScrollView.OnScrollViewListener, ItemSelectionListener {
    private Context context = this;
    @ViewInject(R.id.iv_left)
    ImageView backButton;
    @ViewInject(R.id.searchview)
    EditText searchEditText;
    @ViewInject(R.id.iv_delete)
    ImageView clearButton;
    @ViewInject(R.id.btn_search)
    TextView searchButton;
    @ViewInject(R.id.linear_top)
    LinearLayout topLayout;
    @ViewInject(R.id.lv_history)
    ListView historyListView;
    @ViewInject(R.id.btn_clear_history)
    TextView clearHistoryButton;
    @ViewInject(R.id.linear_history)
    LinearLayout historyLayout;
    @ViewInject(R.id.linear_search_mode)
    LinearLayout searchModeLayout;
    /**
     * Not injected: both views live inside headerView and are looked up in initViews, so they stay
     * null until then.
     */
    EmptyRecyclerView friendRecyclerView;
    TextView emptyViewText;
    @ViewInject(R.id.lv_result)
    ListView resultListView;
    @ViewInject(R.id.tv_empty)
    LinearLayout emptyLayout;
    @ViewInject(R.id.linear_result_mode)
    LinearLayout resultModeLayout;
    @ViewInject(R.id.empty_view)
    TextView emptyHint;
    @ViewInject(R.id.to_top)
    View toTopButton;
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tag_group)
    private TagGroup tagGroup;
    @ViewInject(R.id.tv_history)
    private TextView historyTitle;
    private SearchSocialAdapter friendAdapter;
    private SearchDynamicAdapter resultAdapter;
    /**
     * Holds the scroll listener's itemIndex minus 2 and is compared with resultAdapter.getCount()
     * to decide when the bottom of the results has been reached.
     */
    private int lastItemIndex;
    /**
     * Reassigned by every first-page and next-page request, so only the most recent one can be
     * cancelled from onTextChanged.
     */
    private Callback.Cancelable searchCall; // 用户自己输入的query搜索


    /**
     * Backing lists handed to the adapters in initViews. They are changed in place and never
     * reassigned, so the adapters always see the current contents.
     */
    private List<SearchFriendBean.FriendsBean> friends = new ArrayList<>();
    private List<SearchFriendBean.ResultBean> results = new ArrayList<>();
    private boolean searchTriggered = false;
    /**
     * headerView carries the friend grid at list position 0; footerView is removed when there are
     * no results and re-added by showSearchResult.
     */
    View headerView;
    View footerView;
    public List<String> historyKeywords = new ArrayList<>();
    public ItemActionAdapter historyAdapter;
    /**
     * One-based page for search requests. It is reset to 1 on a new query or any text change,
     * raised before each next-page request, and lowered again if that request fails.
     */
    public int pageNum = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_social);
        // Injection must run before initViews, because every @ViewInject field is null until then.
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        // initViews must come first because bindListeners calls friendAdapter, which initViews
        // creates.
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);
        friendAdapter.setOnItemClickListener(this);
        resultListView.setOnScrollListener(new ListScrollOffsetListener(resultListView) {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A next page is requested only when scrolling stops with lastItemIndex equal to
                // the number of result rows. With 20 results, this happens once itemIndex reaches
                // 22.
                if (lastItemIndex == resultAdapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
                    // The page number is raised before the request is sent, and the error callback
                    // below steps it back.
                    pageNum++;
                    showProgress();
                    Map<String, String> map = new HashMap<>();
                    map.put("page_num", "" + pageNum);
                    map.put("page_size", "20");
                    map.put("role_type", "0");
                    // The keywords are read from the box at scroll time. Any edit to the text has
                    // already reset pageNum to 1 through onTextChanged.
                    map.put("keywords", searchEditText.getText().toString());
                    searchCall = HttpHelper.postParams("http://api.example/friend/friend_search/lists", map, new TipsHttpCallback() {
                        @Override
                        public void onSuc(Object msg) {
                            String res = (String) msg;
                            // Unlike the first page, this response is appended to friends and
                            // results rather than replacing them.
                            appendSearchResult(res);
                            SearchSocialActivity.this.dismissProgress();
                        }

                        // A failed next-page request keeps the pages already shown and steps the
                        // page number back, so the same page is asked for again on the next load.
                        @Override
                        public void onErr(Throwable ex, boolean isOnCallback) {
                            dismissProgress();
                            resultModeLayout.setVisibility(View.VISIBLE);
                            searchModeLayout.setVisibility(View.GONE);
                            pageNum--;
                            friendAdapter.notifyDataSetChanged();
                            resultAdapter.notifyDataSetChanged();
                            if (results.size() == 0) {
                                resultListView.removeFooterView(footerView);
                                emptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

            @Override
            protected void onScrollOffsetChanged(int offset, int itemIndex) {
                // The to-top button appears once the offset passes twice the visible frame height.
                // For example, with a 1000 px frame it shows beyond 2000 px.
                if (offset > KeyboardUtils.getVisibleFrameHeight(SearchSocialActivity.this) * 2) {
                    toTopButton.setVisibility(View.VISIBLE);
                } else {
                    toTopButton.setVisibility(View.GONE);
                }
                lastItemIndex = itemIndex - 2;
            }
        });
        toTopButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        resultListView.setOnItemClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any keystroke cancels the most recent search or next-page request, so a response
                // for older text is abandoned.
                if (SearchSocialActivity.this.searchCall != null) {
                    SearchSocialActivity.this.searchCall.cancel();
                }
                // Empty text returns to search mode with the history and tags. Non-empty text only
                // resets the page; no search runs until the search button is pressed.
                if ("".equals(charSequence.toString())){
                    clearButton.setVisibility(View.GONE);
                    resultModeLayout.setVisibility(View.GONE);
                    searchModeLayout.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    pageNum = 1;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
    }

    private void initViews() {
        // The header is inflated first because the friend grid and its empty text are found inside
        // it.
        headerView = View.inflate(context, R.layout.lv_head_view, null);
        // Runs while historyKeywords is still empty, so the history title and clear button start
        // hidden.
        onLoad();

        historyAdapter = new ItemActionAdapter(this, historyKeywords);
        historyAdapter.setItemActionListener(this);
        historyListView.setAdapter(historyAdapter);
        friendRecyclerView = (EmptyRecyclerView) headerView.findViewById(R.id.recycler_view);
        emptyViewText = (TextView) headerView.findViewById(R.id.tv_empty_view);
        friendAdapter = new SearchSocialAdapter(context, friends);
        friendRecyclerView.setAdapter(friendAdapter);
        // Friends are laid out four per row.
        friendRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        friendRecyclerView.setEmptyView(emptyViewText);
        resultAdapter = new SearchDynamicAdapter(context, results);
        resultListView.setAdapter(resultAdapter);
        // The header takes list position 0, so list positions run one ahead of indexes into
        // results; the list click handler subtracts 1.
        resultListView.addHeaderView(headerView);
        footerView = View.inflate(context, R.layout.foot_view, null);
        resultListView.addFooterView(footerView);

        // History is read from the database on a worker thread, and loadHistory posts the result
        // back to the UI thread. The history load and the hot-keyword request each call
        // dismissProgress when they finish.
        showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadHistory();
            }
        }).start();


        // The response is expected to hold result.keyword as an array of strings, which become the
        // tags in order.
        HttpHelper.postParams("http://api.example/friend/friend_search/hotKeyWords", new HashMap<String, String>(), new BaseHttpCallback() {
            @Override
            public void onSuc(Object msg) {
                String res = (String) msg;
                try {
                    JSONObject j = new JSONObject(res);
                    JSONObject jResult = j.getJSONObject("result");
                    JSONArray array = jResult.getJSONArray("keyword");
                    String[] keywords = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        keywords[i] = array.getString(i);
                    }
                    tagGroup.setTags(keywords);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissProgress();
            }
            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // On a request error, three fixed placeholder tags are shown instead.
                tagGroup.setTags("Tag1","Tag2", "Tag3");
                dismissProgress();
            }
        });
        tagGroup.setOnTagClickListener(new TagGroup.d_2() {
            @Override
            public void a(String tag) {
                // Filling the box fires onTextChanged, which cancels any pending request and
                // resets pageNum. The search itself still waits for the button.
                searchEditText.setText(tag);
                searchEditText.setSelection(tag.length());
            }
        });

        // Runs synchronously, so it reflects historyKeywords as it stands now; loadHistory calls
        // onLoad again after the list is filled.
        onLoad();
    }

    /**
     * Runs on whichever thread calls it: a worker thread from initViews, or the UI thread from the
     * clear-text button. In both cases the adapter's list is changed only inside runOnUiThread, as
     * Android requires for adapter data.
     */
    private void loadHistory() {
        try {
            final List<SearchDynamicBean> dynamicBeens;
            // Each saved query is a row, read in date_long order, and only its name is kept for
            // display.
            dynamicBeens = DbManager.select(SearchDynamicBean.class).orderBy("date_long", true).findAll();
            Log.d("", "run: " + dynamicBeens);
            final List<String> names = new ArrayList<>();
            if (dynamicBeens != null) {
                for (int i = 0; i < dynamicBeens.size(); i++) {
                    names.add(dynamicBeens.get(i).getDynamicName());
                    Log.d("", "run:  " + dynamicBeens.get(i).getDynamicName());
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null result leaves the current keywords untouched, but the adapter is
                    // still refreshed and progress is dismissed.
                    if (dynamicBeens != null) {
                        historyKeywords.clear();
                        historyKeywords.addAll(names);
                    }
                    historyAdapter.notifyDataSetChanged();
                    onLoad();
                    dismissProgress();
                }
            });
        } catch (org.xutils.ex.DbException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    historyAdapter.notifyDataSetChanged();
                    dismissProgress();
                }
            });
        }
    }


    void onLoad() {
        if (historyKeywords.size() == 0) {
            clearHistoryButton.setVisibility(View.GONE);
            historyTitle.setVisibility(View.GONE);
        } else {
            clearHistoryButton.setVisibility(View.VISIBLE);
            historyTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            // Clearing the text switches back to search mode through onTextChanged, and reloading
            // history brings in queries saved since the screen opened.
            case R.id.iv_delete:
                searchEditText.setText("");
                searchEditText.setSelection(0);
                loadHistory();
                break;
            case R.id.btn_search:
                // Logged-out users are sent to registration, and no search or history save takes
                // place.
                if (User.getInstance().isLogout()){
                    ActivityJumper.startRegisteredActivity(context);
                    return;
                }

                searchTriggered = true;
                // An empty query only shows a toast and stays in search mode.
                if ("".equals(searchEditText.getText().toString())) {
                    ToastUtils.showToast(this, R.string.please_input_msg);
                    resultModeLayout.setVisibility(View.GONE);
                    searchModeLayout.setVisibility(View.VISIBLE);
                } else {
                    KeyboardUtils.hideKeyboard(searchEditText);
                    // A new query always starts from page 1.
                    pageNum = 1;
                    performSearch(searchEditText.getText().toString());
                }
                break;
            case R.id.btn_clear_history:
                try {
                    // All stored history rows are deleted. A failure is only logged, and the
                    // in-memory list is still cleared below.
                    DbManager.execute("delete from search_dynamic_his");
                } catch (DbException e) {
                    e.printStackTrace();
                }
                historyKeywords.clear();
                historyAdapter.notifyDataSetChanged();
                onLoad();
                break;
            case R.id.to_top:
                // Jumping to position 1 first means the smooth scroll to the header covers only
                // one row, however far down the list was.
                resultListView.setSelection(1);
                resultListView.smoothScrollToPosition(0);
                break;
        }
    }

    /**
     * Stores the query with the user id and current time before sending it, and a failed save does
     * not stop the search. The caller sets pageNum, which is always 1 from the search button.
     */
    public void performSearch(String query) {
        SearchDynamicBean dynamicBean = new SearchDynamicBean();
        dynamicBean.setUserId("" + User.getInstance().getId());
        dynamicBean.setDynamicName(query);
        dynamicBean.setDate_long(new Date().getTime());
        try {
            DbManager.save(dynamicBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
        showProgress();
        Map<String,String> map = new HashMap<>();
        map.put("page_num", "" + pageNum);
        map.put("page_size", "20");
        map.put("role_type", "0");
        map.put("keywords", query);

        searchCall = HttpHelper.postParams("http://api.example/friend/friend_search/lists",map, new TipsHttpCallback() {
            @Override public void onSuc(Object msg){
                String res = (String) msg;
                showSearchResult(res);
                SearchSocialActivity.this.dismissProgress();
            }
            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                dismissProgress();
                resultModeLayout.setVisibility(View.VISIBLE);
                searchModeLayout.setVisibility(View.GONE);
                // A failed first page clears any earlier results. results is then empty, so the
                // first branch below always runs, dropping the footer and showing the empty
                // layout.
                friends.clear();
                results.clear();
                friendAdapter.notifyDataSetChanged();
                resultAdapter.notifyDataSetChanged();
                if (results.size() == 0) {
                    resultListView.removeFooterView(footerView);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });


    }

    /**
     * Replaces both lists with the parsed response. A missing friends or result section counts as
     * empty.
     */
    public void showSearchResult(String s) {
        friends.clear();
        results.clear();
        try {
            SearchFriendBean friendBean = JsonUtils.fromJsonType(s, new TypeToken<SearchFriendBean>() {
            }.getType());
            if (friendBean.getFriends() != null) {
                friends.addAll(friendBean.getFriends());
            }
            if (friendBean.getResult() != null) {
                results.addAll(friendBean.getResult());
            }
            if (results.size() == 0) {
                resultListView.removeFooterView(footerView);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                // Re-adds the footer if an earlier empty result or failure removed it, and the
                // count check keeps it from being added twice.
                if (resultListView.getFooterViewsCount() == 0) {
                    resultListView.addFooterView(footerView);
                }
                emptyLayout.setVisibility(View.GONE);
            }

            friendAdapter.notifyDataSetChanged();
            resultAdapter.notifyDataSetChanged();
            resultModeLayout.setVisibility(View.VISIBLE);
            searchModeLayout.setVisibility(View.GONE);
            // Scrolls back to the header so a new result set starts at the top.
            resultListView.setSelection(1);
            resultListView.smoothScrollToPosition(0);
            LogUtils.logHttpInfoChunked(s);
        } catch (Exception e) {
            e.printStackTrace();
            friendAdapter.notifyDataSetChanged();
            resultAdapter.notifyDataSetChanged();
            resultModeLayout.setVisibility(View.VISIBLE);
            searchModeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same parsing as showSearchResult but without clearing, so friends from later pages also join
     * the grid. The footer is never re-added here, and the scroll position is kept.
     */
    public void appendSearchResult(String s) {
        try {
            SearchFriendBean friendBean = JsonUtils.fromJsonType(s, new TypeToken<SearchFriendBean>() {
            }.getType());
            if (friendBean.getFriends() != null) {
                friends.addAll(friendBean.getFriends());
            }
            if (friendBean.getResult() != null) {
                results.addAll(friendBean.getResult());
            }
            if (results.size() == 0) {
                resultListView.removeFooterView(footerView);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
            friendAdapter.notifyDataSetChanged();
            resultAdapter.notifyDataSetChanged();
            resultModeLayout.setVisibility(View.VISIBLE);
            searchModeLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            friendAdapter.notifyDataSetChanged();
            resultAdapter.notifyDataSetChanged();
            resultModeLayout.setVisibility(View.VISIBLE);
            searchModeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the history keyword at position from the list and refreshes, whatever the database
     * delete does.
     */
    @Override
    public void onItemSelected(View view, int position) {
        try {
            SearchDynamicBean bean = new SearchDynamicBean();
            bean.setDynamicName(historyKeywords.get(position));
            DbManager.delete(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
        historyKeywords.remove(position);
        historyAdapter.notifyDataSetChanged();
        onLoad();
    }

    /**
     * Copies the chosen history keyword into the box with the cursor at the end. As with a tag
     * click, this cancels any pending request and resets pageNum, but does not search.
     */
    @Override
    public void onItemDeselected(View view, int position) {
        searchEditText.setText(historyKeywords.get(position));
        searchEditText.setSelection(historyKeywords.get(position).length());
    }

    @Override
    public void onItemClick(View view, int position) {
        // Grid position 3 always opens MoreFriendsActivity with from=100 and the current box text.
        // Every other position opens the homepage of friends.get(position).
        if (position == 3) {
            Intent intent = new Intent(context, MoreFriendsActivity.class);
            intent.putExtra("from", 100);
            intent.putExtra("keywords", searchEditText.getText().toString());
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, HomepageActivity.class);
            intent.putExtra("user_id", friends.get(position).getUser_id());
            intent.putExtra("role_type", friends.get(position).getRole_type());
            context.startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Long clicks on the grid are not consumed.
        return false;
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        Log.d("", "onScrollChanged: 2-" + y);
        Log.d("", "onScrollChanged: 4-" + oldy);
        // Uses the same twice-the-visible-frame threshold as the list scroll listener.
        if (y > KeyboardUtils.getVisibleFrameHeight(this) * 2) {
            toTopButton.setVisibility(View.VISIBLE);
        } else {
            toTopButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is the friend-grid header, and position results.size() + 1 is the footer;
        // neither opens anything. With 20 results, position 21 is the footer, while position 5
        // opens results.get(4).
        if (position == 0) {
            return;
        } else {
            if (position - 1 == results.size()) {
                return;
            }
            Intent intent = new Intent(context, CommentDetialActivity.class);
            intent.putExtra("newsId", results.get(position - 1).getNews_id());
            context.startActivity(intent);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch down outside the focused EditText, the keyboard is hidden. The event is still
        // passed to super, so the touch goes on to its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * window rectangle; null or any other view gives false. Because the comparisons are strict, a
     * touch exactly on an edge counts as outside. For example, a 600x80 box at (40, 100) counts as
     * inside only for 40 < x < 640 and 100 < y < 180.
     */
    public static boolean isTouchOutside(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
}
