package com.telnolio.glycuresis.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.ImageUtils;

/**
 * 海报弹框: shows the poster whose image address it is given, with a button that saves it to the
 * phone's gallery and one that closes it.
 */
public class PosterDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private String posterUrl;

    public PosterDialog(Activity activity, String posterUrl) {
        super(activity, R.style.MyDialog);
        this.activity = activity;
        this.posterUrl = posterUrl;
        setContentView(R.layout.dialog_poster);
        ImageUtils.displayImage((ImageView) findViewById(R.id.iv_poster), posterUrl);
        findViewById(R.id.tv_save_poster).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_save_poster) {
            ImageUtils.saveRemoteImage(activity, posterUrl);
        }
        dismiss();
    }
}
