/*
 * Lets the user tick items in a fixed checklist and type free text for one of two forms: medical
 * history or eating habits. The "from" intent extra picks the form. onCreate injects the views.
 * initViews then reads the previously saved list and text from the extras, builds the adapter and
 * fills the text box. Only after that does populateItems fill the checklist, ticking each entry
 * found in the saved list. Saving takes the ticked titles from onLoad and the trimmed text, posts
 * them in a FirstEvent on EventBus tagged with the form key, then closes. Leaving with unsaved
 * edits asks for confirmation first.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.FeatureSelectAdapter2;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.SimpleListDataBean;
import com.telnolio.glycuresis.customview.ListViewInScrollView;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MedicalHistoryActivity extends AppNotiBarActivityParent
		implements View.OnClickListener {

	@ViewInject(R.id.relative_topbar)
	private RelativeLayout topBar;

	@ViewInject(R.id.lv_feature)
	private ListViewInScrollView listView;

	@ViewInject(R.id.tv_right)
	private TextView tvRight;

	@ViewInject(R.id.et_add)
	private EditText etInput;
	@ViewInject(R.id.status_view)
	private View statusView;

	@ViewInject(R.id.tv_input_num)
	private TextView tvInputNum;
	
	/**
	 * Shows items and tracks which rows are ticked; onLoad reads that state back through
	 * getCheckedItems.
	 */
	private FeatureSelectAdapter2 adapter;
	/**
	 * Backing list shared with the adapter. It stays empty until populateItems runs after
	 * initViews.
	 */
	private List<SimpleListDataBean> items = new ArrayList<SimpleListDataBean>();

	/**
	 * Form key from the intent. Only "medical_history" and "eating_habits" are handled. Any other
	 * value leaves the list empty, and saving then posts no event.
	 */
	private String from;

	private Context context = this;

	/**
	 * Labels saved earlier for this form. When it is null, indexOfHistory returns -1 for every
	 * label, so every row starts unticked.
	 */
	private ArrayList<String> historyList;

	/**
	 * Text saved earlier. It is put into the input box and compared with the box on back press to
	 * detect edits.
	 */
	private String history;

	/**
	 * Set by any row click and never cleared. Ticking a row and then unticking it still counts as
	 * a change.
	 */
	private boolean contentChanged;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_history);
		/** 注入控件 */
		x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this,statusView,true,-1,false);

		// initViews must run first because it sets from, historyList and adapter, and
		// populateItems uses all three.
		initViews();
		populateItems();

	}

	private void populateItems() {
		// The last argument is 1 (ticked) when the label is in historyList and 0 otherwise. For
		// example, a saved list holding only the third label ticks only the third row.
		switch (from) {
		case "medical_history":
			items.add(new SimpleListDataBean("", "高血压", "", indexOfHistory("高血压") == -1 ? 0 : 1));
			items.add(new SimpleListDataBean("","高血脂","",indexOfHistory("高血脂")==-1?0:1));
			items.add(new SimpleListDataBean("","高尿酸血症或痛风","",indexOfHistory("高尿酸血症或痛风")==-1?0:1));
			items.add(new SimpleListDataBean("", "冠心病", "",indexOfHistory("冠心病")==-1?0:1));
			items.add(new SimpleListDataBean("", "消化性溃疡", "",indexOfHistory("消化性溃疡")==-1?0:1));
			items.add(new SimpleListDataBean("", "慢性腹泻", "",indexOfHistory("慢性腹泻")==-1?0:1));
			items.add(new SimpleListDataBean("", "便秘", "", indexOfHistory("便秘")==-1?0:1));
			items.add(new SimpleListDataBean("", "肾炎", "", indexOfHistory("肾炎")==-1?0:1));
			items.add(new SimpleListDataBean("", "贫血", "", indexOfHistory("贫血")==-1?0:1));
			items.add(new SimpleListDataBean("", "甲亢", "", indexOfHistory("甲亢")==-1?0:1));
			items.add(new SimpleListDataBean("", "肝炎", "", indexOfHistory("肝炎")==-1?0:1));
			items.add(new SimpleListDataBean("", "肺结核", "", indexOfHistory("肺结核")==-1?0:1));
			break;

		case "eating_habits":
			items.add(new SimpleListDataBean("", "咸", "", indexOfHistory("咸")==-1?0:1));
			items.add(new SimpleListDataBean("", "酸", "", indexOfHistory("酸")==-1?0:1));
			items.add(new SimpleListDataBean("", "甜", "", indexOfHistory("甜")==-1?0:1));
			items.add(new SimpleListDataBean("", "辣", "", indexOfHistory("辣")==-1?0:1));
			items.add(new SimpleListDataBean("", "生", "", indexOfHistory("生")==-1?0:1));
			items.add(new SimpleListDataBean("", "冷", "", indexOfHistory("冷")==-1?0:1));
			items.add(new SimpleListDataBean("", "硬", "", indexOfHistory("硬")==-1?0:1));
			items.add(new SimpleListDataBean("", "烫", "", indexOfHistory("烫")==-1?0:1));
			items.add(new SimpleListDataBean("", "炸", "", indexOfHistory("炸")==-1?0:1));
			items.add(new SimpleListDataBean("", "油", "", indexOfHistory("油")==-1?0:1));
			items.add(new SimpleListDataBean("", "腌", "", indexOfHistory("腌")==-1?0:1));
			break;
		}
		
		// Rows were added after the adapter was attached, so it has to be told to redraw.
		adapter.notifyDataSetChanged();
	}

	
	private void initViews() {
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(R.string.save);
		tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		tvRight.setOnClickListener(this);

		// The extras keys differ per form: medical history reads "history_list" and "history",
		// eating habits reads "habits_list" and "habits".
		from = getIntent().getStringExtra("from");
		switch (from) {

		case "medical_history":
			TitleBarViews.setupIconTitleBar(topBar, this, null,
					getString(R.string.medical_history));
			etInput.setHint(R.string.hint_medical_history);
			historyList = (ArrayList<String>) getIntent().getSerializableExtra(
					"history_list");
			history = getIntent().getStringExtra("history");
			break;
		case "eating_habits":
			TitleBarViews.setupIconTitleBar(topBar, this, null,
					getString(R.string.eating_habits));
			etInput.setHint(R.string.hint_eating_habits);
			historyList = (ArrayList<String>) getIntent().getSerializableExtra(
					"habits_list");
			history = getIntent().getStringExtra("habits");
			break;
		}

		// Built on the same items list that populateItems fills later, so rows appear only after
		// its notifyDataSetChanged call.
		adapter = new FeatureSelectAdapter2(this, items);
		adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				contentChanged = true;
			}
		});
		listView.setAdapter(adapter);
		
		//显示已输入的字数，最多显示50
		etInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// The shown count never goes above 50, even when the text is longer. For example,
				// 57 characters displays "50".
				int currentLen = s.length();
				if(currentLen >= 50) {
					currentLen = 50;
				}
				tvInputNum.setText(currentLen+"");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Set after the watcher is attached, so the counter shows the restored text's length
		// straight away.
		etInput.setText(history);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left icon goes through onBackPressed, so the unsaved-changes check still applies.
		case R.id.iv_left:
			onBackPressed();
			break;
		case R.id.tv_right:
			submit();
			break;
		}

	}

	private void submit() {
		// Saving is refused only when no row is ticked and the trimmed text is empty. Either one
		// alone is enough to save.
		ArrayList<String> onLoads = onLoad();
		String input = etInput.getText().toString().trim();
		if (onLoads.size() == 0 && TextUtils.isEmpty(input)) {
			ToastUtils.showToast(context, "请输入相关信息!");
		} else {
			switch (from) {
			case "medical_history":
				// The event carries the form key, the trimmed text and the ticked labels in
				// adapter order. Subscribers to FirstEvent on the default bus receive it.
				EventBus.getDefault().post(new FirstEvent("medical_history", input, onLoads));
				break;
			case "eating_habits":
				EventBus.getDefault().post(new FirstEvent("eating_habits", input, onLoads));
				break;
			}
			
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		// 判断内容是否更改
		if (etInput.getText().toString().equals(history) && !contentChanged) {
			super.onBackPressed();
		} else {
			confirmDialog = new ConfirmDialog(context);
			confirmDialog.setMessage(getString(R.string.give_edit));
			confirmDialog.setYesButton(getString(R.string.sure),
					new ConfirmDialog.ConfirmListener() {

						@Override
						public void onConfirm() {
							if (confirmDialog != null) {
								confirmDialog.dismiss();
							}
							finish();
						}

					});
			confirmDialog.setNoButton(getString(R.string.cancel),
					new ConfirmDialog.CancelListener() {

						@Override
						public void onCancel() {
							confirmDialog.dismiss();
						}
					});
			confirmDialog.show();
		}
	}

	/**
	 * Held in a field so the anonymous listeners can reach the dialog they belong to.
	 */
	private ConfirmDialog confirmDialog;

	/**
	 * Collects the first title of each ticked row in the order the adapter returns them. It
	 * returns an empty list when nothing is ticked.
	 */
	public ArrayList<String> onLoad() {
		ArrayList<String> texts = new ArrayList<>();
		ArrayList<SimpleListDataBean> checkedItems = adapter.getCheckedItems();
		for (int i = 0; i < checkedItems.size(); i++) {
			SimpleListDataBean simpleListDataBean = checkedItems.get(i);
			texts.add(simpleListDataBean.getFirstTitle());
		}
		return texts;
	}

	/**
	 * indexOf compares with equals, so a row is ticked only when its label matches a saved entry
	 * exactly.
	 */
	private int indexOfHistory(String name) {
		if (historyList != null) {
			return historyList.indexOf(name);
		}
		return -1;
	}
	//以下两个方法点击EditText之外 收起键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Acts only on finger down, and always passes the event on so normal touch handling still
		// runs.
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			View v = getCurrentFocus();
			if(isTouchOutside(v,ev)){
				//收起键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm != null){
					imm.hideSoftInputFromWindow(v.getWindowToken(),0);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	public static boolean isTouchOutside(View view, MotionEvent ev) {
		// Returns false when focus is null or not an EditText, leaving the keyboard alone. The
		// bounds are the view's window position plus its size. Because the comparisons are strict,
		// edge points count as outside: with left 0 and width 100, x 50 is inside and x 100 is
		// outside.
		if (view != null && (view instanceof EditText)) {
			int[] location = { 0, 0 };
			view.getLocationInWindow(location);
			int left = location[0], top = location[1], right = left
					+ view.getWidth(), bottom = top + view.getHeight();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

}
