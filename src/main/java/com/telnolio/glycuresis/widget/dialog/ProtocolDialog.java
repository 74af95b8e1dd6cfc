package com.telnolio.glycuresis.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.ui.mian.PrivacyActivity;
import com.telnolio.glycuresis.ui.mian.UserProtocolActivity;
import com.telnolio.glycuresis.utils.SpanUtil;

/**
 * 用户协议与隐私政策: asked before the app starts. The two titles in the text open the agreement and
 * the privacy policy; agree or disagree closes the dialog and tells the listener. Back does not
 * close it.
 */
public class ProtocolDialog extends Dialog implements View.OnClickListener {

    public interface ProtocolListener {
        void onProtocolAgreed();

        void onProtocolRejected();
    }

    private ProtocolListener protocolListener;

    public ProtocolDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    public void setProtocolListener(ProtocolListener protocolListener) {
        this.protocolListener = protocolListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_protocol);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView contentView = (TextView) findViewById(R.id.tv_content);
        SpanUtil.setTwoClickableSpansWithColor(contentView, "《糖士用户协议》", "《隐私权政策》",
                new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        getContext().startActivity(new Intent(getContext(), UserProtocolActivity.class));
                    }
                },
                new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        getContext().startActivity(new Intent(getContext(), PrivacyActivity.class));
                    }
                },
                new ForegroundColorSpan(getContext().getResources().getColor(R.color.value_05d380)),
                new ForegroundColorSpan(getContext().getResources().getColor(R.color.value_05d380)));
        findViewById(R.id.tv_agree).setOnClickListener(this);
        findViewById(R.id.tv_disagree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (protocolListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_agree:
                protocolListener.onProtocolAgreed();
                break;
            case R.id.tv_disagree:
                protocolListener.onProtocolRejected();
                break;
        }
    }
}
