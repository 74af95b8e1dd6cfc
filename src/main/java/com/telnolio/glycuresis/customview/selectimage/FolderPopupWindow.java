package com.telnolio.glycuresis.customview.selectimage;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telnolio.glycuresis.R;

import java.util.List;

/**
 * The list of image folders, each with its count; a tap reports the folder.
 */
public class FolderPopupWindow extends PopupWindow {

    public interface OnFolderSelectListener {
        void onDirSelected(FolderInfo folderInfo);
    }

    private OnFolderSelectListener listener;

    public FolderPopupWindow(int width, int height, final List<FolderInfo> folders, View contentView) {
        super(contentView, width, height, true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        ListView listView = (ListView) contentView.findViewById(R.id.id_list_dir);
        listView.setAdapter(new BaseListAdapter<FolderInfo>(contentView.getContext(), folders, R.layout.list_dir_item) {
            @Override
            public void convert(ViewHolder holder, FolderInfo item, int position) {
                holder.setText(R.id.id_dir_item_name, item.getName());
                holder.setText(R.id.id_dir_item_count, item.getCount() + "张");
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onDirSelected(folders.get(position));
                }
            }
        });
    }

    public void setOnFolderSelectListener(OnFolderSelectListener listener) {
        this.listener = listener;
    }
}
