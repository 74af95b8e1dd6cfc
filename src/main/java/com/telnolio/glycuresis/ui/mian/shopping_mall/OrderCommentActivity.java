/*
 * Collects a star level, text and photos for each item of one order and submits them in one
 * request. launch passes the order as a serializable extra. onLoad hands its items to
 * OrderCommentAdapter and adds one empty photo list per item to the static
 * BitmapUtils.imageGroups, so index i of that list belongs to item i. showPicker records the item
 * in selectedPosition, and the camera or gallery result is appended to that item's list.
 * submitComment builds one OrderCommentBean per item, Base64-encoding each photo file, and posts
 * them with the order id.
 */
package com.telnolio.glycuresis.ui.mian.shopping_mall;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.OrderCommentAdapter;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.ListImageBean;
import com.telnolio.glycuresis.bean.OrderCommentBean;
import com.telnolio.glycuresis.bean.OrderManagerBean;
import com.telnolio.glycuresis.customview.selectimage.PictureGridAdapter;
import com.telnolio.glycuresis.dialog.PhotoChooseDialog;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.SelectPicActivity;
import com.telnolio.glycuresis.utils.BitmapUtils;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class OrderCommentActivity extends AppNotiBarActivityParent implements View.OnClickListener, PhotoChooseDialog.PhotoChooseListener {

    @ViewInject(R.id.iv_left)
    ImageView ivLeft;
    @ViewInject(R.id.tv_center)
    TextView titleView;

    @ViewInject(R.id.rv_comment)
    RecyclerView commentList;
    @ViewInject(R.id.btn_confirm)
    Button confirmButton;

    @ViewInject(R.id.status_view)
    private View statusView;

    /**
     * Taken from the order extra in onLoad and sent as order_id; it stays null when the extra is
     * missing.
     */
    private String orderId;
    private OrderCommentAdapter adapter;
    /**
     * submitComment and updateSubmitState read each item's comment and level straight from these
     * beans, and position i here matches position i of BitmapUtils.imageGroups.
     */
    private List<OrderManagerBean.ResultBean.OrderDataBean.ItemBean> items;
    private PhotoChooseDialog dialog;

    /**
     * Absolute path of the file the camera app writes into. It is set in openCamera before the
     * camera starts, read back in onActivityResult, and kept in the instance state bundle.
     */
    public String photoPath;

    /**
     * Starts this screen for one order. The whole order bean travels as a Serializable under
     * "data", which onLoad reads back.
     */
    public static void launch(Context context, OrderManagerBean.ResultBean.OrderDataBean data) {
        Intent intent = new Intent(context, OrderCommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app can run while this activity is destroyed and recreated, so restoring
        // photoPath and selectedPosition lets onActivityResult still find the photo and the item
        // it belongs to.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
            selectedPosition = savedInstanceState.getInt("selectedPosition");
        }
        setContentView(R.layout.activity_order_comment);
        x.view().inject(this);

        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        onLoad();
        // Registering only after onLoad means a refresh_comment event cannot reach
        // updateSubmitState before items and the confirm button are set up.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
        outState.putInt("selectedPosition", selectedPosition);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // imageGroups is static and shared, so it is emptied here to keep the next screen from
        // starting with this order's photos.
        BitmapUtils.imageGroups.clear();
        super.onDestroy();
    }

    private void onLoad() {
        titleView.setText("评论晒单");
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        commentList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderCommentAdapter(this);
        commentList.setAdapter(adapter);

        // With no extra, orderId and items stay null and no photo lists are created.
        OrderManagerBean.ResultBean.OrderDataBean data = (OrderManagerBean.ResultBean.OrderDataBean) getIntent().getSerializableExtra("data");
        if (data != null) {
            orderId = data.getOrder_id();
            items = data.getItem();
            adapter.setItems(items);
            // An empty or null item list leaves imageGroups empty, so no photo slot exists for any
            // position.
            if (items == null || items.size() == 0) return;
            // one image list per ordered item
            for (int i = 0; i < items.size(); i++) {
                BitmapUtils.imageGroups.add(new ArrayList<ListImageBean>());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_confirm:
                submitComment();
                break;
        }
    }

    private void submitComment() {
        // Every path of the callback below ends in dismissProgress, to pair with this call.
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        List<OrderCommentBean> comments = new ArrayList<>();
        // Pairs items.get(i) with imageGroups.get(i), which relies on onLoad having added exactly
        // one list per item.
        for (int i = 0; i < items.size(); i++) {
            OrderManagerBean.ResultBean.OrderDataBean.ItemBean item = items.get(i);
            OrderCommentBean comment = new OrderCommentBean();
            comment.setProduct_id(item.getProduct_id());
            comment.setGoods_name(item.getGoods_name());
            comment.setContent(item.getComment());
            comment.setLevel(item.getLevel());
            if (BitmapUtils.imageGroups.get(i).size() != 0) {
                // JSON array of Base64 encoded images
                StringBuilder text = new StringBuilder();
                text.append("[");
                for (int j = 0; j < BitmapUtils.imageGroups.get(i).size(); j++) {
                    File imagePath = BitmapUtils.imageGroups.get(i).get(j).getFile();
                    if (imagePath != null) {
                        String encodeImage = encodeImage(imagePath);
                        text.append("\"").append(encodeImage).append("\",");
                    } else {
                        text.append("\" \",");
                    }
                }
                // Example: two photos encoding to A and B build ["A","B", and the trailing comma
                // is then swapped for ], giving ["A","B"]. A null file adds " " in its place. An
                // item with no photos gets no images value at all.
                String symbol = text.substring(text.length() - 1, text.length());
                if (symbol.equals(",")) {
                    text = text.deleteCharAt(text.length() - 1).append("]");
                }
                comment.setImages(text.toString());
            }
            comments.add(comment);
        }
        // The whole list goes as one JSON string in the comment_list form field, beside order_id.
        params.put("comment_list", JsonUtils.toJson(comments));
        HttpHelper.postBody("https://api.shop.example/webapp/goods/doComment", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                handleResponse((String) result);
            }

            // handleResult may already have called finish, but dismissProgress still runs after it
            // so the progress indicator is closed either way.
            public void handleResponse(String result) {
                handleResult(result);
                dismissProgress();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                dismissProgress();
            }
        });
    }

    /**
     * Reads the whole file into memory in 1 KB chunks and returns it as one Base64 line. NO_WRAP
     * keeps line breaks out of the JSON string built in submitComment. Any read failure returns "
     * ", the same placeholder used for an item with a null file.
     */
    public String encodeImage(File path) {
        FileInputStream fis = null;
        byte[] buffer = null;
        try {
            fis = new FileInputStream(path);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return " ";
        }
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

    private void handleResult(String result) {
        try {
            // optInt yields 0 when status is missing, so such a reply keeps the screen open. Text
            // that is not JSON goes to the catch, where no toast and no event follow.
            int status = new JSONObject(result).optInt("status");
            String message = new JSONObject(result).optString("message");
            if (status == 1) {
                finish();
            }
            // The message toast and the refresh_order_manager event happen for every status, not
            // only status 1.
            ToastUtils.showToast(message);
            EventBus.getDefault().post(new FirstEvent("refresh_order_manager"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEventMainThread(FirstEvent firstEvent) {
        String eventTag = firstEvent.getMsg();
        switch (eventTag) {
            case "refresh_comment":
                updateSubmitState();
                break;
        }
    }

    /**
     * The button is enabled only when every item has a nonzero level and non-empty comment.
     * Example: two items, the second with level 0, leave it disabled. An empty list leaves
     * complete true and enables it; null items leave it unchanged.
     */
    private void updateSubmitState() {
        if (items != null) {
            boolean complete = true;
            for (OrderManagerBean.ResultBean.OrderDataBean.ItemBean item : items) {
                if (item.getLevel() == 0 || TextUtils.isEmpty(item.getComment())) {
                    complete = false;
                    break;
                }
            }
            confirmButton.setEnabled(complete);
        }
    }

    /**
     * Index of the item that the next camera or gallery photos are added to; it indexes
     * BitmapUtils.imageGroups and the adapter row to refresh.
     */
    private int selectedPosition;

    /**
     * The chooser dialog is created on first use and reused after that; only the target position
     * changes per call.
     */
    public void showPicker(final int position) {
        selectedPosition = position;
        if (dialog == null) {
            dialog = new PhotoChooseDialog(this, this);
        }
        dialog.show();
    }

    @Override
    public void onClickCamera(View view) {
        // Request code 6 is matched in onRequestPermissionsResult, which opens the camera once
        // access is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 6);
        } else {
            openCamera();
        }
        // The dialog closes in both branches, so a permission prompt never appears on top of it.
        dialog.dismiss();
    }

    @Override
    public void onClickChooseImg(View view) {
        // The gallery is gated on external storage write access, requested under code 7.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
        } else {
            openGallery();
        }
        dialog.dismiss();
    }

    @Override
    public void onClickCancel(View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 开启相册
     */
    private void openGallery() {
        // The item position travels as the index extra, and the chosen pictures come back through
        // request code 103 in onActivityResult.
        Intent intent = new Intent(this, SelectPicActivity.class);
        intent.putExtra("index", selectedPosition);
        startActivityForResult(intent, 103);
    }

    /**
     * 开启相机
     */
    private void openCamera() {
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            //存放照片的文件夹
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File photoFile = null;
            try {
                // createTempFile puts random characters between the timestamp prefix and .jpg, so
                // two shots in the same second still get distinct files.
                photoFile = File.createTempFile(timeStamp, ".jpg", path);
                photoPath = photoFile.getAbsolutePath();
                // The authority, package name plus .provider, has to match a FileProvider declared
                // with that authority, or getUriForFile throws.
                Uri photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", photoFile);
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(takePhotoIntent, 100);
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.showToast("照相机初始化失败 !");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 6:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    // Permission was denied or request was cancelled
                    ToastUtils.showToast("相机权限已关闭");
                }
                break;
            case 7:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    // Permission was denied or request was cancelled
                    ToastUtils.showToast("相机权限已关闭");
                }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // -1 is Activity.RESULT_OK. A cancelled shot adds nothing, though the empty temp
                // file stays in DCIM.
                if (resultCode != -1) return;
                // The media scanner broadcast lets gallery apps list the new photo.
                Uri imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(photoPath));
                Intent intents = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", imageUri);
                this.sendBroadcast(intents);
                // Luban compresses asynchronously into the glycuresis/temp folder. onError is
                // empty, so a failed compression simply adds no photo.
                Luban.with(this)
                        .load(photoPath)
                        .ignoreBy(100)
                        .setTargetDir(Environment.getExternalStorageDirectory() + "/glycuresis/temp/")
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                ListImageBean listImageBean = new ListImageBean();
                                listImageBean.setFile(file);
                                // The compressed file is what submitComment encodes and uploads,
                                // while imageUrl keeps the original camera path.
                                listImageBean.setImageUrl(photoPath);
                                BitmapUtils.imageGroups.get(selectedPosition).add(listImageBean);
                                adapter.notifyItemChanged(selectedPosition);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        })
                        .launch();
                break;
            case 103:
                if (resultCode == -1) {
                    // selectedPaths and selectedFiles are paired by index, so selectedFiles must
                    // hold at least as many entries as selectedPaths.
                    for (int i = 0; i < PictureGridAdapter.selectedPaths.size(); i++) {
                        ListImageBean listImageBean = new ListImageBean();
                        listImageBean.setFile(PictureGridAdapter.selectedFiles.get(i));
                        listImageBean.setImageUrl(PictureGridAdapter.selectedPaths.get(i));
                        BitmapUtils.imageGroups.get(selectedPosition).add(listImageBean);
                    }
                    adapter.notifyItemChanged(selectedPosition);
                }
                // Both static lists are cleared whatever the result, so the next gallery pick
                // starts empty.
                PictureGridAdapter.selectedPaths.clear();
                PictureGridAdapter.selectedFiles.clear();
                break;
        }
    }
}
