package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.GlucoseBean;
import com.telnolio.glycuresis.bean.GlucoseMessageBean;
import com.telnolio.glycuresis.listener.ItemSelectionListener;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.SpanUtil;
import com.yanzhenjie.recyclerview.swipe.j;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * List of glucose messages showing the sender, sex, time, an unread mark and a colored reading
 * summary.
 */
public class GlucoseMessageAdapter extends j {

	private ItemSelectionListener itemListener;
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private Context context;
	
	private List<GlucoseMessageBean> messages;

	@Override
	public RecyclerView.ViewHolder b(View view, int viewType) {
		return createViewHolder(view, viewType);
	}

	/**
	 * Every holder comes from createViewHolder, so this cast holds.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((GlucoseMessageViewHolder) holder, position);
	}
	
	public GlucoseMessageAdapter(Context context, List<GlucoseMessageBean> messages){
		this.messages = messages;
		this.context = context;
	}

	@Override
	public View a(ViewGroup parent, int viewType) {
		return LayoutInflater.from(context).inflate(R.layout.item_glucose_message, parent, false);
	}

	class GlucoseMessageViewHolder extends RecyclerView.ViewHolder{

		TextView titleView, timeView, describeView;
		ImageView iconView, sexView, unreadView;
		public GlucoseMessageViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView)itemView.findViewById(R.id.tv_title);
			timeView = (TextView)itemView.findViewById(R.id.tv_time);
			describeView = (TextView)itemView.findViewById(R.id.tv_describe);
			iconView = (ImageView)itemView.findViewById(R.id.iv_icon);
			sexView = (ImageView)itemView.findViewById(R.id.iv_sex);
			unreadView = (ImageView)itemView.findViewById(R.id.iv_unread);
		}
		
	}
	
	public GlucoseMessageViewHolder createViewHolder(View realContainerView, int viewType) {
		ViewGroup viewGroup = (ViewGroup)realContainerView;
		viewGroup.getChildAt(0);
		GlucoseMessageViewHolder messageViewHolder = new GlucoseMessageViewHolder(realContainerView);
		
		return messageViewHolder;
	}
	
	public void bindItem(GlucoseMessageViewHolder messageViewHolder, final int position) {

		final GlucoseMessageBean messageBean = messages.get(position);
		
		final GlucoseBean glucoseBean = messageBean.getGlucoseBean();
		// A message without a glucose reading is not bound at all, so its row keeps whatever it
		// showed before.
		if(glucoseBean == null){
			return;
		}
		ImageUtils.displayImageDefault(messageViewHolder.iconView, messageBean.getImgUrl());
		messageViewHolder.titleView.setText(messageBean.getTitle());
		
		// Sex 1 shows the male icon; any other value shows the female one.
		messageViewHolder.sexView.setImageResource(messageBean.getSex() == 1? 
				R.mipmap.man2x:R.mipmap.woman2x);
		messageViewHolder.timeView.setText(dateFormat.format(messageBean.getDate()));
		if(messageBean.isUnread()){
			messageViewHolder.unreadView.setVisibility(View.VISIBLE);
		}else{
			messageViewHolder.unreadView.setVisibility(View.GONE);
		}
		String glucose = "" + glucoseBean.getGlucose_value(),glucoseText;
		// Red is the default. Only statuses -1 and 0 change it, so status 1 and unknown statuses
		// stay red.
		int appearanceId = R.style.TextAppearanceRed;
		switch (glucoseBean.getGlucoseStatus()) {
			case -1:
				glucoseText = context.getString(R.string.little_low);
				appearanceId = R.style.TextAppearanceYellow;
				break;
			case 0:
				glucoseText = context.getString(R.string.normal);
				appearanceId = R.style.TextAppearanceGreen;
				break;
			case 1:
				glucoseText = context.getString(R.string.little_high);
				break;
			// Unknown statuses reuse the "little low" text but keep the red style.
			default:
				glucoseText = context.getString(R.string.little_low);
				break;
		}
		// Produces, for example, "<slot><measure>: 5.6 mmol/L（<status>）". The slot and status are
		// localized strings, and the full-width parentheses are part of the text.
		messageViewHolder.describeView.setText(context.getString(GlucoseTimeUtil.getSlotStringResId(glucoseBean.getRecordEatingPoint()))
				+ context.getString(R.string.measure)
				+ ": " + glucose +  " mmol/L（" + glucoseText + "）");
		// Both the value and the status text get the chosen appearance.
		SpanUtil.setTextAppearanceForAll(messageViewHolder.describeView, appearanceId, glucose, glucoseText);
		
		// Listeners are attached only if one was set before binding. The position is fixed at bind
		// time.
		if(itemListener != null){
			messageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					itemListener.onItemSelected(v, position);
				}
			});
			messageViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// A long click reports onItemDeselected and consumes the event, so no click
					// follows it.
					itemListener.onItemDeselected(v, position);
					return true;
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return messages.size();
	}

	public void setItemSelectionListener(ItemSelectionListener itemListener) {
		this.itemListener = itemListener;
	}
	
}
