/*
 * Shows a screen of collected items as two swipeable tabs, each backed by its own fragment, with a
 * right-hand title button that toggles edit mode on the visible tab. onCreate injects views, then
 * onLoad builds the fragments and adapter, then a page listener is installed that hides the button
 * on a tab whose count is zero. The fragments report changes through EventBus FirstEvent messages,
 * which re-read both counts and rebuild that listener. Any page change turns off edit mode on both
 * tabs.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.customviewgroup.NoSrcollViewPager;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.listener.StateChangeListener;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyCollectionActivity extends AppNotiBarActivityParent implements View.OnClickListener, StateChangeListener, Lifecycle {
	@ViewInject(R.id.status_view)
	private View statusView;
	@ViewInject(R.id.tablayout)
	TabLayout tabLayout;
	@ViewInject(R.id.vp)
	com.telnolio.glycuresis.customviewgroup.NoSrcollViewPager viewPager;
	@ViewInject(R.id.tv_center)
	private TextView tv_center;
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	/**
	 * Last position given by onPageScrolled, compared with the position carried by incoming
	 * events.
	 */
	private int currentPosition;
	/**
	 * Edit state for each tab; both are reset to false whenever a page is selected.
	 */
	private boolean productMode;
	private boolean sugarMode;
	/**
	 * Snapshot item counts for the second and first tab, handed by value into each new page
	 * listener.
	 */
	private int gusucount;
	private int producount;
	/**
	 * Kept so the previous listener can be removed before a new one is added.
	 */
	private ViewPager.OnPageChangeListener pageListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		// Injection must precede every use of the annotated view fields, including those in
		// onLoad.
		x.view().inject(this);
		StatusBarUtils.setTransparentStatusBar(this);
		StatusBarUtils.setStatusBarStyle(this,statusView,true,Color.WHITE,false);
		EventBus.getDefault().register(this);
		onLoad();
		initData();
		iv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		setPageListener(producount,gusucount);
	}
	/**
	 * Because the counts are captured as final parameters, a listener keeps the values it was
	 * built with; calling again with new counts is the only way to update them. For example, with
	 * producount 0, scrolling to position 0 hides the button.
	 */
	private void setPageListener(final int producount, final int gusucount) {
		if (pageListener != null) {
			viewPager.removeOnPageChangeListener(pageListener);
		}
		pageListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Also called while dragging and settling, so button visibility tracks the page as
				// it moves.
				currentPosition = position;
				switch (position) {
					case 0:
						if (producount == 0) {
							tv_right.setVisibility(View.GONE);
						} else {
							tv_right.setVisibility(View.VISIBLE);
						}
						break;
					case 1:
						if (gusucount == 0) {
							tv_right.setVisibility(View.GONE);
						} else {
							tv_right.setVisibility(View.VISIBLE);
						}
						break;
				}
			}
			@Override
			public void onPageSelected(int position) {
				LogUtils.logDebug("position.....onPageSelected" + position);
				AnalyticsUtils.onEvent(MyCollectionActivity.this,"104_002064", null);
				EventTracker.markClick(MyCollectionActivity.this, "003-19-01");
				// Leaving a page ends editing on both tabs, so the button label goes back to its
				// starting text.
				tv_right.setText(R.string.editor);
				productMode=false;
				sugarMode=false;
				productFragment.setEditMode(productMode);
				sugarFragment.setEditMode(sugarMode);
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		};
		viewPager.addOnPageChangeListener(pageListener);
	}
	private List<Fragment> fragments;//存放fragment的集合
	private CollectionFragment2 productFragment;
	private CollectionFragment sugarFragment;

	@org.greenrobot.eventbus.Subscribe
	public void onEventMainThread(FirstEvent eventBean) {
		switch (eventBean.getMsg()) {
			case "update":
				producount = productFragment.getItemCount();
				gusucount = sugarFragment.getArticleCount();
				setPageListener(producount, gusucount);//重新添加listener
				int size = eventBean.getValue();
				int currentBack = eventBean.getPosition();
				if (currentPosition == currentBack) {
					if (size == 0) {
						tv_right.setVisibility(View.GONE);
					} else {
						tv_right.setVisibility(View.VISIBLE);
					}
				}
				break;
			case "remove":
				producount = productFragment.getItemCount();
				gusucount = sugarFragment.getArticleCount();
				setPageListener(producount, gusucount);//重新添加listener
				tv_right.setText("编辑");
				int size1 = eventBean.getValue();
				int currentBack1 = eventBean.getPosition();
				if (currentPosition == currentBack1) {
					if (size1 == 0) {
						tv_right.setVisibility(View.GONE);
					} else {
						tv_right.setVisibility(View.VISIBLE);
					}
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left:
				// Back returns by starting MainActivity explicitly and closing this screen.
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
				finish();
				break;
			case R.id.tv_right:
				// Only the visible tab's mode flips; since page changes clear both, at most the
				// current one is normally true when the label is chosen.
				if (viewPager.getCurrentItem() == 0) {
					productMode = !productMode;
					productFragment.setEditMode(productMode);
				} else if (viewPager.getCurrentItem() == 1) {
					sugarMode = !sugarMode;
					sugarFragment.setEditMode(sugarMode);
				}
				if (sugarMode|| productMode) {
					tv_right.setText(R.string.cancel);
				}else{
					tv_right.setText(R.string.edit);
				}
				break;
		}
	}

	@Override
	public void onLoad() {
		tv_center.setText(R.string.my_collection);
		iv_left.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText(R.string.editor);
		fragments = new ArrayList<>();
		productFragment= new CollectionFragment2();
		sugarFragment= new CollectionFragment();
		// These locals shadow the fields but are the same fragment objects, now carrying title
		// arguments.
		Fragment productFragment = attachFragment(this.productFragment, "商品");
		Fragment sugarFragment = attachFragment(this.sugarFragment, "糖百科");
		fragments.add(productFragment);
		fragments.add(sugarFragment);
		producount=this.productFragment.getItemCount();
		gusucount=this.sugarFragment.getArticleCount();
		// The adapter reads the fragments list, so the list must be filled first;
		// setupWithViewPager then takes tab labels from getPageTitle.
		viewPager.setAdapter(new CollectionPagerAdapter(getSupportFragmentManager()));
		tabLayout.setupWithViewPager(viewPager);
	}
	public class CollectionPagerAdapter extends FragmentPagerAdapter {
		public CollectionPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
		@Override
		public int getCount() {
			return fragments.size();
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// Relies on every fragment having gone through attachFragment, which stores the title
			// under this key.
			return fragments.get(position).getArguments().getString("title");
		}
	}
	@Override
	public void initData() {
	}
	/**
	 * Replaces the fragment's arguments with a new bundle holding only the tab title.
	 */
	private Fragment attachFragment(Fragment fragment, String title) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	public void onStateChanged(boolean stateBoolean) {
		// True shows the progress indicator; false hides it if nothing else is busy.
		if (stateBoolean) {
			showProgress();
		} else {
			hideProgressIfIdle();
		}
	}
}
