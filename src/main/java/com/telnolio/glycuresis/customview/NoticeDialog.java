/*
 * Shows a centred notice with an image loaded through Glide, a text, a confirm button and a close
 * icon. setData only stores the three values, and loadData writes them to the views during
 * onCreate. It therefore has to be called before the dialog is first shown, and a later call does
 * not update a dialog already created. The confirm button hands the dialog to the SureListener and
 * leaves closing to it, while the close icon dismisses directly.
 */
package com.telnolio.glycuresis.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnolio.glycuresis.R;

public class NoticeDialog extends Dialog implements View.OnClickListener {

    private ImageView closeButton;
    private TextView contentView;
    private ImageView contentImage;
    private TextView sureButton;
    private String imageUrl;
    private String contentText;
    private String sureText;
    private SureListener listener;
    /**
     * The constructor's context is kept for the Glide call in loadData.
     */
    private Context context;

    public NoticeDialog(Context context, SureListener listener) {
        super(context, R.style.MyDialog);
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notice);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.Dialog_Notice);
        findViews();
        loadData();
        setListeners();
    }

    private void setListeners() {
        sureButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void loadData() {
        // The default image shows while the picture loads and stays if loading fails.
        Glide.with(context).load(imageUrl).placeholder(R.mipmap.ic_load_img_default).error(R.mipmap.ic_load_img_default).into(contentImage);
        contentView.setText(contentText);
        sureButton.setText(sureText);
    }

    private void findViews() {
        contentView = (TextView) findViewById(R.id.tv_content);
        sureButton = (TextView) findViewById(R.id.btn_sure);
        contentImage = (ImageView) findViewById(R.id.iv_content);
        closeButton = (ImageView) findViewById(R.id.iv_del);
    }

    public void setData(String imageUrl, String contentText, String sureText) {
        this.imageUrl = imageUrl;
        this.contentText = contentText;
        this.sureText = sureText;
    }

    @Override
    public void onClick(View v) {
        // Both clickable views share this handler and are told apart by view id.
        switch (v.getId()) {
            case R.id.btn_sure:
                if (listener != null) {
                    listener.onSure(this);
                }
                break;
            case R.id.iv_del:
                dismiss();
                break;
        }
    }

    public interface SureListener {
        void onSure(NoticeDialog dialog);
    }
}
