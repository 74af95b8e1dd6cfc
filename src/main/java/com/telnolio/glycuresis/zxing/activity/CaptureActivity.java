/*
 * Adds a family member from a phone number the user types, from a QR code read by the live camera,
 * or from a QR code decoded out of a gallery picture. Camera scanning runs through the
 * SurfaceHolder callbacks. onResume either opens the camera at once or waits for surfaceCreated,
 * initCamera then builds a CaptureHandler that calls back into handleDecode, and onPause tears
 * both down. Typed and camera-scanned numbers are posted to the applyFamily endpoint, and a status
 * of 1 opens AddFriendActivity. A gallery decode instead runs on a worker thread and returns its
 * text to the calling activity as the activity result.
 */
package com.telnolio.glycuresis.zxing.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.TaskBean;
import com.telnolio.glycuresis.customview.SignSuccessDialog;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_mine.AddFriendActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.IntegralShopActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.telnolio.glycuresis.zxing.CaptureCallback;
import com.telnolio.glycuresis.zxing.camera.CameraManager;
import com.telnolio.glycuresis.zxing.decoding.BitmapLuminanceSource;
import com.telnolio.glycuresis.zxing.decoding.CaptureHandler;
import com.telnolio.glycuresis.zxing.decoding.InactivityTimer;
import com.telnolio.glycuresis.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.x;

/**
 * Scans a QR code with the camera or from a picture, and lets the user add
 * a family member by entering a phone number.
 */
