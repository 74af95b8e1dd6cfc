/*
 * Shows the fragment_gprs_bind_introduce layout with no further setup. initViews and the visible
 * and hidden hooks are empty, so all content comes from the layout.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.view.View;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;

public class GprsBindIntroduceFragment extends BaseFragment {

	@Override
	protected void initViews(View view) {
		
	}

	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_gprs_bind_introduce;
	}
	
	@Override
	protected void onVisible() {
	}

	@Override
	protected void onHidden() {
	}

}
