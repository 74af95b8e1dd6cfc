/*
 * A dialog that slides up from the bottom at full width, listing strings with a cancel row under
 * them. A tap on an item is passed to the caller's listener and then closes the dialog, and cancel
 * closes it without a callback. setItems must be called before the dialog is first shown, because
 * the list is built once in onCreate.
 */
package com.telnolio.glycuresis.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;

import java.util.List;

public class BottomListDialog extends Dialog implements AdapterView.OnItemClickListener{

    private ListView listView;
    private TextView cancelView;
    private List<String> items;
    private AdapterView.OnItemClickListener itemClickListener;

    public BottomListDialog(Context context){
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_list);
        Window window = getWindow();
        // Changes the existing window attributes so that the dialog spans the screen width and is
        // only as tall as its content.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_dialog_style);
        initViews();
    }

    private void initViews(){
        listView = (ListView) findViewById(R.id.lv);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        listView.setOnItemClickListener(itemClickListener);
        // Without items the list stays empty; each row uses the item_bottom_list_dialog layout,
        // with the text placed in tv_title.
        if(items != null){
            listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_bottom_list_dialog, R.id.tv_title, items));
        }
        // Registers the dialog itself as the item listener, replacing the one set two lines above,
        // so every tap goes through onItemClick.
        listView.setOnItemClickListener(this);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setItems(List<String> list, AdapterView.OnItemClickListener onItemClickListener){
        this.items = list;
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(itemClickListener != null){
            itemClickListener.onItemClick(parent, view, position, id);
        }
        dismiss();
    }
}