public class CaptureActivity extends AppNotiBarActivityParent implements
        SurfaceHolder.Callback, CaptureCallback {
    /**
     * Neither BEEP_VOLUME nor beepListener is read by the code below; vibrate is the only
     * feedback given after a camera decode.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Length in milliseconds of the vibration that vibrate() fires on each camera decode.
     */
    private static final long VIBRATE_DURATION = 200L;
    public static final String TAG = "CaptureActivity";
    public TaskBean taskBean;
    /**
     * Filesystem path of the last gallery image picked; the worker thread started in
     * onActivityResult reads it.
     */
    String imagePath;
    /**
     * True between surfaceCreated and surfaceDestroyed. onResume uses it to choose between opening
     * the camera at once and waiting for the surface callback, and surfaceCreated uses it to avoid
     * a second initCamera.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private ViewfinderView viewfinderView;
    /**
     * Created by initCamera only after the camera driver opens, and set back to null in onPause,
     * so it is null whenever the camera is closed; getHandler returns it as it stands.
     */
    private CaptureHandler captureHandler;
    /**
     * Reset to null on every onResume, together with characterSet, so CaptureHandler always
     * receives null for both.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    /**
     * Set to true on every onResume; vibrate checks it before vibrating.
     */
    private boolean vibrateEnabled;
    private ImageButton backButton;
    private Button addButton;
    /**
     * Created anew for each gallery pick and dismissed by the main-thread handler for both the
     * success and the failure message.
     */
    ProgressDialog progressDialog7;
    private EditText phoneEdit;
    private RelativeLayout rootLayout;
    private ImageView lightImage;

    /**
     * Counts flash toggle taps; IfOpenLight uses its parity, so an odd count means on and an even
     * count means off.
     */
    int lightToggleCount = 0;
    /**
     * Receives the worker thread's decode outcome from onActivityResult. It is built with no
     * Looper argument during activity construction, so handleMessage runs on the main thread,
     * where dialogs and toasts may be touched.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 1 carries the decoded text. Empty text shows a toast and finishes with no
                // result set; non-empty text goes back to the caller under the "result" key with
                // RESULT_OK before finishing.
                case 1:
                    progressDialog7.dismiss();
                    final String result = msg.obj.toString();
                    Intent resultIntent2 = new Intent();
                    Bundle bundle2 = new Bundle();
                    if (result.equals("")) {
                        Toast.makeText(CaptureActivity.this, "扫描失败!",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        bundle2.putString("result", result);
                        resultIntent2.putExtras(bundle2);
                        CaptureActivity.this.setResult(RESULT_OK, resultIntent2);
                    }
                    finish();
                    break;
                // what 2 means decodeImage returned null; the activity stays open so the user can
                // pick another picture or scan with the camera.
                case 2:
                    Toast.makeText(CaptureActivity.this, "解析错误！",
                            Toast.LENGTH_LONG).show();
                    progressDialog7.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Holds the last bitmap decoded by decodeImage.
     */
    Bitmap scanBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);


        // 沉浸式状态栏
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, findViewById(R.id.status_view), true, Color.WHITE, false);


        // 初始化 CameraManager
        CameraManager.init(getApplication());
        // CameraManager is initialised here, before onResume runs, because onResume, initCamera
        // and onPause all call CameraManager.get().
        CameraManager.get().setScanOption(false);
        CameraManager.get().setScanRatio(6, 2);

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        backButton = (ImageButton) findViewById(R.id.bt_return);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives FirstEvent
        // posts only while the activity lives.
        EventBus.getDefault().register(this);
        TextView textView = (TextView) findViewById(R.id.tv_center);
        textView.setText("添加亲友");

        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        phoneEdit.setTypeface(Typeface.DEFAULT);
        addButton = (Button) findViewById(R.id.btn_add);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An entry of exactly 11 characters, the length isValidPhone requires, switches
                // the add button to its alternate background and hides the keyboard. Any other
                // length, for example after deleting one digit, restores the default background.
                // Only the length is checked here; the content is validated on click.
                int lenght = s.length();
                Log.d(TAG, "onTextChanged:  " + lenght);
                if (lenght == 11) {
                    addButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_capture_fifty));
                    hideKeyboard(phoneEdit.getWindowToken());
                } else {
                    addButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_capture));

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        rootLayout = (RelativeLayout) findViewById(R.id.layout);

        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(CaptureActivity.this, "104_003002", null);
                EventTracker.markClick(CaptureActivity.this, "003-13-04");
                EventTracker.markClick(CaptureActivity.this, "003-13-05");
                // The request is posted only when validatePhone passes, and it always carries
                // doSubmit "0".
                final String phone = phoneEdit.getText().toString();
                if (validatePhone(phone)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", phone);
                    params.put("doSubmit", "0");

                    HttpHelper.postBody("http://api.health-app.example/webapp/User/applyFamily", params, new TipsHttpCallback(CaptureActivity.this) {
                        @Override
                        public void onSuc(Object response) {
                            handleResponseStatus(((String) response));
                        }

                        public void handleResponseStatus(String s) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // optInt returns 0 when "status" is absent or not numeric, so only
                                // an explicit 1 opens AddFriendActivity; every response is logged.
                                if (jsonObject.optInt("status") == 1) {
                                    Intent intent = new Intent(CaptureActivity.this, AddFriendActivity.class);
                                    intent.putExtra("phone", phone);
                                    startActivity(intent);
                                }
                                Log.d(TAG, "apply_family:  " + s);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onErr(Throwable e, boolean b) {
                            // Only errors of type HttpException whose body is JSON with a "message" field
                            // show a toast. All other failures pass silently.
                            if (e instanceof HttpException) {
                                HttpException httpEx = (HttpException) e;
                                try {
                                    String msg = httpEx.getResult();
                                    JSONObject jsonObject = new JSONObject(msg);
                                    if (jsonObject.has("message")) {
                                        String message = jsonObject.getString("message");
                                        ToastUtils.showToast(x.app(), message);
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        });
        // hasSurface starts false, so the first onResume registers the surface callback instead of
        // opening the camera.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        lightImage = (ImageView) findViewById(R.id.iv_light);

    }


    /**
     * 点击输入框以外的区域时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, so one tap hides the keyboard once. The event is always
        // passed on to super, so the touched view still receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Clears the phone field only for a message whose hash hits the case value and that also
     * equals "photo_back"; the two switches act as a string switch, where the hash narrows and
     * equals confirms. Every other message is ignored.
     */
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        String msg = event.getMsg();
        boolean isBackPhotoActivity = false;
        switch (msg.hashCode()) {
            case -508129580:
                if (msg.equals("photo_back")) {
                    isBackPhotoActivity = true;
                }
                break;
        }
        switch (isBackPhotoActivity ? 0 : -1) {
            case 0:
                phoneEdit.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its bounds
     * in window coordinates. The comparisons are strict, so a touch exactly on an edge counts as
     * outside. For a field at left 40, top 200, width 600 and height 100, a touch at (300, 250)
     * returns false and one at (300, 320) returns true. A null or non-EditText view returns false.
     */
    private boolean isTouchOutside(View view, MotionEvent event) {
        if ((view != null) && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏软键盘
     *
     * @param token 输入框的token
     */
    private void hideKeyboard(IBinder token) {
        // A null token skips the input-method call, but phoneEdit loses focus either way.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        phoneEdit.clearFocus();
    }

    /**
     * Empty input is checked first and then the pattern. Each failure shows its own toast and
     * returns false.
     */
    private boolean validatePhone(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showToast(getString(R.string.please_input_phone_number));
            return false;
        } else if (!isValidPhone(phoneNumber)) {
            ToastUtils.showToast(getString(R.string.check_phone_number));
            return false;
        }
        return true;
    }

    /**
     * Accepts exactly 11 digits starting with 1. "12345678901" matches, while "22345678901" and
     * the 10-digit "1234567890" do not. The pattern is compiled on every call.
     */
    public static boolean isValidPhone(String phoneNumber) {
        String pattern = "^[1][0-9]{10}$";
        Pattern patten = Pattern.compile(pattern);
        Matcher matcher = patten.matcher(phoneNumber);
        return matcher.matches();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // When the surface still exists on resume, surfaceCreated will not fire again, so the
        // camera is opened here directly.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(3);
        }
        decodeFormats = null;
        characterSet = null;
        vibrateEnabled = true;
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The decode handler is stopped before the driver closes. Setting it to null lets the next
        // initCamera build a fresh one for the reopened camera.
        if (this.captureHandler != null) {
            this.captureHandler.quitSynchronously();
            this.captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // The light is switched off here as well as the timer stopped; EventBus is unregistered
        // last, after super.onDestroy.
        inactivityTimer.shutdown();
        CameraManager.get().offLight();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private SignSuccessDialog scoreDialog;

    /**
     * Closing the dialog only dismisses it, while exchanging opens IntegralShopActivity and then
     * dismisses it. hideDayNum is called after show.
     */
    private void showScoreDialog(TaskBean bean) {
        scoreDialog = new SignSuccessDialog(this, new SignSuccessDialog.OnSignActionListener() {
            @Override
            public void onClose() {
                scoreDialog.dismiss();
            }

            @Override
            public void onExchange() {
                Intent intent = new Intent(CaptureActivity.this, IntegralShopActivity.class);

                startActivity(intent);
                scoreDialog.dismiss();

            }
        });
        scoreDialog.setSignInfo("添加好友", bean.getResult().getClick_num(), bean.getResult().getMax_num(), bean.getResult().getPoints());
        scoreDialog.show();
        scoreDialog.hideDayNum();


    }


    /**
     * Reports a completed task of actionType. Device model and system strings are added only when
     * the first required permission is not missing. A parsed status of 1 shows the score dialog.
     * An "update_integral" event is posted after a successful parse and on any request error, so
     * listeners can refresh points.
     */
    public void submitTask(int actionType, final Activity from) {
        Map<String, String> params = new HashMap<>();
        params.put("action_type", "" + actionType);
        params.put("app_version", "" + GlycuresisApplication.getInstance().getVersionName());
        if (!SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0])) {
            params.put("unit_type", "" + DeviceInfoUtil.getPhoneInfo(this, 24));
            params.put("unit_system", "Android " + DeviceInfoUtil.getPhoneInfo(this, 23));

        }

        HttpHelper.getParams("https://api.health-app.example/webapp/task/task", params, new TipsHttpCallback(from) {
            @Override
            public void onSuc(Object response) {
                handleResponseStatus(((String) response));
            }

            public void handleResponseStatus(String response) {
                try {
                    // If parsing throws, the catch skips both the dialog and the "update_integral"
                    // post.
                    taskBean = (TaskBean) JsonUtils.fromJsonType(response, new TypeToken<TaskBean>() {
                    }.getType());
                    if (taskBean.getStatus() == 1)
                        showScoreDialog(taskBean);
                    EventBus.getDefault().post(new FirstEvent("update_integral"));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErr(Throwable e, boolean b) {
                EventBus.getDefault().post(new FirstEvent("update_integral"));

                // Replaces any earlier taskBean, so after a failed request its status reads 0.
                taskBean = new TaskBean();
                taskBean.setStatus(0);
                if (e instanceof HttpException) {
                    HttpException httpEx = (HttpException) e;
                    try {
                        String msg = httpEx.getResult();
                        JSONObject jsonObject = new JSONObject(msg);
                        if (jsonObject.has("message")) {
                            jsonObject.getString("message");
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }


            }


        });

    }


    /**
     * Called by the capture pipeline for each camera decode. It marks activity for the inactivity
     * timer and vibrates, then posts the scanned text unchanged as the "mobile" field. Unlike the
     * typed path, this goes through no validatePhone check, so the server response alone decides.
     * Empty text only shows a toast.
     */
    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        inactivityTimer.onActivity();

        vibrate();
        final String msg = rawResult.getText();
        if (msg.equals("")) {
            Toast.makeText(CaptureActivity.this, "扫描失败!", Toast.LENGTH_SHORT)
                    .show();
        } else {
            AnalyticsUtils.onEvent(this, "104_003001", null);
            EventTracker.markClick(CaptureActivity.this, "003-13-03");



            Map<String, String> params = new HashMap<>();
            params.put("mobile", msg);
            params.put("doSubmit", "0");
            HttpHelper.postBody("http://api.health-app.example/webapp/User/applyFamily", params, new TipsHttpCallback(CaptureActivity.this) {
                @Override
                public void onSuc(Object response) {
                    handleResponseStatus(((String) response));
                }

                public void handleResponseStatus(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.optInt("status") == 1) {
                            Intent intent = new Intent(CaptureActivity.this, AddFriendActivity.class);
                            intent.putExtra("phone", msg);
                            startActivity(intent);
                        }
                        Log.d(TAG, "apply_family:  " + s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErr(Throwable e, boolean b) {
                    if (e instanceof HttpException) {
                        HttpException httpEx = (HttpException) e;
                        try {
                            String msg = httpEx.getResult();
                            JSONObject jsonObject = new JSONObject(msg);
                            if (jsonObject.has("message")) {
                                String message = jsonObject.getString("message");
                                ToastUtils.showToast(x.app(), message);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });

        }

    }

    // 来自图库
    public void pickPictureFromAblum(View view) {
        // Opens a chooser for any image type; request code 1 ties the pick to onActivityResult.
        Intent innerIntent = new Intent("android.intent.action.GET_CONTENT");
        innerIntent.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(innerIntent, "选择二维码图片");
        this.startActivityForResult(wrapperIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick with request code 1 is handled here; every result is still passed
        // on to super.
        if ((resultCode == RESULT_OK) && (requestCode == 1)) {
            // Resolves the content URI to a file path through the MediaStore DATA column. When the
            // column is missing or the cursor is empty, imagePath keeps its earlier value, which
            // is null on the first pick, and decodeImage then returns null.
            Cursor cursor = getContentResolver().query(data.getData(), null,
                    null, null, null);
            if (cursor != null) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (dataIndex >= 0 && cursor.moveToFirst()) {
                    imagePath = cursor.getString(dataIndex);
                    Log.i("路径", String.valueOf(imagePath));
                }

                cursor.close();
            }
            // The dialog cannot be cancelled, so the user waits until the handler dismisses it on
            // message 1 or 2.
            progressDialog7 = new ProgressDialog(CaptureActivity.this);
            progressDialog7.setMessage("正在扫描...");
            progressDialog7.setCancelable(false);
            progressDialog7.show();
            // Decoding runs off the main thread. The outcome comes back only through handler
            // messages: what 1 with the text, what 2 on failure.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Result result = decodeImage(imagePath);
                    if (result == null) {
                        Message m = handler.obtainMessage();
                        m.what = 2;
                        m.obj = "Scan failed!";
                        handler.sendMessage(m);
                    } else {
                        Message m = handler.obtainMessage();
                        m.what = 1;
                        m.obj = result.getText();
                        handler.sendMessage(m);
                    }
                }
            }).start();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns null for an empty path, an unreadable file, or a picture with no readable QR code;
     * decode exceptions are printed and swallowed.
     */
    public Result decodeImage(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        Result result = null;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); // 设置二维码内容的编码
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only the size fields; no pixels are loaded.
        options.inJustDecodeBounds = true; // 先获取原大小
        scanBitmap = BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false; // 按缩放比例重新解码
        // The sample size is the height divided by 100, truncated. A 1000-pixel-tall image gives
        // 10 and a 250-pixel one gives 2. Anything under 100 pixels gives 0, which is raised to 1
        // so the image decodes at full size.
        int sampleSize = (int) (options.outHeight / (float) 100);
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        scanBitmap = BitmapFactory.decodeFile(imagePath, options);
        if (scanBitmap == null) {
            return null;
        }
        // Wraps the pixels as luminance, binarises them with HybridBinarizer, and reads only QR
        // codes, using the UTF8 character-set hint.
        BitmapLuminanceSource source = new BitmapLuminanceSource(scanBitmap);
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            result = reader.decode(bitmap1, hints);


        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 切换闪光灯
    public void IfOpenLight(View view) {
        // The first tap makes the count 1 and turns the light on; the second makes it 2 and turns
        // it off.
        lightToggleCount++;
        switch (lightToggleCount % 2) {
            case 0:
                CameraManager.get().offLight();
                lightImage.setImageResource(R.mipmap.ic_sao_light_un);
                break;
            case 1:
                CameraManager.get().openLight();
                lightImage.setImageResource(R.mipmap.ic_sao_light_on);
                break;
        }
    }

    /**
     * If openDriver throws, the method returns before creating captureHandler, so no decoding
     * starts, and the failure is only printed. An existing handler is reused rather than replaced.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        if (this.captureHandler == null) {
            this.captureHandler = new CaptureHandler(this, this,
                    decodeFormats, characterSet);
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    /**
     * The hasSurface guard limits initCamera to one call per surface lifetime.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        if (!this.hasSurface) {
            this.hasSurface = true;
            initCamera(holder);
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is reset here; onPause closes the camera itself.
        this.hasSurface = false;
    }

    @Override
    public ViewfinderView onLoad() {
        return this.viewfinderView;
    }

    /**
     * Null whenever the camera is closed, since onPause clears it and only initCamera sets it.
     */
    @Override
    public Handler getHandler() {
        return this.captureHandler;
    }

    @Override
    public void drawViewfinder() {
        this.viewfinderView.drawViewfinder();
    }

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    private void vibrate() {
        // Does nothing when vibrateEnabled is false.
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }
}
