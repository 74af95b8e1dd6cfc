/*
 * Binds GiFoodBean items to list rows showing each food's image, name and GI value; getView
 * inflates item_gi_food only when no recycled row is given and otherwise reuses the holder stored
 * in that row's tag.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.GiFoodBean;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.ImageUtils;

import java.util.List;

public class GiFoodAdapter extends BaseAdapter{

	public static final String TAG = "GiFoodAdapter";
	
	private Context context;
	
	private List<GiFoodBean> foodList;
	
	public GiFoodAdapter(Context context, List<GiFoodBean> foodList){
		this.context = context;
		this.foodList = foodList;
	}
	
	@Override
	public int getCount() {
		return foodList.size();
	}

	@Override
	public Object getItem(int position) {
		return foodList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow positions rather than items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiFoodViewHolder viewHolder = null;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_gi_food, null);
			viewHolder = new GiFoodViewHolder(convertView);
			// The tag carries the holder so the else branch can recover it when this row is
			// recycled.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (GiFoodViewHolder)convertView.getTag();
		}
		
		// Concatenating with an empty string turns the name into text; a null name shows as null.
		viewHolder.nameView.setText("" + foodList.get(position).name);
		// The suffix is appended directly, so a gi of 55 shows as 55GI.
		viewHolder.giView.setText(foodList.get(position).gi + "GI");
		ImageUtils.loadRoundImage(context, viewHolder.imageView, foodList.get(position).imgUrl,
				R.mipmap.ic_img_loading_80, DensityUtils.dpToPx(context, 6.0F));
		return convertView;
	}

	class GiFoodViewHolder{
		
		private ImageView imageView;
		
		private TextView nameView, giView;
		
		public GiFoodViewHolder(View view){
			imageView = (ImageView)view.findViewById(R.id.iv_head);
			nameView = (TextView)view.findViewById(R.id.tv_name);
			giView = (TextView)view.findViewById(R.id.tv_gi_num);
		}
	}
}
