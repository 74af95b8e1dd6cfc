/*
 * Shows a folder's image file names as a grid of thumbnails, each with a select toggle. Tapping a
 * thumbnail opens a detail screen with the full path. Tapping the toggle removes an image from the
 * static selection lists, or first compresses it with Luban into a temp folder on external storage
 * and then adds it. selectedPaths and selectedFiles are filled and emptied together, so index i of
 * one matches index i of the other. New selections are allowed only while already held images
 * (BitmapUtils.imageGroups for groupIndex, or BitmapUtils.imageList) plus selected and pending
 * ones stay under 9.
 */
package com.telnolio.glycuresis.customview.selectimage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.DetailPhotoActivity;
import com.telnolio.glycuresis.utils.BitmapUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片
 */
public class PictureGridAdapter extends BaseListAdapter<String> {

    // 如果内容是已选中的图片
    private int groupIndex = -1;
    private String folderPath;// 图片所在的文件夹路径
    private TextView countView;// 显示个数的控件
    /**
     * Static, so every adapter instance shares it. Holds full paths built as folderPath + "/" +
     * name, in the same order as selectedFiles.
     */
    public static List<String> selectedPaths = new ArrayList<>();
    /**
     * The compressed output files, one per entry of selectedPaths at the same index. An entry is
     * added only after compression succeeds.
     */
    public static List<File> selectedFiles = new ArrayList<>();
    // 用于进行压缩图片的排队控制
    private int pendingCount;

