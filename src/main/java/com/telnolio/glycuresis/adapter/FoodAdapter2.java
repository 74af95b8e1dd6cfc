/*
 * Renders a ListView of foods. Each row has an image, a title in which every match of the current
 * search keyword is colored red, and a subtitle built from the food's unit value and the number
 * 100 through a string resource, with the absolute unit value then styled by SpanUtil.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FoodBean;
import com.telnolio.glycuresis.holder.CommonItemHolder;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.SpanUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.xutils.image.ImageOptions;

public class FoodAdapter2 extends BaseAdapter {
    private Context context;
    private List<FoodBean> foods;
    /**
     * Shared image options, built by ImageUtils.createOptions with the small loading image.
     */
    private ImageOptions imageOptions= ImageUtils.createOptions(R.mipmap.ic_img_loading_80);

    private String keyword;

    public FoodAdapter2(Context context, List<FoodBean> foods) {
        this.context = context;
        this.foods=foods;
    }

    /**
     * This does not refresh the list. The new keyword only shows when rows are bound again, for
     * example after the caller notifies the adapter.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return foods.size();
    }

    @Override
    public Object getItem(int position) {
        return foods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.item_food_list, null);
        CommonItemHolder holder=new CommonItemHolder(convertView);
        convertView.setTag(holder);
        FoodBean bean = foods.get(position);
        ImageUtils.displayImage(holder.icon,bean.getUrlImg(),imageOptions);
        SpannableString ss=new SpannableString(bean.getFirstTitle());
         /*定义颜色*/
        if (keyword != null) {
            if (!"".equals(keyword)) {
                Pattern p = Pattern.compile(Pattern.quote(keyword));
                Matcher m = p.matcher(ss);
                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    ss.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        holder.titleText.setText(ss);
        holder.subtitleText.setText(context.getString(R.string.time_with_unit_qianka_per_meter, bean.getUnit() + "","100"));
        SpanUtil.setTextAppearance(holder.subtitleText,Math.abs(bean.getUnit())+"",R.style.TextAppearanceStep);
        return convertView;
    }
}
