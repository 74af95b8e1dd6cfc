/*
 * A full-width popup in which a ruler wheel picks a weight from 0 to 1000 grams. It shows the
 * weight and the calories, computed as weight × calorieRatio and rounded. The wheel's change
 * callback updates weight, both labels and calories, then forwards all three wheel events to an
 * optional outside listener. calorieRatio starts at 0, so calories stay 0 until setSelectedWeight
 * or setCalorieRatio supplies a ratio. The add button dismisses the popup and passes the calorie
 * label's text to the confirm listener as the clicked view's tag.
 */
package com.telnolio.glycuresis.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.RulerWheel;
import com.telnolio.glycuresis.utils.LogUtils;

import java.util.ArrayList;

public class RulerWeightPopupWindow extends PopupWindow {
    /**
     * Starts at 100 to match defaultIndex, where the ruler first rests.
     */
    private float weight;
    private ArrayList<String> values;

    private TextView valueView;
    private RulerWheel rulerWheel;
    private TextView calorieView;
    private TextView titleView;
    private RulerWheel.OnRulerChangeListener scrollListener;


    /**
     * Index and value are the same number, because values holds "i" at position i, so index 100 is
     * 100 g.
     */
    private final int defaultIndex=100;
    private Button addButton;
    private View.OnClickListener confirmListener;
    private Context context;
    private float calorieRatio;
    private float calories;
    private ImageView closeImage;


    public RulerWeightPopupWindow(final Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_window_ruler_weight_ke, null),
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        weight=100;
        this.context=context;
        View contentView=getContentView();
        setTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;// 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_round_white));
        setAnimationStyle(R.style.dialogstyle);
        initViews(contentView);

    }

    private void initViews(View contentView){
        values=new ArrayList<>();
        // Builds 1001 labels, "0" to "1000". setSelectedWeight indexes this list directly, so its
        // weight must lie in 0..1000.
        for(int i=0;i<=1000;i++){
            values.add(i+"");
        }
        rulerWheel=(RulerWheel)contentView.findViewById(R.id.ruler_view);

        valueView=(TextView)contentView.findViewById(R.id.curValue_tv);
        titleView=(TextView)contentView.findViewById(R.id.tv_title);
        calorieView=(TextView)contentView.findViewById(R.id.tv_calorise);
        addButton=(Button)contentView.findViewById(R.id.btn_add);
        closeImage= (ImageView)contentView.findViewById(R.id.iv_close);


        // Only the weight label starts filled in; the calorie label stays blank until the first
        // wheel change or setSelectedWeight.
        valueView.setText(values.get(defaultIndex)+"g");

        rulerWheel.setData(values);
        rulerWheel.setSelectedValue(values.get(defaultIndex));//设置某个位置


        rulerWheel.setScrollingListener(new RulerWheel.OnRulerChangeListener<String>(){


            @Override
            public void onValueChanged(RulerWheel wheel, String oldValue, String newValue) {
                // Parsing cannot fail here, because every label in values is a plain integer
                // string.
                weight=Integer.parseInt(newValue);
                valueView.setText((int)weight+"g");
                //同时修改卡路里的值
                calories=Math.round(weight*calorieRatio);
                calorieView.setText(""+(int)calories);

                // The outside listener is called after the popup's own labels are updated, so it
                // sees the new weight through getWeight.
                if(scrollListener != null){
                    scrollListener.onValueChanged(wheel,oldValue,newValue);
                }


            }

            @Override
            public void onScrollStart(RulerWheel wheel) {
                if(scrollListener!=null){
                    scrollListener.onScrollStart(wheel);
                }
            }

            @Override
            public void onScrollEnd(RulerWheel wheel) {
                if(scrollListener!=null){
                    scrollListener.onScrollEnd(wheel);
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Dismisses before notifying. The listener gets the button view with the calorie
                // text, e.g. "78", as its tag, while the weight is read through getWeight.
                dismiss();

                if(confirmListener == null){
                    LogUtils.logError("ruler onclick listen is null");
                }else{
                    v.setTag(calorieView.getText().toString());
                    confirmListener.onClick(v);
                }

            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });



    }

    public void setScrollingListener(RulerWheel.OnRulerChangeListener onRulerValueChangeListener){
        scrollListener=onRulerValueChangeListener;
    }

    public RulerWheel getRulerWheel(){
        return  rulerWheel;
    }


    /**
     * weight must be 0..1000 to index values. The ratio is stored first, so later wheel moves keep
     * using it. For example, 200 g at 0.4 shows "80".
     */
    public void setSelectedWeight(int weight,float calorieRatio){

        this.weight=weight;
        rulerWheel.setSelectedValue(values.get(weight));
        valueView.setText(values.get(weight)+"g");
        setCalorieRatio(calorieRatio);
        calories=Math.round(weight*calorieRatio);
        calorieView.setText(""+(int)calories);

    }

    public void  setTitleText(String text){
        titleView.setText(text);
    }

    /**
     * Only stores the ratio; the calorie label is refreshed on the next wheel change or
     * setSelectedWeight call.
     */
    public void setCalorieRatio(float calorieRatio){
        this.calorieRatio=calorieRatio;
    }

    public void setConfirmListener(View.OnClickListener confirmListener){
        this.confirmListener=confirmListener;
    }

    public float getCalories(){
        return calories;
    }

    public float getWeight() {
        return weight;
    }
}
