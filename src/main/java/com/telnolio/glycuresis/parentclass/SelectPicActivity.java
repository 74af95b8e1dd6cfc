/*
 * Picture picker screen that scans the device image store on a background thread, groups images by
 * parent folder and opens on the folder with the most images. The scan fills folderList,
 * totalCount and largestDir. The handler then dismisses the progress dialog, fills the grid from
 * largestDir and builds the folder popup, so the popup exists only once the scan has ended.
 * Choosing a folder in the popup refills the grid from that folder. The finish label adds images
 * already held in BitmapUtils to those selected in the adapter, and finishing returns RESULT_OK.
 */
package com.telnolio.glycuresis.parentclass;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.selectimage.FolderInfo;
import com.telnolio.glycuresis.customview.selectimage.FolderPopupWindow;
import com.telnolio.glycuresis.customview.selectimage.PictureGridAdapter;
import com.telnolio.glycuresis.utils.BitmapUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class SelectPicActivity extends AppNotiBarActivityParent implements View.OnClickListener,
        FolderPopupWindow.OnFolderSelectListener {

    @ViewInject(R.id.id_gridView)
    private GridView gridView;
    @ViewInject(R.id.id_choose_dir)
    private TextView dirNameView;
    @ViewInject(R.id.id_total_count)
    private TextView totalCountView;
    @ViewInject(R.id.id_bottom_ly)
    private RelativeLayout bottomBar;
    @ViewInject(R.id.iv_left)
    private ImageView backIcon;
    @ViewInject(R.id.tv_right)
    private TextView finishView;
    /**
     * Created by scanMediaStore and dismissed by the handler; when no external storage is mounted
     * it is never created and no message is sent.
     */
    private ProgressDialog scanDialog;

    /**
     * Sum of image counts over every distinct folder found by the scan; loadImagesFromDir shows
     * this sum, while choosing a folder shows only that folder's count.
     */
    private int totalCount;
    private int screenHeight;

    /**
     * Largest per-folder count seen so far; a folder replaces largestDir only with a strictly
     * greater count, so on a tie the folder scanned first wins.
     */
    private int maxDirCount;
    private File largestDir;
    private FolderPopupWindow dirPopup;

    private HashSet<String> dirPaths = new HashSet<>();
    private List<FolderInfo> folderList = new ArrayList<>();
    /**
     * Holds bare file names only; the folder path is passed to the adapter separately.
     */
    private List<String> picNames = new ArrayList<>();
    private int index;
    private PictureGridAdapter gridAdapter;

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread; the
     * message's what value is not checked, so any message triggers the bind.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The popup is built even when loadImagesFromDir returns early because no folder held
            // images.
            scanDialog.dismiss();
            // 为View绑定数据
            loadImagesFromDir();
            // 初始化展示文件夹的popupWindw
            onLoad();
        }
    };

    private void onLoad() {
        // Full width and 70% of screen height, e.g. a 1920 px tall screen gives a 1344 px popup.
        dirPopup = new FolderPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.7),
                folderList, LayoutInflater.from(this).inflate(R.layout.list_dir, null));

        // Pairs with the 0.3 dim that bindBottomBar applies when the popup opens.
        dirPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 恢复背景亮度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        dirPopup.setOnFolderSelectListener(this);
    }

    private void loadImagesFromDir() {
        // 初始化选择的文件夹下的照片集
        if (largestDir == null) {
            Toast.makeText(this, "暂无图片", Toast.LENGTH_SHORT).show();
            return;
        }
        picNames.clear();
        List<File> filelist = Arrays.asList(largestDir.listFiles());
        if (filelist != null) {
            // FileTimeComparator puts the newest file first.
            Collections.sort(filelist, new FileTimeComparator()); // 按修改时间排序
            for (File file : filelist) {
                String itemName = file.getName();
                // Same filter as the FilenameFilter in scanFolders, so the grid holds the files
                // that were counted. The suffix match is case-sensitive, so "a.JPEG" passes but
                // "a.JPG" does not.
                if (file.length() != 0 && (itemName.endsWith(".jpg") || itemName.endsWith(".jpeg")
                        || itemName.endsWith(".png") || itemName.endsWith(".JPEG") || itemName.endsWith(".gif"))) {
                    picNames.add(itemName);
                }
            }
        }
        gridAdapter = new PictureGridAdapter(this, picNames,
                R.layout.grid_item, largestDir.getAbsolutePath(), finishView);
        gridAdapter.setGroupIndex(index);
        gridView.setAdapter(gridAdapter);
        // Shows the total across all folders, not the count for the opened folder.
        totalCountView.setText(totalCount + "张");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pic);
        // Injection must come before initViews, which uses the injected views.
        x.view().inject(this);

        // 获取屏幕信息
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenHeight = outMetrics.heightPixels;

        initViews();
        // 得到图片的路径
        scanMediaStore();
        // Bound after the scan starts; taps before the scan ends are ignored because dirPopup is
        // still null.
        bindBottomBar();
    }

    private void bindBottomBar() {
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dirPopup == null) {
                    return;
                }
                dirPopup.setAnimationStyle(R.style.anim_popup_dir);
                dirPopup.showAsDropDown(bottomBar, 0, 0);

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.3f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 使用内容提供者扫描机内的图片
     */
    private void scanMediaStore() {
        // Without mounted external storage the screen stays empty and no folder popup is built.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "无SD卡", Toast.LENGTH_SHORT).show();
            return;
        }
        scanDialog = ProgressDialog.show(this, null, "正在加载中...");
        // The query and file listing run off the main thread. The fields written here are read
        // only in handleMessage, after the message is sent at the end of run.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media
                        .EXTERNAL_CONTENT_URI;
                scanFolders(mImageUri);
                dirPaths = null;
                handler.sendEmptyMessage(6);
            }
        }).start();
    }

    /**
     * 扫描文件夹,拿到图片最多的文件夹
     */
    private void scanFolders(Uri mImageUri) {
        String firstImage = null;
        // Matches JPEG, PNG and GIF MIME types, ordered by DATE_MODIFIED ascending.
        Cursor mCursor = getContentResolver().query(mImageUri, null,
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png", "image/gif"},
                MediaStore.Images.Media.DATE_MODIFIED);
        while (mCursor != null && mCursor.moveToNext()) {
            // 获取图片的路径
            String path = mCursor.getString(mCursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));
            if (firstImage == null) {
                firstImage = path;
            }

            // An image path with no parent directory is skipped.
            File parentFile = new File(path).getParentFile();
            if (parentFile == null) {
                continue;
            }
            String dirPath = parentFile.getAbsolutePath();
            FolderInfo folderBean;
            // 利用一个HashSet防止多次扫描同一个文件夹
            if (dirPaths.contains(dirPath)) {
                continue;
            } else {
                dirPaths.add(dirPath);
                // 初始化imageFloder
                folderBean = new FolderInfo();
                folderBean.setDir(dirPath);
                // Only the first image seen in each folder becomes its cover; with the ascending
                // sort, that is the oldest indexed image.
                folderBean.setFirstImagePath(path);
            }

            String folderName = "";
            // The name is the last path segment, e.g. "/storage/emulated/0/DCIM/Camera" gives
            // "Camera".
            String[] temp = dirPath.split("/");
            if (temp.length > 0) {
                folderName = temp[temp.length - 1];
            }
            folderBean.setName(folderName);

            // A folder that cannot be listed is already in dirPaths, so it is neither counted nor
            // added to folderList, and later rows from it are skipped.
            if (parentFile.list() == null) {
                continue;
            }
            // The count comes from the file system, not from the cursor, so it includes matching
            // files the store has not indexed and excludes zero-length files.
            int picSize = parentFile.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    File file = new File(dir, filename);
                    return file.length() != 0
                            && (filename.endsWith(".jpg") || filename.endsWith(".jpeg")
                            || filename.endsWith(".png") || filename.endsWith(".JPEG")
                            || filename.endsWith(".gif"));
                }
            }).length;
            // E.g. folders with 12 and 30 images give totalCount 42 and make the 30-image folder
            // largestDir.
            totalCount += picSize;
            folderBean.setCount(picSize);
            folderList.add(folderBean);
            if (picSize > maxDirCount) {
                maxDirCount = picSize;
                largestDir = parentFile;
            }
        }
        // The cursor is closed only after the whole loop, once every row has been read.
        if (mCursor != null) {
            mCursor.close();
        }
    }

    private void initViews() {
        // The value is -1 when no "index" extra is passed. In that case the finish label counts
        // imageList instead of a group.
        index = getIntent().getIntExtra("index", -1);

        backIcon.setOnClickListener(this);
        finishView.setOnClickListener(this);

        // E.g. with 2 images already in the group and 3 selected, the label is formatted with 5.
        if (-1 != index) {
            finishView.setText(getString(R.string.finish_pic, BitmapUtils.imageGroups.get(index).size() + PictureGridAdapter.selectedPaths.size()));
        } else {
            finishView.setText(getString(R.string.finish_pic, BitmapUtils.imageList.size() + PictureGridAdapter.selectedPaths.size()));
        }
    }

    @Override
    public void onDirSelected(FolderInfo folderInfo) {
        // Keeps the existing adapter and changes only its folder path. Refilling picNames, the
        // same list the adapter holds, updates the grid. If loadImagesFromDir created no adapter,
        // one is created here.
        largestDir = new File(folderInfo.getDir());

        if (largestDir == null) {
            Toast.makeText(this, "暂无图片", Toast.LENGTH_SHORT).show();
            return;
        }
        picNames.clear();
        List<File> filelist = Arrays.asList(largestDir.listFiles());  // 注:是文件排序
        if (filelist != null) {
            Collections.sort(filelist, new FileTimeComparator());
            for (File file : filelist) {
                String itemName = file.getName();
                if (file.length() != 0 && (itemName.endsWith(".jpg") || itemName.endsWith(".jpeg")
                        || itemName.endsWith(".png") || itemName.endsWith(".JPEG") || itemName.endsWith(".gif"))) {
                    picNames.add(itemName);
                }
            }
        }
        if (gridAdapter == null) {
            gridAdapter = new PictureGridAdapter(this, picNames,
                    R.layout.grid_item, largestDir.getAbsolutePath(), finishView);
            gridAdapter.setGroupIndex(index);
        } else {
            gridAdapter.setFolderPath(largestDir.getAbsolutePath());
        }
        gridView.setAdapter(gridAdapter);
        // Uses the count stored by the scan for this folder, which replaces the overall total in
        // the label.
        totalCountView.setText(folderInfo.getCount() + "张");
        dirNameView.setText(folderInfo.getName());
        // dirPopup is non-null here because this callback comes from the popup itself.
        dirPopup.dismiss();
    }

    /**
     * Compares lastModified with the arguments swapped so newer files sort first: f at 200 and g
     * at 100 returns -1, so f comes first.
     */
    private class FileTimeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByModified((File) o1, (File) o2);
        }
        public int compareByModified(File f, File g) {
            return Long.valueOf(g.lastModified()).compareTo(Long.valueOf(f.lastModified()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_right:
                // The screen closes when there is no adapter or the adapter reports no pending
                // work. Otherwise the tap does nothing.
                if (gridAdapter == null || gridAdapter.getPendingCount() == 0) {
                    // No data intent is attached; the selection is held in the static
                    // PictureGridAdapter.selectedPaths.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }
}
