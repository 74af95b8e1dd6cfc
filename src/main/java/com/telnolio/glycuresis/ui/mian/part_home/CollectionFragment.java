/*
 * Lists the user's collected articles, opens one on tap, deletes one through a right-side swipe
 * menu, or deletes several selected in edit mode. Each load rebuilds the shared articles list from
 * the reply's JSON result array and then recreates the adapter over that same list. That list is
 * the one source for rows, selection flags and counts, and entries leave it only after the server
 * confirms a delete. After loads and deletions the current count is posted on EventBus as a
 * FirstEvent. Busy state is reported to the host activity when it implements StateChangeListener.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.CollectionArticleAdapter;
import com.telnolio.glycuresis.bean.ArticleCollectionBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.SwipeRecyclerView;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.dialog.ConfirmDialog2;
import com.telnolio.glycuresis.listener.StateChangeListener;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionFragment extends BaseFragment  {
	private TextView emptyText;
	private SwipeRecyclerView recyclerView;
	private CheckBox selectAllBox;
	private Button deleteButton;
	private RelativeLayout deleteAllLayout;
	private CollectionArticleAdapter adapter;

	private boolean isEditMode;
	/**
	 * Never changed in this class, so every load requests page 1 and replaces the list.
	 */
	private int pageNum=1;

    /**
     * DateFormat.format(Object) treats the long add_time as epoch milliseconds when the article is
     * opened.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SwipeRefreshLayout refreshLayout;

	private ConfirmDialog2 confirmDialog;

    /**
     * Shared by the adapter, selection, deletes and counts; its order matches the row order shown.
     */
    private List<ArticleCollectionBean.ResultBean> articles = new ArrayList<>();
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_collection;
	}

    @Override
	protected void initViews(View view) {
		emptyText=(TextView)view.findViewById(R.id.tv_none);
		
		selectAllBox=(CheckBox)view.findViewById(R.id.cb_select_all);
		deleteButton=(Button)view.findViewById(R.id.btn_delete);
		deleteAllLayout=(RelativeLayout) view.findViewById(R.id.rl_delete_all);
		
		recyclerView=(SwipeRecyclerView) view.findViewById(R.id.recyclerview);
		refreshLayout = (SwipeRefreshLayout)view. findViewById(R.id.swipeRefreshLayout);

		// Each row gets the single delete item built by swipeMenuCreator below.
		recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMode(0);
        refreshLayout.setColorSchemeResources(R.color.green_topbar, R.color.green_pie,
                R.color.blue_54E2C2, R.color.green_ring);
		com.jude.easyrecyclerview.b.a_2 divider = new com.jude.easyrecyclerview.b.a_2(Color.parseColor("#d4d4d4"),
				DensityUtils.dp2px(getContext(), 1.0F),0,0);
		divider.a(false);
		divider.b(false);
		recyclerView.addItemDecoration(divider);
		setupListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		loadCollectionList();
	}

	@Override
	protected void onVisible() {

	}

	@Override
	protected void onHidden() {

	}

	private void setupListeners() {

        recyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

		});
		
		selectAllBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectAll(selectAllBox.isChecked());
			}
		});
		
		deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Counts the selected articles; with none, a toast asks the user to pick some,
				// otherwise the confirm dialog opens.
				int count=0;
				for(int i=0;i<articles.size();i++){
					if(articles.get(i).getSelector()){
						count++;
					}
				}
				if(count<=0){
					ToastUtils.showToast("请选择要删除的文章内容");
				}else{
					AnalyticsUtils.onEvent(activity, "104_002068", null);
					EventTracker.markClick(activity, "003-19-05");
					showDeleteConfirm();
				}

			}
		});
		
		// The spinner is stopped right after the request starts, not when it ends; progress is
		// shown through showLoading instead.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadCollectionList();
				refreshLayout.setRefreshing(false);
			}
			});
		
		
	}


	private void showDeleteConfirm() {
		// A new dialog is built on each call; confirming dismisses it first and then sends the
		// delete.
		confirmDialog = new ConfirmDialog2(getContext());
		confirmDialog.setMessageText("确定要删除所选收藏吗？");
		confirmDialog.setPositiveButton(getString(R.string.sure),
				new ConfirmDialog2.PositiveListener() {

					@Override
					public void onPositiveClick() {

						confirmDialog.dismiss();
						deleteSelected();
					}
				});
		confirmDialog.setNegativeButton(getString(R.string.cancel),
				new ConfirmDialog2.NegativeListener() {

					@Override
					public void onNegativeClick() {
						confirmDialog.dismiss();
					}
				});
		confirmDialog.show();
	}

	/**
	 * Posts the list request and rebuilds articles from the reply, then updates the adapter, empty
	 * text and listeners.
	 */
	private void loadCollectionList() {
		showLoading();
		Map<String, String> params=new HashMap<String,String>();
        params.put("page_num",pageNum+"");
        // A page size of 10000 makes a single request return the whole collection.
        params.put("page_size","10000");
		HttpHelper.postParams("http://api.sugarcare.example/webapp/Articlemanagementindex/article_collect_list", params, new TipsHttpCallback(getActivity()) {
			@Override
			public void onSuc(Object t) {
				handleResponseStatus((String)t);
			}

			public void handleResponseStatus(String t) {
				hideLoading();
				
				try {
					// Because pageNum stays 1, each reply replaces the list rather than appending
					// to it.
					if(pageNum == 1)
						articles.clear();
					JSONObject mainObject=new JSONObject(t);
					
					// If result or any field is missing, the catch leaves the list empty or
					// holding the entries parsed so far, and the steps after the try still refresh
					// the view.
					JSONArray jsonArray = mainObject.getJSONArray("result");

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jo = jsonArray.getJSONObject(i);
						String title = jo.getString("title");
                        String imageUrl = jo.getString("image_url");
						int readingNumber = jo.getInt("reading_number");
                        int id = jo.getInt("id");
                        long addTime=jo.getLong("add_time");

                        ArticleCollectionBean.ResultBean  article = new ArticleCollectionBean.ResultBean();
                        article.setTitle(title);
                        article.setImage_url(imageUrl);
                        article.setReading_number(readingNumber);
                        article.setId(id);
                        article.setAdd_time(addTime);
                        articles.add(article);
					}

					LogUtils.logDebug("listData==load"+ articles.size());
					// Runs after every successful parse, replacing the layout manager and adapter
					// each time.
					setupAdapter();

					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// adapter is null only when no load has parsed yet.
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				emptyText.setVisibility(articles.size()>0?View.GONE:View.VISIBLE);
				
				EventBus.getDefault().post(new FirstEvent("update", articles.size(), 1));


			}
			@Override
			public void onErr(Throwable e, boolean isNetWorkErr) {
				// On failure the current list is kept, and the empty text reflects what was
				// already loaded.
				hideLoading();
				emptyText.setVisibility(articles.size()>0?View.GONE:View.VISIBLE);

			}
		});
	}

	/**
	 * Builds a vertical list and a new CollectionArticleAdapter over the same articles list, so
	 * later removals show after notifyDataSetChanged.
	 */
	private void setupAdapter(){	
		LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(linearLayoutManager);
    	linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    	adapter = new CollectionArticleAdapter(getContext(),articles,this);
    	recyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		adapter.setOnItemClickListener(new CollectionArticleAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				
				// In edit mode a tap does nothing here; outside it, the article's fields are
				// passed to ArticleDetailActivity.
				if(isEditMode){
					
				}else{
					
					AnalyticsUtils.onEvent(activity, "104_002066", null);
					EventTracker.markClick(activity, "003-19-03");
					ArticleCollectionBean.ResultBean  article=articles.get(position);
						// The id is sent as a string and the reading count goes through a
						// formatted string resource.
						startActivity(new Intent(getContext(),ArticleDetailActivity.class)
								.putExtra("titleStr", article.getTitle())
								.putExtra("imgUrl", article.getImage_url())
								.putExtra("articleId", article.getId()+"")
								.putExtra("dateStr", dateFormat.format(article.getAdd_time()))
								.putExtra("readingNumStr", getString(R.string.time_with_unit_renyuedu,article.getReading_number()+"")));

				
				}
			}
		});
	}
	
	/**
	 * Sends the ids of all selected articles as one JSON array of strings, for example
	 * ["12","40"], together with the member id.
	 */
	private void deleteSelected(){
		JSONArray jsonArray=new JSONArray();
		for(int i=0;i<articles.size();i++){
			if(articles.get(i).getSelector()){
				jsonArray.put(articles.get(i).getId()+"");

			}

		}

		showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("id", jsonArray.toString());
        params.put("member_id", User.getInstance().getMemberMallId()+"");
		HttpHelper.postParams("http://api.sugarcare.example/webapp/Articlemanagementindex/articlemanagement_collections", params, new TipsHttpCallback(getActivity()) {
			@Override
			public void onSuc(Object t) {
				handleResponseStatus((String)t);
			}

			public void handleResponseStatus(String t) {
				hideLoading();
				// Only a successful reply removes the rows; on error the list and selection stay
				// as they were.
				removeSelectedLocally();

			}
			@Override
			public void onErr(Throwable e, boolean isNetWorkErr) {
				hideLoading();
			}
		});
	}
	/**
	 * Removes selected entries in place, then leaves the adapter's edit mode and hides the delete
	 * bar.
	 */
	private void removeSelectedLocally() {
		for(int i=0;i<articles.size();i++){
			if(articles.get(i).getSelector()){
				articles.remove(i);
				// Stepping back re-checks the index, because remove shifts later entries down.
				// Example: with entries 1 and 2 selected, removing 1 moves the old 2 to 1, and
				// without this step it would be skipped.
				i--;

			}

		}
		adapter.setEditMode(false);//设置Adapter不为编辑模式
		adapter.notifyDataSetChanged();
		deleteAllLayout.setVisibility(View.GONE);//设置删除布局不可见
		emptyText.setVisibility(articles.size()>0?View.GONE:View.VISIBLE);

		int count =articles.size() == 0?0:articles.size();
		EventBus.getDefault().post(new FirstEvent("remove", count, 1));

	}

	/**
	 * position indexes articles both when sending and on success, so the list must not change
	 * between the request and its reply.
	 */
	private void deleteItem(final int position){
		showLoading();
		Map<String, String> params = new HashMap<>();
		params.put("id", articles.get(position).getId()+"");

		HttpHelper.postBody("http://api.sugarcare.example/webapp/Articlemanagementindex/articlemanagement_collection", params, new TipsHttpCallback(getActivity()) {
			@Override
			public void onSuc(Object t) {
				handleResponseStatus((String)t);
			}

			public void handleResponseStatus(String t) {
				hideLoading();
					// an unparsable response is still treated as a successful delete
					int status=-1;
					try {
						JSONObject jsonObject=new JSONObject(t);
						status=jsonObject.getInt("status");
					} catch (JSONException e) {
						e.printStackTrace();
					}	
					// Only status 0 counts as a failure; any other value, for example 1, removes
					// the row at position.
					if(status==0){
						ToastUtils.showToast(getString(R.string.delete_fal));
					}else{
						articles.remove(position);
						recyclerView.c();
						adapter.notifyDataSetChanged();
						emptyText.setVisibility(articles.size()>0?View.GONE:View.VISIBLE);
						EventBus.getDefault().post(new FirstEvent("update", articles.size(), 1));
					}

			}
			@Override
			public void onErr(Throwable e, boolean isNetWorkErr) {
				hideLoading();
			}
		});
	}
	
	/**
	 * Entering edit mode shows the delete bar and disables pull-to-refresh, so a reload cannot
	 * replace the list during selection. Leaving it clears every selection flag and the select-all
	 * box.
	 */
	public void setEditMode(boolean flag){
		isEditMode=flag;
        recyclerView.setFlag(flag);
		// Before the first successful load there is no adapter to update.
		if(adapter!=null){
			adapter.setEditMode(flag);
			adapter.notifyDataSetChanged();
		}

		if(flag){
			deleteAllLayout.setVisibility(View.VISIBLE);//设置删除布局可见
			refreshLayout.setEnabled(false);
		}else{
			for(int i=0;i<articles.size();i++){
				articles.get(i).setSelector(flag);
			}
			selectAllBox.setChecked(flag);
			deleteAllLayout.setVisibility(View.GONE);//设置删除布局不可见
			refreshLayout.setEnabled(true);
		}
		
	}
	
	/**
	 * Sets every article's selection flag to match the select-all box.
	 */
	public void selectAll(boolean ischeck){
		LogUtils.logDebug("全选删除。。。。ShoppingCollectionFragment");
		for(int i=0;i<articles.size();i++){
			articles.get(i).setSelector(ischeck);

		}
		adapter.notifyDataSetChanged();
	}
	
	public int getArticleCount(){
		return articles.size() == 0?0:articles.size();
	}
	
	public void setSelectAllChecked(boolean isCheck){
		selectAllBox.setChecked(isCheck);
	}
	
	public boolean isSelectAllChecked(){
		return selectAllBox.isChecked();
	}
    /**
     * 设置加载框
     */
    void showLoading() {
        // Reporting happens only when the host activity implements StateChangeListener; otherwise
        // showing and hiding do nothing.
        if (getActivity() instanceof StateChangeListener) {
            ((StateChangeListener) getActivity()).onStateChanged(true);
        }
    }
    /**
     * 隐藏加载框
     */
    void hideLoading() {
        if (getActivity() instanceof StateChangeListener) {
            ((StateChangeListener) getActivity()).onStateChanged(false);

        }
    }

	private com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator swipeMenuCreator =new com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator() {
		@Override
		public void onCreateMenu(com.yanzhenjie.recyclerview.swipe.SwipeMenu leftMenu, com.yanzhenjie.recyclerview.swipe.SwipeMenu rightMenu, int viewType) {
			int width = getResources().getDimensionPixelSize(R.dimen.dimen_70);

			// 添加一个按钮到右侧菜单。
			com.yanzhenjie.recyclerview.swipe.SwipeMenuItem deleteItem = new com.yanzhenjie.recyclerview.swipe.SwipeMenuItem(getContext())
					.a(R.drawable.selector_red)
					.a("删除")
					.e(Color.WHITE)
					.h(width)
					.i(ViewGroup.LayoutParams.MATCH_PARENT);
			// The single right-side item; its click goes to swipeMenuItemClickListener, which
			// deletes that row.
			rightMenu.addMenuItem(deleteItem);
		}
	};

	private com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener swipeMenuItemClickListener =new com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener() {
		@Override
		public void onItemClick(com.yanzhenjie.recyclerview.swipe.Closeable menuBridge, int adapterPosition, int direction, int position) {
			AnalyticsUtils.onEvent(activity, "104_002068", null);
			EventTracker.markClick(activity, "003-19-05");
			// deleteItem uses adapterPosition directly as the index into articles.
			deleteItem(adapterPosition);
		}
	};


}
