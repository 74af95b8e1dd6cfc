/*
 * Runs the screen for creating or editing an examination sheet, which is a set of photos plus a
 * remark of up to 100 characters. The photos live in the static list BitmapUtils.imageList, which
 * the grid adapter reads and which camera, gallery and server downloads all append to. In edit
 * modes onLoad fetches the sheet's remark and images, then downloads the images one after another
 * on a chain of threads. Saving posts the remark, the ids of removed server images and the new
 * photos as Base64, then reports task action 11, and that report decides how the screen closes.
 * onDestroy clears the shared list and the compression temp directory.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_manager;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.CheckListGridAdapter;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.ListImageBean;
import com.telnolio.glycuresis.bean.TaskBean;
import com.telnolio.glycuresis.customview.ChainedThreadTask;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.customview.SignSuccessDialog;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_mine.IntegralShopActivity;
import com.telnolio.glycuresis.utils.BitmapUtils;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.telnolio.glycuresis.utils.AnalyticsUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddCheckListActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    /**
     * Activity request codes, kept distinct so onActivityResult can tell a camera capture from a
     * gallery pick.
     */
    private static final int REQUEST_CODE_CAMERA = 100;
    private static final int REQUEST_CODE_PICK = 103;// 相册选择
    /**
     * Permission request codes, matched only in onRequestPermissionsResult to resume the action
     * the user picked once access is granted.
     */
    private static final int PERMISSION_CAMERA_CODE = 6;// 相机权限
    private static final int PERMISSION_STORAGE_CODE = 7;// 外部存储权限
    private int screenWidth;
    private int screenHeight;
    /**
     * Set to true by any successful camera or gallery result, even before compression finishes,
     * and read by hasUnsavedChanges.
     */
    public boolean photoChanged;
    /**
     * Holds the parsed response of the last task report; the error path replaces it with a fresh
     * bean whose status is 0.
     */
    public TaskBean taskBean;
    /**
     * Absolute path of the temp file created in openCamera; the camera writes the full-size photo
     * there, and onActivityResult later scans and compresses that same path.
     */
    public String cameraPhotoPath;
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.iv_left)
    private ImageView leftImageView;
    @ViewInject(R.id.tv_center)
    private TextView centerTitle;
    @ViewInject(R.id.iv_right)
    private ImageView rightImageView;
    @ViewInject(R.id.photo_grid_view)
    private GridView photoGridView;
    @ViewInject(R.id.et_remark)
    EditText remarkEdit;
    @ViewInject(R.id.tv_text_count)
    private TextView textCountView;
    @ViewInject(R.id.tv_save)
    private TextView saveButton;
    @ViewInject(R.id.layout_edit)
    private LinearLayout editLayout;

    private ConfirmDialog backConfirmDialog;
    private ConfirmDialog deleteConfirmDialog;
    CheckListGridAdapter photoAdapter;
    /**
     * A value of -1 means a new sheet. Edit modes set it from the es_id extra, and save uses it to
     * choose between the add and update endpoints.
     */
    private int esId = -1;

    /**
     * Server ids of the images loaded in edit mode, in server order; the save diff compares them
     * with BitmapUtils.imageList to find which images were removed.
     */
    List<String> imageIds = new ArrayList<>();
    /**
     * Remark as loaded from the server, or empty for a new sheet; hasUnsavedChanges compares the
     * current text against it.
     */
    String originalRemark = "";

    private Dialog photoDialog;
    /**
     * One download thread per server image, each built to wait for the thread before it. onLoad
     * indexes this list by image position, so it relies on the list starting empty.
     */
    List<Thread> loadThreads = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_check_list);
        // Binds the @ViewInject fields; it must run after setContentView and before onLoad touches
        // any of those views.
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        onLoad();
        try {
            // Failure to create the directory is only logged, and the screen continues.
            BitmapUtils.createDir("temp");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void onLoad() {
        centerTitle.setText(getString(R.string.add_check_list));
        leftImageView.setOnClickListener(this);
        // 从本地加载图片list
        photoGridView = (GridView) findViewById(R.id.photo_grid_view);
        // A transparent selector so tapped grid cells show no highlight.
        photoGridView.setSelector(new ColorDrawable(0));
        photoAdapter = new CheckListGridAdapter(this);
        // 设置适配器
        photoGridView.setAdapter(photoAdapter);
        // 设置gridview的item监听
        photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 判断是否是最后一条
                if (position == BitmapUtils.imageList.size()) {
                    // 点击最后一条，弹出拍照/相册选择框
                    AnalyticsUtils.onEvent(AddCheckListActivity.this, "102_002051", null);
                    showPhotoDialog();
                } else {
                    // 单图查看
                    Intent intent = new Intent(AddCheckListActivity.this, GalleryActivity.class);
                    // Passes "position" as the fixed string "1" and the tapped index under the key
                    // "ID".
                    intent.putExtra(
                            "position",
                            "1");
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });

        // Sets the counter once, because the watcher only fires on later edits; the remark set
        // from the server in edit mode goes through the watcher and updates it then.
        textCountView.setText(remarkEdit.getText().toString().length() + "/100");

        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Going over 100 characters only shows a toast. The text is not cut, so the
                // counter can read, for example, 105/100.
                if (editable.length() > 100) {
                    ToastUtils.showToast("备注不能大于100字");
                }
                textCountView.setText(editable.length() + "/100");
            }
        });
        // INTENT_TYPE defaults to 1, which means adding a new sheet. Any other value loads an
        // existing sheet and shows the delete icon, and 3 also disables the edit layout.
        int intentType = getIntent().getIntExtra("INTENT_TYPE", 1);
        if (intentType != 1) {
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setOnClickListener(this);
            rightImageView.setImageResource(R.mipmap.ic_n_del_gray);
            centerTitle.setText(getString(R.string.edit_check_list));
            if (intentType == 3) {
                editLayout.setEnabled(false);
            }
            esId = getIntent().getIntExtra("es_id", -1);
            // The progress indicator stays up until every image has been decoded, the sheet turns
            // out to have no images, or the request fails.
            showProgress();
            Map<String, String> params = new HashMap<>();
            // This load request sends doSubmit 0, while save sends 1 to the same update endpoint;
            // the response is read as the sheet's current remark and image list.
            params.put("doSubmit", "0");
            params.put("es_id", esId + "");
            HttpHelper.postBody("http://api.service.example/webapp/examination_sheet/update", params, new TipsHttpCallback(this) {
                // Counts downloads still pending. It is raised for every image before any thread
                // starts, so it cannot reach zero early, and it is lowered on the UI thread as
                // each image finishes.
                int pendingCount = 0;

                @Override
                public void onSuc(Object obj) {
                    handleResponseStatus((String) obj);
                }

                public void handleResponseStatus(String responseInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo);
                        originalRemark = jsonObject.optJSONObject("result").optString("remark");
                        remarkEdit.setText(originalRemark);
                        JSONArray imageList = jsonObject.optJSONObject("result").optJSONArray("image");
                        for (int i = 0; i < imageList.length(); i++) {
                            pendingCount++;
                            final JSONObject jsonObj = imageList.optJSONObject(i);
                            final ListImageBean bean = new ListImageBean();
                            // The empty bean is added at once as a placeholder, so grid order
                            // follows server order while the bitmaps are still loading.
                            BitmapUtils.imageList.add(bean);
                            // 下载图片，每个线程等待前一个线程结束后再执行
                            ChainedThreadTask chainedThreadTask = new ChainedThreadTask((i > 0) ? loadThreads.get(i - 1) : null) {
                                @Override
                                public void run() {
                                    try {
                                        // Waits for the predecessor to finish. An interrupt is
                                        // only logged, after which this download runs anyway.
                                        if (previousThread != null) previousThread.join();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    bean.setImageUrl(jsonObj.optString("image_url"));
                                    bean.setImageId(jsonObj.optString("image_id"));
                                    // A blocking network call, which is why it runs on this worker
                                    // thread; on failure downloadBitmap returns null and the bean
                                    // keeps no bitmap.
                                    bean.setBitmap(downloadBitmap(jsonObj.optString("image_url")));
                                    imageIds.add(jsonObj.optString("image_id"));
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Adapter changes must happen on the UI thread. The
                                            // last download to finish brings the count to 0 and
                                            // dismisses the progress indicator.
                                            photoAdapter.notifyDataSetChanged();
                                            pendingCount--;
                                            if (pendingCount == 0) {
                                                dismissProgress();
                                            }
                                        }
                                    });
                                }
                            };
                            loadThreads.add(chainedThreadTask);
                        }
                        // Threads start only after the whole chain is built, so every predecessor
                        // reference already exists. Each thread then blocks in join until the one
                        // before it ends.
                        for (int i=0; i<loadThreads.size(); i++) {
                            loadThreads.get(i).start();
                        }
                        // With no images no thread ever lowers the count, so the progress
                        // indicator has to be dismissed here.
                        if (imageList.length() == 0) {
                            dismissProgress();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErr(Throwable ex, boolean isOnCallback) {
                    // On failure only the progress indicator is dismissed; the remark and photo
                    // list stay as they were.
                    dismissProgress();
                }
            });
        }
        saveButton.setOnClickListener(this);
    }

    /**
     * Fetches the URL and decodes the body into a bitmap when the status is 200. Any other status
     * or any exception yields null, so callers must accept null. It blocks, so it must not run on
     * the main thread.
     */
    public static Bitmap downloadBitmap(String imagePath) {
        Bitmap bitmap = null;
        URL url;
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        try {
            url = new URL(imagePath);
            urlConnection = (HttpURLConnection) url.openConnection();
            if (urlConnection.getResponseCode() == 200) {
                inputStream = new BufferedInputStream(urlConnection.getInputStream());

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                bitmap = BitmapFactory.decodeStream(inputStream);
                urlConnection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return bitmap;
    }

    /**
     * Shows the points dialog filled with the task result's click count, maximum and points.
     * Closing it finishes the screen, and exchanging opens the shop first and then finishes.
     */
    private void showUploadResult(TaskBean bean) {
        uploadResultDialog = new SignSuccessDialog(this, new SignSuccessDialog.OnSignActionListener() {

            @Override
            public void onClose() {
                uploadResultDialog.dismiss();
                finish();
            }

            @Override
            public void onExchange() {
                Intent intent = new Intent(AddCheckListActivity.this, IntegralShopActivity.class);
                AddCheckListActivity.this.startActivity(intent);
                uploadResultDialog.dismiss();
                finish();
            }
        });
        uploadResultDialog.setSignInfo("上传检查单", bean.getResult().getClick_num(), bean.getResult().getMax_num(), bean.getResult().getPoints());
        uploadResultDialog.show();
        uploadResultDialog.setFinishActivity(true);
        uploadResultDialog.hideDayNum();
    }

    /*
    * 活跃度上报
    * 上传检查单 11
    * */
    private SignSuccessDialog uploadResultDialog;

    /**
     * Reports a task action by GET with action_type and the app version. The phone fields are
     * added only when the first required permission is present. On a parsed response, status 1
     * shows the points dialog and anything else finishes the screen. The update_integral event is
     * posted on both success and error.
     */
    public void reportTaskAction(int type, final Activity context) {
        Map<String, String> params = new HashMap<>();
        params.put("action_type", type + "");
        params.put("app_version", "" + GlycuresisApplication.getInstance().getVersionName());
        if (!SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0])) {
            params.put("unit_type", "" + DeviceInfoUtil.getPhoneInfo(this, 24));
            params.put("unit_system", "Android " + DeviceInfoUtil.getPhoneInfo(this, 23));
        }
        HttpHelper.getParams("https://api.service.example/webapp/task/task", params, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object obj) {
                handleResponseStatus((String) obj);
            }

            public void handleResponseStatus(String responseInfo) {
                try {
                    taskBean = (TaskBean) JsonUtils.fromJsonType(responseInfo, new TypeToken<TaskBean>() {
                    }.getType());
                    if (taskBean.getStatus() == 1) {
                        showUploadResult(taskBean);
                    } else {
                        finish();
                    }
                    // Posted whether or not the dialog is shown, so subscribers to FirstEvent can
                    // refresh points either way.
                    EventBus.getDefault().post(new FirstEvent("update_integral"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                EventBus.getDefault().post(new FirstEvent("update_integral"));
                // Any error still ends in finish(), because by this point the sheet itself has
                // already been saved.
                taskBean = new TaskBean();
                taskBean.setStatus(0);
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    try {
                        JSONObject jsonObject = new JSONObject(httpEx.getResult());
                        if (jsonObject.has("message")) {
                            String msg = jsonObject.getString("message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }
        });
    }

    /**
     * 实现视图点击
     */
    @Override
    public void onClick(View view) {
        // Routes the title bar's back and delete icons and the save button, which all share this
        // listener.
        switch (view.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;

            case R.id.iv_right:   //删除检查单
                // The delete dialog is built once, on first use, and reused on later taps.
                if (deleteConfirmDialog == null) {
                    deleteConfirmDialog = new ConfirmDialog(
                            this);
                    deleteConfirmDialog
                            .setMessage(getString(R.string.comfire_delete_message));
                    deleteConfirmDialog
                            .setNoButton("取消", new ConfirmDialog.CancelListener() {
                                @Override
                                public void onCancel() {
                                    deleteConfirmDialog.dismiss();
                                }
                            });
                    deleteConfirmDialog.setYesButton("确认",
                            new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    deleteConfirmDialog.dismiss();
                                    AnalyticsUtils.onEvent(AddCheckListActivity.this, "102_002054", null);
                                    showProgress();
                                    Map<String, String> params = new HashMap<>();
                                    // The delete icon only gets a listener in edit modes, so esId
                                    // here is the loaded sheet's id.
                                    params.put("es_id", esId + "");
                                    HttpHelper.postBody("http://api.service.example/webapp/examination_sheet/delete", params, new TipsHttpCallback(AddCheckListActivity.this) {
                                        @Override
                                        public void onSuc(Object obj) {
                                            handleResponseStatus((String) obj);
                                        }

                                        public void handleResponseStatus(String responseInfo) {
                                            dismissProgress();
                                            try {
                                                JSONObject jsonObject = new JSONObject(responseInfo);
                                                ToastUtils.showToast(jsonObject.optString("message"));
                                                // The ACTION_ADD_CHECK_LIST broadcast tells
                                                // receivers the sheet list changed. The screen
                                                // finishes only if the response parsed as JSON.
                                                sendBroadcast(new Intent("ACTION_ADD_CHECK_LIST"));
                                                finish();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onErr(Throwable ex, boolean isOnCallback) {
                                            dismissProgress();
                                            // Only HttpException carries a body to read a message
                                            // from; any other error just dismisses the progress
                                            // indicator.
                                            if (ex instanceof HttpException) {
                                                HttpException httpEx = (HttpException) ex;
                                                try {
                                                    JSONObject jsonObject = new JSONObject(httpEx.getResult());
                                                    if (jsonObject.has("message")) {
                                                        String msg = jsonObject.getString("message");
                                                        ToastUtils.showToast(x.app(), msg);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                }
                deleteConfirmDialog.show();
                break;

            case R.id.tv_save:  //点击保存检查单
                AnalyticsUtils.onEvent(this, "102_002053", null);
                showProgress();
                // 保存检查单请求
                String url = "http://api.service.example/webapp/examination_sheet/add";
                Map<String, String> params = new HashMap<>();
                params.put("remark", remarkEdit.getText().toString());
                if (esId != -1) {
                    params.put("es_id", esId + "");
                    params.put("doSubmit", "1");
                    url = "http://api.service.example/webapp/examination_sheet/update";
                    String idsStr = "[";
                    int j = 0;
                    // 欲删除的照片id
                    for (int i = 0; i < imageIds.size(); i++) {
                        if (j < BitmapUtils.imageList.size() && imageIds.get(i).equals(BitmapUtils.imageList.get(j).getImageId())) {
                            j++;
                        } else {
                            idsStr += "\"" + imageIds.get(i) + "\",";
                        }
                    }
                    // No removals sends an empty string, not "[]". Otherwise the trailing comma
                    // becomes the closing bracket, so "[\"b\"," turns into "[\"b\"]".
                    if (idsStr.equals("[")) {
                        idsStr = "";
                    } else if (idsStr.endsWith(",")) {
                        idsStr = idsStr.substring(0, idsStr.length() - 1) + "]";
                    }
                    params.put("image_id", idsStr);
                }
                // 欲添加的照片base64
                String bitmapStr = "[";
                for (int i = 0; i < BitmapUtils.imageList.size(); i++) {
                    if (BitmapUtils.imageList.get(i).getImageUrl() == null)
                        bitmapStr += "\"" + encodeBitmapToBase64(BitmapUtils.imageList.get(i).getBitmap()) + "\",";
                }
                if (bitmapStr.equals("[")) {
                    bitmapStr = "";
                } else if (bitmapStr.endsWith(",")) {
                    bitmapStr = bitmapStr.substring(0, bitmapStr.length() - 1) + "]";
                }
                params.put("image_arr", bitmapStr);
                HttpHelper.postBody(url, params, new TipsHttpCallback(this) {
                    @Override
                    public void onSuc(Object obj) {
                        handleResponseStatus((String) obj);
                    }

                    public void handleResponseStatus(String responseInfo) {
                        dismissProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo);
                            ToastUtils.showToast(jsonObject.optString("message"));
                            sendBroadcast(new Intent("ACTION_ADD_CHECK_LIST"));
                            // The toast and broadcast come first; the task report then decides how
                            // the screen closes, through the points dialog or through finish().
                            reportTaskAction(11, AddCheckListActivity.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErr(Throwable ex, boolean isOnCallback) {
                        dismissProgress();
                        if (ex instanceof HttpException) {
                            HttpException httpEx = (HttpException) ex;
                            try {
                                JSONObject jsonObject = new JSONObject(httpEx.getResult());
                                if (jsonObject.has("message")) {
                                    String msg = jsonObject.getString("message");
                                    ToastUtils.showToast(x.app(), msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        }
    }

    /**
     * Compresses to JPEG at quality 100 and encodes with NO_WRAP, so no line breaks land inside
     * the quoted JSON strings built in save.
     */
    public String encodeBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * 封装和实现选择照相机和相册 选择的dialog
     */
    private void showPhotoDialog() {
        // A new bottom-anchored dialog is built on every tap of the add cell; all three buttons
        // share photoDialogListener.
        photoDialog = new Dialog(this, R.style.photoDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_camera_control, null);
        root.findViewById(R.id.btn_open_camera).setOnClickListener(photoDialogListener);
        root.findViewById(R.id.btn_choose_img).setOnClickListener(photoDialogListener);
        root.findViewById(R.id.btn_cancel).setOnClickListener(photoDialogListener);
        photoDialog.setContentView(root);
        Window dialogWindow = photoDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.bottom_dialog_style);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = -20; // 新位置Y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes UNSPECIFIED for both dimensions, so the measured height is the
        // content's natural height, which then sizes the dialog window.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        photoDialog.show();
    }

    /**
     * 监听拍照和打开相册的点击事件
     */
    private View.OnClickListener photoDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_open_camera:
                    // Without camera permission this only requests it, and
                    // onRequestPermissionsResult opens the camera once it is granted. The chooser
                    // closes in both cases.
                    if (ContextCompat.checkSelfPermission(AddCheckListActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(AddCheckListActivity.this, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA_CODE);
                    } else {
                        openCamera();
                    }
                    photoDialog.dismiss();
                    break;
                case R.id.btn_choose_img:
                    // Gallery access is gated on WRITE_EXTERNAL_STORAGE; a missing grant is
                    // requested the same way as for the camera.
                    if (ContextCompat.checkSelfPermission(AddCheckListActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(AddCheckListActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE_CODE);
                    } else {
                        openGallery();
                    }
                    photoDialog.dismiss();
                    break;
                case R.id.btn_cancel:
                    if (photoDialog != null)
                        photoDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each request asks for exactly one permission, so the first grant result decides whether
        // the action resumes.
        if (requestCode == PERMISSION_CAMERA_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ToastUtils.showToast("相机权限已关闭");
            }
        }
        if (requestCode == PERMISSION_STORAGE_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                ToastUtils.showToast("相机权限已关闭");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 打开相册
     */
    private void openGallery() {
        // The result is a content URI, which onActivityResult resolves to a file path through the
        // DATA column.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    /**
     * 打开照相机,并保存照片
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Runs only when external storage is mounted; otherwise the tap does nothing and shows no
        // message.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String timeStamp = simpleDateFormat.format(new Date());
            File photoFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File image = null;
            try {
                // createTempFile adds random characters after the time-stamp prefix, so two
                // captures in the same second still get distinct files in the public DCIM folder.
                image = File.createTempFile(
                        timeStamp,        /* prefix */
                        ".jpg",         /* suffix */
                        photoFile      /* directory */
                );
                // 保存拍照文件的路径
                cameraPhotoPath = image.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                // If no file can be created, the camera is not launched at all.
                return;
            }
            // The authority must match the FileProvider declared for this package. The camera
            // writes the full-size image into this file instead of returning a thumbnail in the
            // result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", image));
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return before photoChanged is set, so they do not count as
        // unsaved changes.
        if (resultCode != RESULT_OK)
            return;
        photoChanged = true;
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (resultCode != RESULT_OK)
                return;
            // 通知媒体库扫描新照片
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(cameraPhotoPath))));
            showProgress();
            // Luban compresses the photo into the temp directory that onDestroy clears;
            // ignoreBy(100) skips compressing files under 100 KB. The progress indicator closes in
            // onSuccess.
            top.zibin.luban.Luban.with(this)
                    .load(cameraPhotoPath)
                    .ignoreBy(100)
                    .setTargetDir(Environment.getExternalStorageDirectory() + "/glycuresis/temp/")
                    .setCompressListener(new top.zibin.luban.OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            ListImageBean bean = new ListImageBean();
                            // The bean gets a bitmap but no URL or id, which is how save
                            // recognises it as a new photo to upload.
                            bean.setBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                            // 将拍下来的照片存放到imageList中
                            BitmapUtils.imageList.add(bean);
                            photoAdapter.notifyDataSetChanged();
                            dismissProgress();
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    }).launch();
        }
        if (requestCode == REQUEST_CODE_PICK) {  //检查照片是不是空
            if (data == null)
                return;
            //选择图片路径
            Uri uri = data.getData();
            // Resolves the picked URI to a file path. A missing column, an empty cursor or a null
            // cursor all end the method quietly without adding anything.
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor actualimagecursor = this.getContentResolver().query(uri, proj, null, null, null);
            if (actualimagecursor == null)
                return;
            int actual_image_column_index = actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String img_path = actual_image_column_index >= 0 && actualimagecursor.moveToFirst() ? actualimagecursor.getString(actual_image_column_index) : null;
            // The cursor is closed as soon as the path is read, before compression starts.
            actualimagecursor.close();
            if (img_path == null)
                return;
            showProgress();
            top.zibin.luban.Luban.with(this)
                    .load(img_path)
                    .ignoreBy(100)
                    .setTargetDir(Environment.getExternalStorageDirectory() + "/glycuresis/temp/")
                    .setCompressListener(new top.zibin.luban.OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            ListImageBean bean = new ListImageBean();
                            // As with camera photos, no URL is set, so save uploads this image as
                            // new.
                            bean.setBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                            // 将选择的照片存放到imageList中
                            BitmapUtils.imageList.add(bean);
                            photoAdapter.notifyDataSetChanged();
                            dismissProgress();
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    }).launch();
        }
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation only when the remark or photos changed; otherwise normal back
        // handling runs.
        if (hasUnsavedChanges()) {
            // The back dialog is built lazily, and its confirm button finishes without saving.
            if (backConfirmDialog == null) {
                backConfirmDialog = new ConfirmDialog(this);
                backConfirmDialog.setMessage(getString(R.string.comfire_back_message));
                backConfirmDialog
                        .setNoButton("取消", new ConfirmDialog.CancelListener() {
                            @Override
                            public void onCancel() {
                                backConfirmDialog.dismiss();
                            }
                        });
                backConfirmDialog.setYesButton("确认",
                        new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                backConfirmDialog.dismiss();
                                finish();
                            }
                        });
            }
            backConfirmDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is static, so it must be cleared here or its photos would appear the next time
        // this screen opens.
        BitmapUtils.imageList.clear();
        // Deleting the compressed temp files runs on its own thread to keep file IO off the main
        // thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // 清除缓存文件
                BitmapUtils.clearDir(Environment.getExternalStorageDirectory() + "/glycuresis/temp/");
            }
        }.start();
    }

    private boolean hasUnsavedChanges() {
        // For a new sheet originalRemark is empty, so any typed text counts as a change, and so
        // does any added photo.
        return !originalRemark.equals(remarkEdit.getText().toString()) || photoChanged;
    }
}
