/*
 * Renders one points record: the action name, the time, and the amount shown as a gain or a spend
 * depending on the record's use type.
 */
package com.telnolio.glycuresis.holder;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.IntegralListBean;

public class IntegralViewHolder extends BaseViewHolder<IntegralListBean.ResultBean> {
    public static final String TAG = "MyIntegralHolder";
    private ImageView iconView;
    private TextView nameView;
    private TextView timeView;
    private TextView emptyView;
    private TextView integralView;
    /**
     * Used only to read colour resources in setData.
     */
    private Context context;

    public IntegralViewHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.item_integral);
        this.context = context;
        this.nameView = (TextView) $(R.id.item_tv_name);
        this.timeView = (TextView) $(R.id.item_tv_time);
        this.emptyView = (TextView) $(R.id.tv_no_record);
        this.integralView = (TextView) $(R.id.item_tv_integral_num);
        this.iconView = (ImageView) $(R.id.iv_integral_icon);
    }

    @Override
    public void setData(IntegralListBean.ResultBean data) {
        super.setData(data);
                    nameView.setText(data.getAction_name());
                    timeView.setText(data.getTime());
                    // use_type 1 is a gain, shown with the yellow icon and a plus sign, e.g.
                    // use_points 20 shows "+20"; any other value, such as 2, gets the green icon
                    // and "-20".
                    if (data.getUse_type() == 1){
                        iconView.setImageResource(R.mipmap.yellow_integral2x);
                        integralView.setText("+" + data.getUse_points());
                        // Each branch sets the icon, the text and the colour together, so a
                        // recycled row never keeps the other kind's styling.
                        integralView.setTextColor(context.getResources().getColor(R.color.yellow_integral));
                    }else{
                        iconView.setImageResource(R.mipmap.green_integral2x);
                        integralView.setText("-" + data.getUse_points());
                        integralView.setTextColor(context.getResources().getColor(R.color.green_topbar));
                    }

    }

}
