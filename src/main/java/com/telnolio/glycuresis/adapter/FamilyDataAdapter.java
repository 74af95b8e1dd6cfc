/*
 * Builds one ListView row per family member. Each row shows the avatar, a pie chart of how the
 * member's blood glucose readings split into high, normal and low, the count and percentage for
 * each group, an unread dot, a display name, a sex icon and the last record time. getView
 * classifies each reading through GlucoseBean and turns the counts into percentages. It then
 * builds chart data with buildPieData and applies it with setupPieChart. setFamilyList swaps in a
 * new list and triggers a redraw.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FamilyInfo;
import com.telnolio.glycuresis.bean.GlucoseBean;
import com.telnolio.glycuresis.bean.PieChartDataBean;
import com.telnolio.glycuresis.utils.HealthCalc;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.SpanUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import org.xutils.image.ImageOptions;

public class FamilyDataAdapter extends BaseAdapter {
    public static final String TAG = "FamilyDataAdapter";
    /**
     * Holds the three slices of the row bound most recently, in the order high, normal, low. The
     * label code reads them by index 0 to 2 right after they are built.
     */
    private List<PieChartDataBean> pieDataList;
    private PieData pieData;
    /**
     * Used for last_time, which getView multiplies by 1000 before formatting, so the stored value
     * is treated as seconds.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Context context;
    private List<FamilyInfo.ResultBean> familyList = new ArrayList<>();
    ImageOptions imageOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.mipmap.ic_m_head_156)
            .setFailureDrawableId(R.mipmap.ic_m_head_156)
            .setFadeIn(true)
            .setUseMemCache(true)
            .setCircular(true)
            .build();

    public FamilyDataAdapter(Context context, List<FamilyInfo.ResultBean> familyList) {
        this.context = context;
        this.familyList = familyList;
    }

    /**
     * Replaces the list by reference and notifies the list view so every row is bound again.
     */
    public void setFamilyList(List<FamilyInfo.ResultBean> familyList) {
        this.familyList = familyList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return familyList.size();
    }

    @Override
    public Object getItem(int position) {
        return familyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FamilyDataViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_family_data, null);
            viewHolder = new FamilyDataViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FamilyDataViewHolder) convertView.getTag();
        }
        ImageUtils.displayImage(viewHolder.icon, familyList.get(position).getFamily_info().getImage_url(), imageOptions);
        List<FamilyInfo.ResultBean.BloodGlucoseInfoBean.DateBean> dateBeanList = familyList.get(position).getBlood_glucose_info().getDateBeanList();
        int highCount = 0;
        int normalCount = 0;
        int lowCount = 0;
        float highPercent = 0;
        float normalPercent = 0;
        float lowPercent = 0;
        // A non-numeric glucose string makes Float.parseFloat throw. The catch then skips the
        // chart and the count labels for this row, but the unread dot, name, sex icon and time
        // below are still filled in.
        try {
            for (int i = 0; i < dateBeanList.size(); i++) {
                float value = Float.parseFloat(dateBeanList.get(i).getGlucose());
                String image = dateBeanList.get(i).getTime_slot();
                GlucoseBean bean = new GlucoseBean(value, "");
                // The time slot is set on the bean before getGlucoseStatus is read, so the status
                // is asked for with both the value and the slot in place.
                bean.setRecordEatingPoint(image);
                int glucoseStatus = bean.getGlucoseStatus();
                // status: 1 high, 0 normal, -1 low
                switch (glucoseStatus) {
                    case 1:
                        highCount++;
                        break;
                    case -1:
                        lowCount++;
                        break;
                    case 0:
                        normalCount++;
                        break;
                }
            }
            // Each percentage uses all readings as the denominator. For example, 2 high, 5 normal
            // and 1 low out of 8 readings give 25, 62.5 and 12.5. A status other than 1, 0 or -1
            // is counted in no group but still lowers the others' shares. With no readings the
            // float division is 0/0, which gives NaN instead of throwing.
            highPercent = (highCount * 1f) / dateBeanList.size() * 100f;
            normalPercent = (normalCount * 1f) / dateBeanList.size() * 100f;
            lowPercent = (lowCount * 1f) / dateBeanList.size() * 100f;
            pieDataList = new ArrayList<>();
            pieDataList.add(new PieChartDataBean(highPercent, context.getResources().getColor(R.color.red_pie), highCount));
            pieDataList.add(new PieChartDataBean(normalPercent, context.getResources().getColor(R.color.green_pie), normalCount));
            pieDataList.add(new PieChartDataBean(lowPercent, context.getResources().getColor(R.color.yellow_pie), lowCount));

            // When no reading was classified, one gray slice of value 1 is drawn so the chart
            // shows a full neutral circle. This local list shadows the field, so the labels below
            // still read the three zero-count slices.
            if (highCount == 0 && normalCount == 0 && lowCount == 0) {
                List<PieChartDataBean> pieDataList = new ArrayList<>();
                pieDataList.add(new PieChartDataBean(1f, context.getResources().getColor(R.color.gray_divide_line), 1));
                PieData pieData = buildPieData(pieDataList);
                setupPieChart(viewHolder.pieChart, pieData);
            } else {
                pieData = buildPieData(pieDataList);
                setupPieChart(viewHolder.pieChart, pieData);
            }
            ((TextView) viewHolder.highLayout.getChildAt(0)).setText(context.getString(R.string.time_with_unit_ci, pieDataList.get(0).getTimes() + ""));
            ((TextView) viewHolder.normalLayout.getChildAt(0)).setText(context.getString(R.string.time_with_unit_ci, pieDataList.get(1).getTimes() + ""));
            ((TextView) viewHolder.lowLayout.getChildAt(0)).setText(context.getString(R.string.time_with_unit_ci, pieDataList.get(2).getTimes() + ""));

            ((TextView) viewHolder.highLayout.getChildAt(2)).setText(HealthCalc.roundOneDecimal(pieDataList.get(0).getValue()) + "%");
            ((TextView) viewHolder.normalLayout.getChildAt(2)).setText(HealthCalc.roundOneDecimal(pieDataList.get(1).getValue()) + "%");
            ((TextView) viewHolder.lowLayout.getChildAt(2)).setText(HealthCalc.roundOneDecimal(pieDataList.get(2).getValue()) + "%");

            // In each layout, child 0 is the count label and child 2 is the percentage label. Here
            // the times unit inside each count text is shrunk to half size.
            SpanUtil.setRelativeSize(((TextView) viewHolder.highLayout.getChildAt(0)), context.getString(R.string.times), 0.5f);
            SpanUtil.setRelativeSize(((TextView) viewHolder.normalLayout.getChildAt(0)), context.getString(R.string.times), 0.5f);
            SpanUtil.setRelativeSize(((TextView) viewHolder.lowLayout.getChildAt(0)), context.getString(R.string.times), 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An is_read of 0 shows the red dot. Any other value hides it.
        if (familyList.get(position).getIs_read() == 0) {
            viewHolder.redDotView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.redDotView.setVisibility(View.GONE);
        }
        // A non-empty call name replaces the member's nickname.
        if (TextUtils.isEmpty(familyList.get(position).getCall())) {
            viewHolder.nicknameView.setText(familyList.get(position).getFamily_info().getNick_name());
        } else {
            viewHolder.nicknameView.setText(familyList.get(position).getCall());
        }
        // Sex 1 shows the male icon. Every other value, 0 included, shows the female icon.
        if (familyList.get(position).getFamily_info().getSex() == 1) {
            viewHolder.sexIcon.setImageResource(R.mipmap.man2x);
        } else {
            viewHolder.sexIcon.setImageResource(R.mipmap.woman2x);
        }
        // A last_time of 0 clears the time text and makes its label INVISIBLE, so it keeps its
        // space in the layout. Otherwise, multiplying by 1000L does the arithmetic in long before
        // formatting.
        if (familyList.get(position).getFamily_info().getLast_time() == 0) {
            viewHolder.itemTimeView.setText("");
            viewHolder.lastTimeView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.itemTimeView.setText(sdf.format(familyList.get(position).getFamily_info().getLast_time() * 1000L) + "");
            viewHolder.lastTimeView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Looks up a row's views once per inflated row and is stored as that row's tag, so reused rows
     * skip findViewById.
     */
    static class FamilyDataViewHolder {
        public ImageView icon;
        public ImageView sexIcon;
        public TextView nicknameView;
        public PieChart pieChart;
        public LinearLayout highLayout;
        public LinearLayout normalLayout;
        public LinearLayout lowLayout;
        public TextView redDotView;
        public TextView itemTimeView;
        public TextView lastTimeView;

        public FamilyDataViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            sexIcon = (ImageView) view.findViewById(R.id.iv_sex);
            nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
            pieChart = (PieChart) view.findViewById(R.id.piechart);
            highLayout = (LinearLayout) view.findViewById(R.id.linear_high);
            normalLayout = (LinearLayout) view.findViewById(R.id.linear_normal);
            lowLayout = (LinearLayout) view.findViewById(R.id.linear_low);
            redDotView = (TextView) view.findViewById(R.id.tv_red_dot);
            itemTimeView = (TextView) view.findViewById(R.id.tv_item_time);
            lastTimeView = (TextView) view.findViewById(R.id.tv_last_time);
        }
    }

    /**
     * Applies the shared chart styling and the given data. Both hole radii are 0, so the chart
     * draws as a solid pie. The description is removed, the start angle is set to 90 and touch
     * rotation is allowed. The legend sits top right in a vertical column, and both axes animate
     * over 1000 ms.
     */
    private void setupPieChart(PieChart mChart, PieData pieData) {
        mChart.setTransparentCircleRadius(0f);
        mChart.setHoleRadius(0f);
        mChart.setDescription(null);
        mChart.setDrawHoleEnabled(true);
        mChart.setRotationAngle(90);
        mChart.setRotationEnabled(true);
        mChart.setData(pieData);
        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.a(false);
        l.c(7f);
        l.d(0f);
        l.k(0f);
        l.g(false);
        mChart.animateXY(1000, 1000);
    }

    /**
     * Turns the beans into one pie data set with an empty label. Entry i takes the value of bean
     * i, and color i is the color of bean i, so slice order and color order stay matched.
     */
    private PieData buildPieData(List<PieChartDataBean> pieChartDataBeanList) {
        List<String> list = new ArrayList<String>();
        int size = pieChartDataBeanList.size();
        for (int i = 0; i < size; i++) {
            list.add("Quarterly" + (i + 1));
        }
        ArrayList<PieEntry> yVals = new ArrayList<PieEntry>();
        for (int i = 0; i < size; i++) {
            yVals.add(new PieEntry(pieChartDataBeanList.get(i).getValue(), i));
        }
        PieDataSet pieDataSet = new PieDataSet(yVals, "");
        pieDataSet.a(0f);
        pieDataSet.b(0f);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int i = 0; i < size; i++) {
            colors.add(pieChartDataBeanList.get(i).getColor());
        }
        pieDataSet.a(colors);
        pieDataSet.f(0f);
        PieData pieData = new PieData(pieDataSet);
        return pieData;
    }
}
