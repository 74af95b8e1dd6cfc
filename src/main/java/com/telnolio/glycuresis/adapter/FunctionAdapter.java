/*
 * RecyclerView adapter for device functions, in which each DeviceFunctionBean supplies a string
 * resource for the name and a drawable resource for the icon. An optional ItemSelectionListener
 * receives the clicked row view and its position.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.DeviceFunctionBean;
import com.telnolio.glycuresis.listener.ItemSelectionListener;

import java.util.List;

public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.FunctionViewHolder> {

	private Context             context;
	private List<DeviceFunctionBean> items;
	private ItemSelectionListener        listener;

	public FunctionAdapter(Context context, List<DeviceFunctionBean> resultBeens) {
		this.context = context;
		items = resultBeens;
	}

	@Override
	public FunctionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.item_device_function, parent, false);
		FunctionViewHolder holder = new FunctionViewHolder(contentView);
		return holder;
	}

	@Override
	public void onBindViewHolder(FunctionViewHolder holder, final int position) {
		DeviceFunctionBean funcitonBean = items.get(position);
		// Null entries are skipped, leaving the holder's earlier content and click listener in
		// place.
		if (funcitonBean == null)
			return;

		// nameId is a string resource id, so setText(int) looks up the text.
		holder.nameView.setText(funcitonBean.nameId);
		holder.iconView.setImageResource(funcitonBean.iconId);

		// The listener is attached only at bind time, so rows bound before setOnItemClickListener
		// is called get no new click handler until they rebind.
		if (listener != null){
			holder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports the position captured when the row was bound.
					listener.onItemSelected(v, position);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void setOnItemClickListener(ItemSelectionListener listener){
		this.listener = listener;
	}

	class FunctionViewHolder extends RecyclerView.ViewHolder {

		TextView  nameView;
		ImageView iconView;
		View      rootView;

		public FunctionViewHolder(View itemView) {
			super(itemView);
			rootView = itemView;
			nameView = (TextView) itemView.findViewById(R.id.tv_name);
			iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
		}

	}
}
