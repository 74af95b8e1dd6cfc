/*
 * Shows the signed-in user's profile and lets them change avatar, nickname and sex, open
 * ModifyActivity, or log out. Values are read from the User singleton when the screen is built and
 * started. Each edit is sent to the server through HttpHelper, and only the success handlers write
 * the new value back into User and call refreshUser. An avatar change runs as a chain: bottom
 * dialog, runtime permission, camera or gallery, CropBitmapActivity, then a circular bitmap
 * uploaded as Base64 PNG. imagePath carries the camera file from takePhoto to onActivityResult and
 * is saved with the instance state.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.customview.InputDialog;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.timereminder.AlarmHelper;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PersonInformationActivity extends AppNotiBarActivityParent {
    public static final String TAG = "PersonInformActivity";
    /**
     * Value put under the intentCode extra when exitToLogin starts MainActivity.
     */
    public static final int INTENT_CODE_LOGOUT = 2;
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.relative_modify)
    private LinearLayout relativeModify;
    @ViewInject(R.id.tv_center)
    private TextView tvCenter;
    @ViewInject(R.id.btn_logout)
    private Button btnLogout;
    @ViewInject(R.id.change_avatar)
    private LinearLayout changeAvatar;
    @ViewInject(R.id.change_name)
    private LinearLayout changeName;
    @ViewInject(R.id.user_name)
    private TextView userName;
    @ViewInject(R.id.user_icon)
    private ImageView userIcon;
    @ViewInject(R.id.tv_phonenumber)
    private TextView tvPhonenumber;
    @ViewInject(R.id.change_sex)
    private LinearLayout changeSex;
    @ViewInject(R.id.user_sex)
    private TextView userSex;
    /**
     * Each dialog is rebuilt every time it opens; these fields hold the latest instance so its own
     * button listeners can dismiss it.
     */
    private Dialog photoDialog;
    private InputDialog nicknameDialog;
    private ConfirmDialog logoutDialog;

    /**
     * Request codes passed to startActivityForResult and requestPermissions; onActivityResult and
     * onRequestPermissionsResult compare against them to pick the next step.
     */
    private static final int REQUEST_CAPTURE = 0x64;
    private static final int REQUEST_CROP = 0x65;
    private static final int REQUEST_CAMERA_PERMISSION = 0x6;
    private static final int REQUEST_STORAGE_PERMISSION = 0x7;
    private static final int REQUEST_PICK = 0x67;

    /**
     * Absolute path of the temp file the camera writes into. It is set by takePhoto, read when
     * REQUEST_CAPTURE returns, and saved in onSaveInstanceState because Android may recreate this
     * activity while the camera app is in front.
     */
    private String imagePath;
    /**
     * Used for remote avatar loading: the same default head drawable shows while loading and on
     * failure, and the image is drawn circular, matching what toCircleBitmap produces for local
     * uploads.
     */
    ImageOptions imageOptions = new ImageOptions.Builder().
            setLoadingDrawableId(R.mipmap.ic_m_head_156).
            setFailureDrawableId(R.mipmap.ic_m_head_156).
            setFadeIn(true).
            setUseMemCache(true).
            setCircular(true).
            build();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else so that a camera result delivered after recreation still
        // finds its file path.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
        }
        setContentView(R.layout.activity_person_information);
        // Must follow setContentView, because injection looks the views up in the inflated layout.
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, 0xffffffff, false);
        tvCenter.setText(R.string.person_information);
        String userPhotoUrl = User.getInstance().getPhoto();
        // The photo may come back as the literal text "null" rather than a Java null, so both are
        // treated as no photo and the bundled default head is shown.
        if (!"null".equals(userPhotoUrl) && userPhotoUrl != null) {
            ImageUtils.displayImage(userIcon, userPhotoUrl, imageOptions);
        } else {
            userIcon.setImageResource(R.mipmap.ic_m_head);
        }
        Log.d(TAG, "onCreate: " + User.getInstance().getSex());
        // Sex is stored as a code: "1" shows 男, "2" shows 女, and anything else, including null,
        // shows the choose-sex prompt. updateSex writes the same codes back.
        if ("1".equals(User.getInstance().getSex())) {
            userSex.setText("男");
        } else if ("2".equals(User.getInstance().getSex())) {
            userSex.setText("女");
        } else {
            userSex.setText(R.string.chooseSex);
        }

        // Picker rows in index order: index 0 is 男 and index 1 is 女. onLoad maps the shown label
        // back to these indexes. onCreate runs once per instance, so the list holds exactly these
        // two entries.
        sexOptions.add("男");
        sexOptions.add("女");
        // Asks for write-settings access if it is missing. exitToLogin re-enables alarms only when
        // this access has been granted.
        if (!SystemSettingsUtil.canWriteSettings(this)) {
            SystemSettingsUtil.openWriteSettings(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagePath", imagePath);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same tracker key is marked with 1 here and with 2 in onPause.
        EventTracker.markAction(this, "003-02-01", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "003-02-01", 2);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Done in onStart rather than onCreate, so a nickname or mobile changed on another screen
        // shows when the user comes back.
        if (!User.getInstance().isLogout()) {
            // Takes the mobile from index 7 onward. For an 11-digit number this is the last four
            // digits, so the fallback name is 糖友_ followed by those four digits.
            String mobile = User.getInstance().getMobile().substring(7);
            userName.setText(User.getInstance().getNickName().equals("") ? "糖友_" + mobile : User.getInstance().getNickName());
        }

        // When no mobile is stored, the phone row keeps whatever the layout shows.
        if (!TextUtils.isEmpty(User.getInstance().getMobile())) {
            tvPhonenumber.setText(User.getInstance().getMobile());
        }
    }

    /**
     * Each id handled below must also be listed in this annotation; an id missing from it never
     * reaches this method.
     */
    @Event({R.id.iv_left, R.id.change_avatar, R.id.change_name, R.id.change_sex, R.id.relative_modify, R.id.btn_logout})
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.change_avatar:
                showPhotoDialog();
                break;
            case R.id.change_name:
                AnalyticsUtils.onEvent(this, "104_002002", null);
                showNicknameDialog();
                break;
            case R.id.change_sex:
                AnalyticsUtils.onEvent(this, "104_002042", null);
                // Rebuilds the picker on every tap so its preselected row matches the current
                // label.
                onLoad();
                break;
            case R.id.relative_modify:
                AnalyticsUtils.onEvent(this, "104_002003", null);
                Intent intent = new Intent(this, ModifyActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_logout:
                showLogoutDialog();
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open sex picker instead of leaving the screen.
        if (sexPicker != null && sexPicker.isShowing()) {
            sexPicker.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * sexPicker stays null until the sex row is first tapped, which is why onBackPressed checks it
     * before use.
     */
    private List<String> sexOptions = new ArrayList<>();
    private OptionsPickerView sexPicker;
    private String selectedSex = "男";

    /**
     * Sends the chosen label to the server as a code: 男 becomes 1 and any other value becomes 2.
     * onLoad has already shown the new label before this runs. User is updated only after the
     * reply parses as JSON, and no status field is read. Afterwards an EventBus updateSex event is
     * posted for other screens.
     */
    private void updateSex(final String sex) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", User.getInstance().getId() + "");
        map.put("sex", ("男".equals(sex) ? 1 : 2) + "");
        map.put("doSubmit", 1 + "");
        HttpHelper.getCallback("http://api.app.example/webapp/User/setUserinfo", map, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }

            // A reply that is not JSON lands in the catch, so neither the toast nor the User
            // update happens.
            public void handleResponseStatus(String result) {
                try {
                    LogUtils.logHttpInfoChunked(result);
                    JSONObject res = new JSONObject(result);
                    ToastUtils.showToast("性别修改成功");
                    User.getInstance().setSex("男".equals(sex) ? "1" : "2");
                    User.getInstance().refreshUser();
                    EventBus.getDefault().post(new FirstEvent("updateSex"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                LogUtils.logHttpInfoChunked(ex.getMessage());
                if (ex instanceof HttpException) {
                    HttpException tex = ((HttpException) ex);
                    try {
                        String errStr = tex.getResult();
                        JSONObject jsonObject = new JSONObject(errStr);
                        if (jsonObject.has("message")) {
                            String errMsg = jsonObject.getString("message");
                            ToastUtils.showToast(x.app(), errMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void onLoad() {
        // The listener reads only the first column index and maps 0 or 1 back into sexOptions.
        sexPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                selectedSex = sexOptions.get(options1);
                userSex.setText(selectedSex);
                updateSex(selectedSex);
            }
        }).setTitleText("性别")
                .setSelectOptions(sexOptions.indexOf(userSex.getText().toString()) == -1 ? 0 : sexOptions.indexOf(userSex.getText().toString()))
                .setLabels(null, null, null)
                .build();

        sexPicker.setPicker(sexOptions);
        sexPicker.show();
    }

    /**
     * Sends the logout request with no parameters. Status 1 in the reply, or any request error,
     * leads to exitToLogin. Any other status only closes the progress indicator and stays on this
     * screen.
     */
    private void requestLogout() {
        showProgress();
        btnLogout.setEnabled(true);
        Map<String, String> map = new HashMap<String, String>();
        HttpHelper.getCallback("http://api.app.example/webapp/User/loginOut", map, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }

            public void handleResponseStatus(String result) {
                try {
                    JSONObject res = new JSONObject(result);
                    int status = res.getInt("status");
                    if (status == 1) {
                        exitToLogin();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                btnLogout.setEnabled(true);
                dismissProgress();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // A failed request still signs the user out locally.
                btnLogout.setEnabled(true);
                dismissProgress();
                exitToLogin();
            }
        });
    }

    /**
     * Tears the session down in this order: re-enable alarms if settings can be written, start the
     * chat-client logout, clear User, broadcast ACTION_LOGOUT_SUC, then open MainActivity with
     * INTENT_CODE_LOGOUT. The chat logout reports through callbacks that only log, so the
     * remaining steps run without waiting for it.
     */
    private void exitToLogin() {
        if (SystemSettingsUtil.canWriteSettings(this)) {
            AlarmHelper.enableAllAlarms(this);
        }
        EMClient.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                LogUtils.logDebug("logout huanxin onSuccess");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                LogUtils.logDebug("logout huanxin onError");
            }
        });
        User.getInstance().clearUser();
        // Sent after clearUser, so receivers already see a cleared user.
        Intent intent = new Intent("ACTION_LOGOUT_SUC");
        sendBroadcast(intent);
        Intent intentMain = new Intent(this, MainActivity.class);
        intentMain.putExtra("intentCode", INTENT_CODE_LOGOUT);
        startActivity(intentMain);
    }

    /**
     * The logout request starts only from the confirm button; cancel just closes the dialog.
     */
    private void showLogoutDialog() {
        logoutDialog = new ConfirmDialog(this);
        logoutDialog.setTitle(getString(R.string.tip_title));
        logoutDialog.setMessage("确定退出登录吗?");
        logoutDialog.setYesButton(getString(R.string.sure), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                AnalyticsUtils.onEvent(PersonInformationActivity.this, "104_002004", null);
                requestLogout();
                logoutDialog.dismiss();
            }
        });
        logoutDialog.setNoButton(getString(R.string.cancel), new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                logoutDialog.dismiss();
            }
        });
        logoutDialog.show();
    }

    /**
     * A name longer than 8 characters is refused with a toast, and the dialog stays open. On
     * status 1 the label and User change only for a non-empty name, but the dialog closes either
     * way. Any other status leaves the dialog open.
     */
    private void showNicknameDialog() {
        nicknameDialog = new InputDialog(this);
        nicknameDialog.setTitle(getString(R.string.change_nickname));
        nicknameDialog.setYesButton(getString(R.string.sure), new InputDialog.InputConfirmListener() {

            @Override
            public void onConfirm(EditText nickname) {
                final String name = nickname.getText().toString();
                // length() counts UTF-16 units, so 8 Chinese characters pass and 9 are refused.
                if (name.length() > 8) {
                    ToastUtils.showToast("请输入1-8个字");
                    return;
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("nickname", name);
                map.put("user_id", User.getInstance().getId() + "");
                HttpHelper.getCallback("http://api.app.example/webapp/User/setNickname", map, new TipsHttpCallback(PersonInformationActivity.this) {
                    @Override
                    public void onSuc(Object result) {
                        handleResponseStatus((String) result);
                    }

                    public void handleResponseStatus(String result) {
                        try {
                            JSONObject res = new JSONObject(result);
                            int status = res.getInt("status");
                            if (status == 1) {
                                if (!TextUtils.isEmpty(name)) {
                                    userName.setText(name);
                                    User.getInstance().setNickName(name);
                                    User.getInstance().refreshUser();
                                }
                                nicknameDialog.dismiss();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtils.logError("MainFragment2.drawGlucoseScatterChart() is error!");
                        }
                    }

                    @Override
                    public void onErr(Throwable ex, boolean isOnCallback) {
                        if (ex instanceof HttpException) {
                            HttpException tex = ((HttpException) ex);
                            try {
                                String errStr = tex.getResult();
                                JSONObject jsonObject = new JSONObject(errStr);
                                if (jsonObject.has("message")) {
                                    String errMsg = jsonObject.getString("message");
                                    ToastUtils.showToast(x.app(), errMsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
        nicknameDialog.setNoButton(getString(R.string.cancel), new InputDialog.CancelListener() {

            @Override
            public void onCancel() {
                nicknameDialog.dismiss();
            }
        });
        nicknameDialog.show();
        // The 100 ms delay lets show() take effect before the keyboard toggle runs.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //弹出键盘
                showKeyboard();
            }
        }, 100);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so it shows the keyboard only if the keyboard
        // was hidden at that moment.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Builds a bottom sheet from layout_camera_control, sized to the full screen width and the
     * content's measured height. All three buttons share photoDialogClickListener.
     */
    private void showPhotoDialog() {
        photoDialog = new Dialog(this, R.style.photoDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_camera_control, null);
        view.findViewById(R.id.btn_open_camera).setOnClickListener(photoDialogClickListener);
        view.findViewById(R.id.btn_choose_img).setOnClickListener(photoDialogClickListener);
        view.findViewById(R.id.btn_cancel).setOnClickListener(photoDialogClickListener);
        photoDialog.setContentView(view);

        Window window = photoDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_dialog_style);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -20;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) uses unspecified specs, which gives the view's natural height for
        // lp.height.
        view.measure(0, 0);
        lp.height = view.getMeasuredHeight();
        lp.alpha = 9f;
        window.setAttributes(lp);
        photoDialog.show();

    }

    /**
     * The camera needs CAMERA and the gallery needs WRITE_EXTERNAL_STORAGE. If the permission is
     * held, the action starts at once; otherwise onRequestPermissionsResult continues it once the
     * user answers. The dialog is dismissed in both cases.
     */
    private View.OnClickListener photoDialogClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_open_camera:
                    AnalyticsUtils.onEvent(PersonInformationActivity.this, "104_002001", null);
                    if (ContextCompat.checkSelfPermission(PersonInformationActivity.this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(PersonInformationActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                REQUEST_CAMERA_PERMISSION);
                    } else {
                        takePhoto();
                    }
                    photoDialog.dismiss();
                    break;
                case R.id.btn_choose_img:
                    AnalyticsUtils.onEvent(PersonInformationActivity.this, "104_002001", null);
                    if (ContextCompat.checkSelfPermission(PersonInformationActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(PersonInformationActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_STORAGE_PERMISSION);
                    } else {
                        pickFromGallery();
                    }
                    photoDialog.dismiss();
                    break;
                case R.id.btn_cancel:
                    if (photoDialog != null) {
                        photoDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Crops to a circle whose diameter is min(width, height). The circle is drawn first, and
     * SRC_IN then keeps only the bitmap pixels that fall inside it. The source is drawn at 0,0, so
     * a 300x200 input gives a 200x200 result taken from its left part, not its centre.
     */
    public Bitmap toCircleBitmap(Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        int w1 = width < height ? width : height;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap circleBitmap = Bitmap.createBitmap(w1, w1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        canvas.drawCircle(w1 / 2, w1 / 2, w1 / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return circleBitmap;
    }

    /**
     * Re-decodes the image at a coarser sample size until its in-memory size (row bytes times
     * height) is at most 100 KiB. Above 1,638,400 bytes it samples by 4, otherwise by 2. Example:
     * 1000x1000 at 4 bytes per pixel is 4,000,000 bytes, so the first pass uses inSampleSize 4 and
     * cuts each side to a quarter.
     */
    public Bitmap compressBitmap(Bitmap image) {
        int size = image.getRowBytes() * image.getHeight();
        Bitmap compressedImage = image;
        while (size > 100 * 1024) {
            LogUtils.logInfo("sssssoption" + compressedImage.getRowBytes() * compressedImage.getHeight());
            // 获取尺寸压缩倍数
            BitmapFactory.Options options = new BitmapFactory.Options();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG ignores the quality value, so this round trip loses nothing; the shrinking comes
            // only from inSampleSize.
            compressedImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();

            options.inJustDecodeBounds = false;
            if (size > 100 * 1024 * 16) {
                options.inSampleSize = 4;
            } else {
                options.inSampleSize = 2;
            }
            options.inPreferredConfig = Bitmap.Config.ALPHA_8;
            compressedImage = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            size = compressedImage.getRowBytes() * compressedImage.getHeight();
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return compressedImage;
    }

    /**
     * PNG output ignores the quality of 10 as well. Base64.DEFAULT inserts line breaks into the
     * encoded text that becomes the photo field.
     */
    public String toBase64(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 10, baos);
        byte[] byteArray = baos.toByteArray();
        LogUtils.logInfo("sssssssssss" + byteArray.length);
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    private void pickFromGallery() {

        // The gallery answer comes back in onActivityResult as a content Uri under REQUEST_PICK.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * Runs only when external storage is mounted; otherwise nothing happens. The photo goes to a
     * unique temp file, named from a timestamp, in the app's pictures directory. The file is
     * handed to the camera through the FileProvider authority packageName.provider. If the file
     * cannot be created, no camera is started.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File file = null;
            try {
                file = File.createTempFile(timeStamp, ".jpg", storageDir);
                imagePath = file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file));
            startActivityForResult(intent, REQUEST_CAPTURE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // an interrupted request delivers empty results
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                ToastUtils.showToast("相机权限已关闭");
            }
        }
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickFromGallery();
            } else {
                ToastUtils.showToast("相机权限已关闭");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Any cancelled or failed result exits early. Camera and gallery results both go on to
     * CropBitmapActivity under REQUEST_CROP. Its result carries the cropped Bitmap in the data
     * extra, which is made circular, shown at once and uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAPTURE:
                // Relies on imagePath, set by takePhoto or restored in onCreate, because the
                // camera wrote into that file instead of returning data.
                Uri uri = Uri.fromFile(new File(imagePath));
                Intent intent = new Intent(PersonInformationActivity.this, CropBitmapActivity.class);
                intent.setData(uri);
                startActivityForResult(intent, REQUEST_CROP);
                break;
            case REQUEST_CROP:

                Bitmap bitmap = data.getParcelableExtra("data");
                if (bitmap != null) {
                    bitmap = toCircleBitmap(bitmap);
                    userIcon.setImageBitmap(bitmap);
                    uploadPhoto(bitmap);
                }
                break;
        }

        // REQUEST_PICK is handled outside the switch; its code differs from both switch cases, so
        // only this block acts on it.
        if (requestCode == REQUEST_PICK) {
            if (data != null) {
                Uri selectedImage = data.getData();
                try {
                    Intent intent1 = new Intent(PersonInformationActivity.this, CropBitmapActivity.class);
                    intent1.setData(selectedImage);
                    startActivityForResult(intent1, REQUEST_CROP);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts the Base64 PNG as the photo field. The icon already shows the new bitmap before the
     * reply arrives. On success User stores the returned image_url, so later visits load the
     * avatar from the server.
     */
    private void uploadPhoto(Bitmap bitmap) {

        showProgress();
        Map<String, String> map = new HashMap<String, String>();
        map.put("photo", toBase64(bitmap));
        HttpHelper.postBody("http://api.app.example/webapp/User/upPhoto", map, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }

            public void handleResponseStatus(String result) {
                try {
                    JSONObject res = new JSONObject(result);
                    int status = res.getInt("status");
                    if (status == 1) {
                        String jsonData = new JSONObject(result).getJSONObject("result")
                                .getString("image_url");
                        // Only status 1 stores the new URL. dismissProgress runs on every path,
                        // including parse failures.
                        User.getInstance().setPhoto(jsonData);
                        User.getInstance().refreshUser();
                        ToastUtils.showToast(getString(R.string.succeed_up_icon));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logError("MainFragment2.drawGlucoseScatterChart() is error!");
                }
                dismissProgress();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // A server error body with a message is shown as a toast; dismissProgress then
                // runs for every error type.
                if (ex instanceof HttpException) {
                    HttpException tex = ((HttpException) ex);
                    try {
                        String errStr = tex.getResult();
                        JSONObject jsonObject = new JSONObject(errStr);
                        if (jsonObject.has("message")) {
                            String errMsg = jsonObject.getString("message");
                            ToastUtils.showToast(x.app(), errMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                dismissProgress();
            }
        });
    }


}
