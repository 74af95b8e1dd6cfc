/*
 * Lists the comments on one news item for a given commented user, 20 per page, and handles like
 * and delete actions that arrive as FirstEvent messages over EventBus. The fragment registers with
 * EventBus in onCreate and unregisters in onDestroy. initViews builds the list and loads the first
 * page. The listener methods c(), a() and b() are handed to the adapter together with the
 * view_more and view_error layouts. A like changes the item's status and count locally only after
 * the server answers with status 1. A delete goes through a reused confirmation dialog and then
 * reloads the whole list from page 1.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social.dynamics;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.CommentListAdapter2;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.ListCommentBean;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.dialog.DeleteConfirmDialog;
import com.telnolio.glycuresis.mission.TaskReporter;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListFragment extends BaseFragment implements com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.c_2,
        com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.f {
    private EasyRecyclerView recyclerView;
    private CommentListAdapter2 adapter;
    /**
     * Next page to request. A refresh resets it to 1, and it advances only while the response's
     * pager reports more pages.
     */
    private int page = 1;
    private int userId;
    private int newsId;
    /**
     * Id of the comment to lift to the top of each loaded page; it is also passed to
     * CommentListAdapter2.
     */
    private int newsCommentId;
    private DeleteConfirmDialog commentMenu;
    /**
     * Holds the id for the delete dialog's listener, because the dialog and its listener are
     * created once and reused for every later delete request.
     */
    private int pendingDeleteCommentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getArguments().getInt("userId");
        newsId = getArguments().getInt("newsId");
        newsCommentId = getArguments().getInt("newsCommentId");
        // Paired with the unregister in onDestroy; onEventMainThread receives FirstEvent posts
        // from this point on.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comment_fragment;
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onHidden() {

    }

    @Override
    protected void initViews(View rootView) {
        recyclerView = (EasyRecyclerView) rootView.findViewById(R.id.recycler_view);
        initRecyclerView();
        // The first load passes false, so nothing is cleared and page keeps its initial value of
        // 1.
        loadComments(false);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new CommentListAdapter2(activity, newsCommentId);
        // The casts choose which overload of adapter.a receives this fragment, which is needed
        // because the fragment implements both listener interfaces.
        adapter.a(R.layout.view_more, (com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.f) this);
        adapter.a(R.layout.view_error, (com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.c_2) this);
        recyclerView.setAdapterWithProgress(adapter);
        // Touches on the empty view are forwarded to the inner RecyclerView and consumed, so
        // gestures that start on the placeholder still reach the list.
        recyclerView.getEmptyView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                recyclerView.getRecyclerView().onTouchEvent(event);
                return true;
            }
        });

    }

    @Override
    public void c() {
        loadComments(false);
    }

    @Override
    public void a() {
        adapter.c();
    }

    @Override
    public void b() {
        adapter.c();
    }

    /**
     * 加载评论列表
     */
    public void loadComments(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("news_id", newsId + "");
        queryMap.put("commented_user_id", userId + "");
        queryMap.put("role_type", "0");
        queryMap.put("page_size", "20");
        queryMap.put("page_num", page + "");
        HttpHelper.getParams("http://api.glucose.example/friend/dynamics/commentList", queryMap, new TipsHttpCallback(getActivity()) {
            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }

            public void handleResponseStatus(String resultBody) {
                // Clearing happens only when the response arrives, so the old list stays visible
                // until then.
                if (isRefresh) {
                    adapter.clear();
                }
                ListCommentBean commentBean = JsonUtils.fromJsonType(resultBody, new TypeToken<ListCommentBean>() {
                }.getType());
                // A missing bean or result list keeps the existing items; recyclerView.c() is
                // called only when adapter.m() returns 0.
                if (commentBean == null || commentBean.getResult() == null) {
                    if (adapter.m() == 0) {
                        recyclerView.c();
                    }
                    return;
                }
                List<ListCommentBean.ResultBean> result = commentBean.getResult();
                // move the highlighted comment to the top
                for (int i = 0; i < result.size(); i++) {
                    if (newsCommentId == result.get(i).getNews_comment_id()) {
                        result.add(0, result.remove(i));
                    }
                }
                adapter.a(result);
                if (adapter.m() == 0) {
                    recyclerView.c();
                } else {
                    recyclerView.e();
                    ListCommentBean.PagerBean pager = commentBean.getPager();
                    // page advances only while currpage < pagecount. For example, currpage 2 of 3
                    // moves page to 3, while currpage 3 of 3, or a null pager, calls adapter.a()
                    // and leaves page unchanged.
                    if (pager != null && pager.getCurrpage() < pager.getPagecount()) {
                        page++;
                    } else {
                        adapter.a();
                    }
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // Every failure goes to adapter.b(), with no check on the exception type.
                adapter.b();
            }
        });
    }


    /**
     * 点赞、取消点赞
     */
    public void toggleLike(final int position) {
        // position indexes adapter.getAllData() and comes from the likeComment event's value, so
        // it must be within the loaded data.
        final ListCommentBean.ResultBean bean = adapter.getAllData().get(position);
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("nc_id", bean.getNews_comment_id() + "");
        queryMap.put("liked_user_id", bean.getComment_user_id() + "");
        queryMap.put("role_type", "0");
        queryMap.put("role_type_ed", bean.getRole_type() + "");
        queryMap.put("type", "1");
        // is_like is computed from the state before the request: a status of 0 asks to like, and
        // any other value asks to unlike.
        queryMap.put("is_like", bean.getLike_status() == 0 ? "1" : "0");//将要执行的动作，0：取消点赞，1：点赞
        HttpHelper.getParams("https://api.glucose.example/friend/dynamics/doLike", queryMap, new TipsHttpCallback((Activity) activity) {
            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }

            public void handleResponseStatus(String resultBody) {
                try {
                    JSONObject obj = new JSONObject(resultBody);
                    // Local state changes only on status 1. A like_status of 1 becomes 0 and the
                    // count drops by one; any other value becomes 1, the count rises by one and
                    // task 25 is submitted. For example, status 0 with count 4 becomes status 1
                    // with count 5.
                    if (obj.optInt("status") == 1) {
                        if (bean.getLike_status() == 1) {
                            bean.setLike_status(0);
                        } else {
                            bean.setLike_status(1);
                        }
                        if (bean.getLike_status() == 1) {
                            bean.setLike_count(bean.getLike_count() + 1);
                            TaskReporter.getInstance().submitTask(25, (Activity) activity);
                        } else {
                            bean.setLike_count(bean.getLike_count() - 1);
                        }
                        adapter.notifyItemChanged(position);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Any successful response reloads from page 1 with isRefresh true, whatever the body says; a
     * failure only shows a toast.
     */
    private void deleteComment(int comment_id) {
        Map<String, String> params = new HashMap<>();
        params.put("news_comment_id", comment_id + "");
        HttpHelper.postBody("http://api.glucose.example/friend/dynamics/deleteComment", params, new TipsHttpCallback((Activity) activity) {
            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }

            public void handleResponseStatus(String resultBody) {
                loadComments(true);

            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("删除失败");
            }
        });
    }


    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(FirstEvent event) {
        if ("likeComment".equals(event.getMsg())) {
            toggleLike(event.getValue());
        } else if ("delectComment".equals(event.getMsg())) {
            showCommentMenu(event.getValue());
        } else if ("jumpTop".equals(event.getMsg())) {
            recyclerView.a(0);
        }
    }

    private void showCommentMenu(final int commentId) {
        // The id is stored before show() because the listener of a reused dialog reads this field
        // rather than a captured value.
        pendingDeleteCommentId = commentId;
        // The dialog is built only on first use and shown again on later calls; its last argument
        // is 0.
        if (commentMenu == null) {
            commentMenu = new DeleteConfirmDialog(activity, new DeleteConfirmDialog.DeleteListener() {
                @Override
                public void onDelete(View v, int value) {
                    deleteComment(pendingDeleteCommentId);
                    commentMenu.dismiss();
                }

                @Override
                public void onCancel(View v) {
                    commentMenu.dismiss();
                }
            }, 0);
        }
        commentMenu.show();
    }
}
