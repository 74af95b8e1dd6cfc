/*
 * Lets the user set a nickname and a circular avatar, then uploads both. Tapping the avatar opens
 * a bottom dialog that starts the camera or the gallery, asking for a runtime permission first if
 * it is missing. Either way the image goes to CropBitmapActivity, and the cropped bitmap is
 * clipped to a circle and kept in photoBitmap. Submitting checks the input and posts the nickname
 * with the Base64 PNG. A parsed reply triggers the task report, whose reply can show a reward
 * dialog that closes the screen. photoPath survives recreation because the camera writes to it
 * while this activity is in the background.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.TaskBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.SignSuccessDialog;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PerfectInformationActivity extends AppNotiBarActivityParent implements TextWatcher, View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult; the camera and gallery paths both go on to
     * REQUEST_CROP, so one branch handles every cropped result.
     */
    private static final int REQUEST_CAPTURE = 100;
    private static final int REQUEST_CROP = 101;
    private static final int REQUEST_PICK = 103;
    /**
     * Permission request codes checked in onRequestPermissionsResult to decide whether to open the
     * camera or the gallery.
     */
    private static final int PERMISSION_CAMERA = 0x6;
    private static final int PERMISSION_STORAGE = 0x7;

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tv_jump)
    private TextView skipView;
    @ViewInject(R.id.iv_icon)
    private ImageView avatarView;
    @ViewInject(R.id.et_nickname)
    private EditText nicknameInput;
    @ViewInject(R.id.btn_complete)
    private Button completeButton;


    /**
     * Set only when a crop result arrives; submitInfo refuses to submit while it is null.
     */
    private Bitmap photoBitmap;
    /**
     * Absolute path of the temp file the camera app writes into, read back for REQUEST_CAPTURE; if
     * it were null there, new File(null) would throw a NullPointerException.
     */
    private String photoPath;
    /**
     * Rebuilt on every avatar tap by onLoad, so the dialog button branches in onClick always act
     * on the latest instance.
     */
    private Dialog photoDialog;

    /**
     * Holds the last task reply; set to a new TaskBean with status 0 when the report request
     * fails.
     */
    public TaskBean task;

    private SignSuccessDialog taskRewardDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path so a result delivered after the activity was recreated
        // can still find the file.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }
        setContentView(R.layout.activity_perfect_information);
        // Injection must follow setContentView so the @ViewInject fields resolve; the listener
        // setup below would hit null views otherwise.
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);

        skipView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        // The activity is its own TextWatcher; only onTextChanged does work, toggling the complete
        // button.
        nicknameInput.addTextChangedListener(this);
        completeButton.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    @Override
    public void onClick(View view) {
        // One listener serves both the activity's views and the buttons inside the photo dialog,
        // told apart by view id.
        switch (view.getId()) {
            case R.id.iv_icon:
                onLoad();
                break;
            case R.id.btn_cancel:
                if (photoDialog != null) photoDialog.dismiss();
                break;
            case R.id.tv_jump:
                finish();
                break;
            case R.id.btn_complete:
                submitInfo();
                break;
            case R.id.btn_open_camera:
                AnalyticsUtils.onEvent(this, "104_002001", null);
                // Without the permission this only asks for it, and the camera is opened later
                // from onRequestPermissionsResult; the dialog is dismissed in both cases.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
                } else {
                    openCamera();
                }
                photoDialog.dismiss();
                break;
            case R.id.btn_choose_img:
                AnalyticsUtils.onEvent(this, "104_002001", null);
                // Same pattern as the camera branch, gated on write access to external storage
                // before the gallery is opened.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE);
                } else {
                    openGallery();
                }
                photoDialog.dismiss();
                break;
        }
    }

    private void onLoad() {
        // Builds a full-width dialog anchored to the bottom; measure(0, 0) measures the layout
        // unconstrained, so the window height matches its content height.
        photoDialog = new Dialog(this, R.style.photoDialog);
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_camera_control, null);
        linearLayout.findViewById(R.id.btn_open_camera).setOnClickListener(this);
        linearLayout.findViewById(R.id.btn_choose_img).setOnClickListener(this);
        linearLayout.findViewById(R.id.btn_cancel).setOnClickListener(this);
        photoDialog.setContentView(linearLayout);
        Window dialogWindow = photoDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.bottom_dialog_style);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -20;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        linearLayout.measure(0, 0);
        lp.height = linearLayout.getMeasuredHeight();
        lp.alpha = 9.0f;
        dialogWindow.setAttributes(lp);
        photoDialog.show();
    }


    private void submitInfo() {
        // Trimmed before checking, so "  abc  " is sent as "abc" and whitespace-only input counts
        // as empty.
        final String nickname = nicknameInput.getText().toString().trim();

        // Checks run in this order and stop at the first failure: empty name, more than 8 chars
        // (UTF-16 units, so a 9-character name is rejected), then missing avatar; progress is
        // shown only after all pass.
        if (nickname.length() == 0) {
            ToastUtils.showToast("昵称不能为空");
            return;
        }
        if (nickname.length() > 8) {
            ToastUtils.showToast("请输入1-8个字");
            return;
        }
        if (photoBitmap == null) {
            ToastUtils.showToast("头像不能为空");
            return;
        }

        showProgress();

        Map<String, String> params = new HashMap<>();
        params.put("nickname", nickname);
        // The avatar is sent inline as Base64 text in the request body, not as a file upload.
        params.put("photo", bitmapToBase64(photoBitmap));
        String url = "https://api.health-service.example/webapp/User/update_base_info";
        HttpHelper.postBody(url, params, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object result) {
                onUpdateResponse((String) result);
            }

            public void onUpdateResponse(String result) {
                try {
                    // The reply string is parsed again for each field; a missing field throws
                    // JSONException, which skips both the toast and the task report.
                    int status = new JSONObject(result).getInt("status");
                    String message = new JSONObject(result).getString("message");
                    // Only status 1 updates the User singleton with the server's image_url and the
                    // local nickname; other statuses just toast the message.
                    if (status == 1) {
                        String image_url = new JSONObject(result).getJSONObject("result").getString("image_url");
                        User.getInstance().setPhoto(image_url);
                        User.getInstance().setNickName(nickname);
                        User.getInstance().refreshUser();
                    }
                    ToastUtils.showToast(message);
                    // Action 24 is reported for any reply that parsed, whatever its status.
                    PerfectInformationActivity.this.reportTaskAction(24);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after success or a JSONException, so the progress indicator always
                // closes on this path.
                PerfectInformationActivity.this.dismissProgress();
            }

            @Override
            public void onErr(Throwable throwable, boolean isOnCallback) {
                // Only an HttpException error has its getResult() body parsed for a message. Any other throwable just
                // ends the progress.
                if (throwable instanceof HttpException) {
                    HttpException httpException = (HttpException) throwable;
                    try {
                        String json = httpException.getResult();
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has("message")) {
                            String message = jsonObject.getString("message");
                            ToastUtils.showToast(x.app(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                PerfectInformationActivity.this.dismissProgress();
            }
        });
    }


    /*
     * 上传行为事件
     */
    public void reportTaskAction(int type) {
        // Sends action_type and app_version as GET params; the device model and system fields are
        // added only when the first entry of REQUIRED_PERMISSIONS is not missing.
        Map<String, String> params = new HashMap<>();
        params.put("action_type", type + "");
        params.put("app_version", GlycuresisApplication.getInstance().getVersionName() + "");
        if (!SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0])) {
            // The numeric arguments 24 and 23 select which device field DeviceInfoUtil returns;
            // "Android " is prefixed to the second.
            params.put("unit_type", DeviceInfoUtil.getPhoneInfo(this, 24) + "");
            params.put("unit_system", "Android " + DeviceInfoUtil.getPhoneInfo(this, 23));
        }
        String url = "https://api.health-service.example/webapp/task/task";
        HttpHelper.getParams(url, params, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object result) {
                onTaskResponse((String) result);
            }

            public void onTaskResponse(String json) {
                // The reply is mapped onto TaskBean; status 1 means a reward was granted and the
                // reward dialog is shown.
                task = (TaskBean) JsonUtils.fromJsonType(json, new TypeToken<TaskBean>() {
                }.getType());
                if (task.getStatus() == 1) {
                    showTaskReward(task);
                }
                // Posted on success and on error alike, so subscribers refresh the points display
                // whatever the outcome.
                EventBus.getDefault().post(new FirstEvent("update_integral"));
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // On failure the placeholder TaskBean with status 0 replaces any earlier reply, so
                // later readers of task see no reward.
                EventBus.getDefault().post(new FirstEvent("update_integral"));
                task = new TaskBean();
                task.setStatus(0);
                if (ex instanceof HttpException) {
                    HttpException httpException = (HttpException) ex;
                    try {
                        String json = httpException.getResult();
                        JSONObject result = new JSONObject(json);
                        if (result.has("message")) {
                            result.getString("message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    private void showTaskReward(TaskBean task) {
        // Both dialog actions dismiss it and finish this screen; exchange first opens
        // IntegralShopActivity, so the user lands in the shop.
        taskRewardDialog = new SignSuccessDialog(this, new SignSuccessDialog.OnSignActionListener() {
            @Override
            public void onClose() {
                taskRewardDialog.dismiss();
                finish();
            }

            @Override
            public void onExchange() {
                Intent intentToShop = new Intent(PerfectInformationActivity.this, IntegralShopActivity.class);
                startActivity(intentToShop);
                taskRewardDialog.dismiss();
                finish();
            }
        });
        // Click count, maximum and points come from the task reply's result object.
        taskRewardDialog.setSignInfo("修改头像及昵称", task.getResult().getClick_num(), task.getResult().getMax_num(), task.getResult().getPoints());
        taskRewardDialog.show();
        taskRewardDialog.hideDayNum();
    }


    /**
     * 调用相机并获取数据
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens when external storage is not mounted, and the user gets no message.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File photoFile = null;
            try {
                // createTempFile uses the timestamp as a prefix plus a generated suffix, for
                // example 20240101_120000 followed by digits and .jpg, in the app's external
                // Pictures folder.
                photoFile = File.createTempFile(timeStamp, ".jpg", storageDir);
                photoPath = photoFile.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                // If the file can't be created the camera is not launched, and photoPath keeps its
                // previous value.
                return;
            }
            // The camera gets a FileProvider content URI whose authority is the package name plus
            // ".provider", so the manifest must declare a provider with that authority.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", photoFile));
            startActivityForResult(intent, REQUEST_CAPTURE);
        }
    }

    private void openGallery() {
        Intent gallerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(gallerIntent, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so backing out keeps the current avatar.
        if (resultCode != RESULT_OK) return;
        Uri uri;
        switch (requestCode) {
            case REQUEST_CAPTURE:
                File file = new File(photoPath);
                // The crop screen gets a file URI for the captured photo; it is started inside
                // this app.
                uri = Uri.fromFile(file);
                Intent intent = new Intent(this, CropBitmapActivity.class);
                intent.setData(uri);
                startActivityForResult(intent, REQUEST_CROP);
                break;
            case REQUEST_CROP:
                // The cropped image comes back as a Bitmap in the "data" extra; a null bitmap
                // leaves the avatar unchanged.
                Bitmap bitmap = data.getParcelableExtra("data");
                if (bitmap != null) {
                    photoBitmap = toCircleBitmap(bitmap);
                    avatarView.setImageBitmap(photoBitmap);
                }
                break;
        }

        // Gallery results are handled after the switch; the picked image's content URI goes to the
        // same crop step.
        if (requestCode == REQUEST_PICK) {
            if (data != null) {
                uri = data.getData();
                try {
                    Intent intentCrop = new Intent(this, CropBitmapActivity.class);
                    intentCrop.setData(uri);
                    startActivityForResult(intentCrop, REQUEST_CROP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public Bitmap toCircleBitmap(Bitmap bitmap) {
        // Uses the shorter side. For a 300x400 input it draws a 300x300 canvas with a circle of
        // radius 150 centred at (150,150); an odd side such as 301 gives centre and radius 150 by
        // integer division.
        int width = bitmap.getWidth() < bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap transparentBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(transparentBitmap);
        canvas.drawCircle(width / 2, width / 2, width / 2, paint);
        // SRC_IN keeps bitmap pixels only where the circle is opaque; the bitmap is drawn at
        // (0,0), so the top-left square of a non-square image is used, not the centre.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return transparentBitmap;
    }

    public Bitmap compressBitmap(Bitmap bitmap) {
        // Size is the raw pixel memory (row bytes times height), not the encoded size.
        int size = bitmap.getRowBytes() * bitmap.getHeight();

        // Each pass re-encodes to PNG and decodes at 1/4 scale above 1600 KB, else 1/2, until the
        // size is at most 100 KB. With 4 bytes per pixel, 1000x1000 is 4,000,000 bytes, so it goes
        // to 250x250 (250,000), then to 125x125 (62,500) and stops.
        while (size > (100 * 1024)) {
            BitmapFactory.Options opts = new BitmapFactory.Options();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();


            opts.inJustDecodeBounds = false;
            if (size > (1600 * 1024)) {
                opts.inSampleSize = 4;
            } else {
                opts.inSampleSize = 2;
            }
            // ALPHA_8 is only a preference; the size is read again from whatever config the
            // decoder returns.
            opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            size = bitmap.getRowBytes() * bitmap.getHeight();

            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 10 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 10, baos);
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT wraps lines, so the encoded text contains newlines.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_CAMERA) {
            // An empty grantResults array, as when the request is interrupted, is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ToastUtils.showToast("相机权限已关闭");
            }
        }
        if (requestCode == PERMISSION_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                ToastUtils.showToast("相机权限已关闭");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Enables the button only while the trimmed text is non-empty; submitInfo repeats the
        // check because it can't rely on the button state alone.
        completeButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
