/*
 * Activity whose text view opens a popup just below itself when tapped. showPopupWindow inflates a
 * small layout and makes its button show a toast. It wraps the layout in a focusable PopupWindow
 * sized to its content. A touch interceptor only logs touches and passes them on, so the popup's
 * own touch handling still runs and can close it when the user taps outside.
 */
package com.telnolio.glycuresis.ui.test;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telnolio.glycuresis.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class PopupWindowActivity extends AppCompatActivity{

    /**
     * Lets the anonymous listeners, where this means the listener, reach the activity as a
     * Context; it is set in onCreate before any click can happen.
     */
    private Context activityContext;

    @ViewInject(R.id.tv)
    private TextView popupTrigger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_window);
        x.view().inject(this);
        activityContext = this;
        popupTrigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is the tapped text view, which becomes the anchor of the popup.
                showPopupWindow(v);
            }
        });
    }

    private void showPopupWindow (View view){
        LayoutInflater inflater = LayoutInflater.from(activityContext);
        // Inflate the custom layout/view
        View customView = inflater.inflate(R.layout.pop_window_test, null);
        // The button is looked up in the inflated view, not the activity's layout, because it
        // exists only inside the popup.
        Button btn = (Button) customView.findViewById(R.id.button1);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activityContext, "button is pressed", Toast.LENGTH_SHORT).show();
            }
        });
        /*
         * Public PopupWindow (View contentView, int width, int height,
         * boolean focusable)
         */
        final PopupWindow pw = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setTouchable(true);
        pw.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("jdoe", "onTouch : ");
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // The background is set before the popup is shown, because some platform versions need one
        // before a touch outside can close it.
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_round_white));
        // Places the popup just below the tapped view, aligned to its left edge.
        pw.showAsDropDown(view);


    }
}
