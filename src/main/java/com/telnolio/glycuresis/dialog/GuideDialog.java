/*
 * Full-screen two-step guide overlay. Tapping iv_click swaps the first guide panel for the second
 * and, when the host is MainActivity, checks its mine tab. Tapping next_step or dismiss closes the
 * overlay and stores FIRST_OPEN_APP as false in AppPrefs.
 */
package com.telnolio.glycuresis.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.AppPrefs;

public class GuideDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept so onClick can check whether the host is MainActivity.
     */
    private Context context;
    private ImageView nextStepButton;
    private View firstGuide;
    private View secondGuide;

    public GuideDialog(Context context) {
        super(context, R.style.Dialog_FullScreen);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        // Content width is the display width in pixels, and the height matches the parent.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(d.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_guide, null);
        setContentView(layout, params);
        setCanceledOnTouchOutside(false);
        nextStepButton = (ImageView) layout.findViewById(R.id.next_step);
        ImageView iv_click = (ImageView) layout.findViewById(R.id.iv_click);
        ImageView dismiss = (ImageView) layout.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(this);
        iv_click.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        firstGuide = layout.findViewById(R.id.guide_first);
        secondGuide = layout.findViewById(R.id.guide_second);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step:
            case R.id.dismiss:
                // Both buttons close the overlay and then write the flag, so either exit marks the
                // guide as seen in AppPrefs.
                dismiss();
                AppPrefs.putBoolean("FIRST_OPEN_APP", false);
                break;
            case R.id.iv_click:
                // The instanceof guard means other hosts still get the panel swap but no tab
                // change.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).mineTabButton.setChecked(true);
                }
                firstGuide.setVisibility(View.GONE);
                secondGuide.setVisibility(View.VISIBLE);
                break;
        }

    }
}