    /**
     * -1 means no group, and then BitmapUtils.imageList counts toward the 9-image limit and the
     * count text. Any other value indexes BitmapUtils.imageGroups. This does not re-render cells.
     */
    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    /**
     * Items are names relative to folderPath, so a new folder changes every cell's path and all
     * cells are re-bound.
     */
    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
        notifyDataSetChanged();
    }

    /**
     * Nonzero while a compression started from a toggle tap has not yet reported success or error.
     * Until then its file is missing from selectedFiles.
     */
    public int getPendingCount() {
        return pendingCount;
    }

    /**
     * countView may be null, in which case selection changes update no count text.
     */
    public PictureGridAdapter(Context context, List<String> datas, int itemLayoutId, String folderPath, TextView countView) {
        super(context, datas, itemLayoutId);
        this.folderPath = folderPath;
        this.countView = countView;
    }

    /**
     * A reused holder may still show another item's state, so the placeholder, spinner, selection
     * icon and colour filter are all reset before the new listeners replace the old ones.
     */
    @Override
    public void convert(final ViewHolder holder, final String item, final int position) {
        // 先加载默认图片
        holder.setImageResource(R.id.id_item_image, R.mipmap.pictures_no);
        // 控制菊花旋转的初始化
        holder.setVisibility(R.id.pro, View.GONE);
        // 判断相应的ImageView上应该加载的图片是选中状态的图片还是没有选中状态的图片
        if (selectedPaths.contains(folderPath + "/" + item))
            holder.setImageResource(R.id.id_item_select, R.mipmap.pictures_selected);
        else
            holder.setImageResource(R.id.id_item_select, R.mipmap.picture_unselected);
        // 加载展示的图片
        holder.loadImage(R.id.id_item_image, folderPath + "/" + item);
        // 图片展示
        final ImageView bmpView = holder.findView(R.id.id_item_image);
        // 开关展示
        final ImageView selectView = holder.findView(R.id.id_item_select);
        // 图片展示的滤镜初始化
        bmpView.setColorFilter(null);
        // 图片展示的点击事件
        bmpView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The detail screen gets the full path under the "url" extra, not the bare item
                // name.
                Intent intent = new Intent(context, DetailPhotoActivity.class);
                intent.putExtra("url", folderPath+"/"+item);
                context.startActivity(intent);
                ((AppCompatActivity) context).overridePendingTransition(R.anim.activity_photo_enter, R.anim.activity_photo_exit);
            }
        });
        // 开关显示的点击事件
        selectView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Selection is keyed by full path, so the same file name in two folders counts as
                // two images.
                if (selectedPaths.contains(folderPath + "/" + item)) {// 如果这张图片已经被选中
                    // 将这张图片从已选中的文件路径数组中移除，同时移除已缓存的文件数据
                    selectedFiles.remove(selectedPaths.indexOf(folderPath + "/" + item));
                    // The File is removed by the path's index before the path itself goes. In the
                    // reverse order indexOf would no longer find the path.
                    selectedPaths.remove(folderPath + "/" + item);
                    // 如果界面有显示已选图片的个数，那就要根据情况更改其数字
                    if (countView != null)
                        if (-1 != groupIndex)
                            countView.setText(context.getString(R.string.finish_pic, BitmapUtils.imageGroups.get(groupIndex).size() + selectedPaths.size()));
                        else
                            countView.setText(context.getString(R.string.finish_pic, BitmapUtils.imageList.size() + selectedPaths.size()));
                    // Clears the darkening that was applied while this image was being compressed.
                    bmpView.setColorFilter(null);
                    holder.setImageResource(R.id.id_item_select, R.mipmap.picture_unselected);
                } else {
                    // Pending compressions count toward the limit. Example: 3 group images, 4
                    // selected and 1 pending gives 8 < 9, so one more may start. At 9 the tap does
                    // nothing, because the inner check below needs groupIndex -1.
                    if (-1 != groupIndex && BitmapUtils.imageGroups.get(groupIndex).size()
                            + selectedPaths.size() + pendingCount < 9)
                    {// 如果选的是选中的文件集合里面的图片，并且当前已选图片个数小于九张之时，添加图片
                        // Counted before launch, so quick taps on other cells during compression
                        // see this image in the limit.
                        pendingCount++;
                        // Blocks a second compression of the same cell until success or error
                        // restores clicks.
                        selectView.setClickable(false);// 不允许再点击，只能在其变为选中状态之后才可以点击
                        bmpView.setColorFilter(Color.parseColor("#77000000"));// 加上被压缩过程中的图片滤镜
                        holder.setVisibility(R.id.pro, View.VISIBLE);// 显示加载出该图压缩进度状态的菊花
                        // ignoreBy(100) is Luban's size threshold in KB, below which a file is
                        // left uncompressed. The result is written to /glycuresis/temp/ on
                        // external storage.
                        Luban.with(context).load(folderPath + "/" + item).ignoreBy(100).setTargetDir(Environment
                                .getExternalStorageDirectory() + "/glycuresis/temp/").setCompressListener(new OnCompressListener() {
                            @Override
                            public void onSuccess(File file) {
                                // File and path are appended together so the two lists stay
                                // index-aligned.
                                selectedFiles.add(file);
                                selectedPaths.add(folderPath + "/" + item);
                                if (countView != null)
                                    countView.setText(context.getString(R.string.finish_pic, BitmapUtils.imageGroups.get(
                                            groupIndex).size() + selectedPaths.size()));
                                holder.setImageResource(R.id.id_item_select, R.mipmap.pictures_selected);
                                holder.setVisibility(R.id.pro, View.GONE);
                                selectView.setClickable(true);
                                // Released only after the selection is recorded, so the limit
                                // check never sees a gap.
                                pendingCount--;
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onError(Throwable error) {
                                // On failure nothing is added to either list and the icon stays
                                // unselected. The tap can be retried.
                                ToastUtils.show("添加失败");
                                holder.setVisibility(R.id.pro, View.GONE);
                                selectView.setClickable(true);
                                bmpView.setColorFilter(null);
                                pendingCount--;
                            }
                        }).launch();
                    } else {
                        // With no group, the same 9-image limit counts BitmapUtils.imageList
                        // instead.
                        if (-1 == groupIndex && BitmapUtils.imageList.size() + selectedPaths.size() + pendingCount < 9) {// 如果选择的是默认文件集合里面的图片
                            // Same sequence as the group branch, with the limit counted against
                            // BitmapUtils.imageList.
                            pendingCount++;
                            selectView.setClickable(false);// 不允许再点击，只能在其变为选中状态之后才可以点击
                            bmpView.setColorFilter(Color.parseColor("#77000000"));// 加上被压缩过程中的图片滤镜
                            holder.setVisibility(R.id.pro, View.VISIBLE);// 显示加载出该图压缩进度状态的菊花
                           Luban.with(context).load(folderPath + "/" + item).ignoreBy(100).setTargetDir(Environment
                                    .getExternalStorageDirectory() + "/glycuresis/temp/").setCompressListener(new OnCompressListener() {
                                @Override
                                public void onSuccess(File file) {
                                    // Appended together like the group branch, keeping both lists
                                    // aligned.
                                    selectedFiles.add(file);
                                    selectedPaths.add(folderPath + "/" + item);
                                    if (countView != null)
                                        countView.setText(context.getString(R.string.finish_pic,
                                                BitmapUtils.imageList.size() + selectedPaths.size()));
                                    holder.setImageResource(R.id.id_item_select, R.mipmap.pictures_selected);
                                    holder.setVisibility(R.id.pro, View.GONE);
                                    selectView.setClickable(true);
                                    pendingCount--;
                                }

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onError(Throwable error) {
                                    ToastUtils.show("添加失败");
                                    holder.setVisibility(R.id.pro, View.GONE);
                                    selectView.setClickable(true);
                                    bmpView.setColorFilter(null);
                                    pendingCount--;
                                }
                            }).launch();
                        }
                    }
                }
            }
        });
    }
}
