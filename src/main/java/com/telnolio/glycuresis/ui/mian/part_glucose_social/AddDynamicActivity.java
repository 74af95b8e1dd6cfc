/*
 * Composes and publishes a social post made of text with @-mentions, a grid of images, an optional
 * topic and an optional province/city location. onCreate wires the views, reads the word limit and
 * any pinned topic from the intent, asks the server about mute status, builds the photo grid and
 * then restores a saved draft. Images from the camera, the picture picker or a shared file go into
 * the static BitmapUtils.imageList, which backs the grid adapter and is cleared in onDestroy. The
 * mention, topic and location pickers return through onActivityResult and set the fields that
 * publishDynamic later sends, with images as Base64, in one request. Pressing back with content
 * offers to store a draft through User, and restoreDraft reads that draft back from AppPrefs.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.PhotoGridAdapter;
import com.telnolio.glycuresis.bean.AddDynamicBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.ListImageBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.customview.ConversationEditText;
import com.telnolio.glycuresis.customview.GridViewInScrollView;
import com.telnolio.glycuresis.customview.SingleBtnDialog;
import com.telnolio.glycuresis.customview.selectimage.PictureGridAdapter;
import com.telnolio.glycuresis.dialog.PhotoChooseDialog;
import com.telnolio.glycuresis.mission.TaskReporter;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.SelectPicActivity;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.GalleryActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.BitmapUtils;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.TimeFormatUtil;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 发布动态
 */
public class AddDynamicActivity extends AppNotiBarActivityParent implements
        View.OnClickListener, PhotoChooseDialog.PhotoChooseListener {

    /**
     * Request and result codes shared with the pick screens. onActivityResult switches on the
     * request code and then checks the matching result code. REQUEST_REMIND comes from the remind
     * row and REQUEST_AT from typing "@".
     */
    public static final int REQUEST_REMIND = 0x01;

    /**
     * Has the value 2, the result code onActivityResult accepts for both REQUEST_REMIND and
     * REQUEST_AT. There it is compared as the literal 2.
     */
    public static final int RESULT_REMIND = 0x2;

    public static final int REQUEST_AT = 0x03;

    public static final int REQUEST_CONVERSATION = 0x04;

    public static final int RESULT_CONVERSATION = 0x05;

    /**
     * Location picker codes. RESULT_POSITION carries a "position" extra of the form "province
     * city", while RESULT_POSITION_CLEAR resets the shown address and empties province and city.
     */
    public static final int REQUEST_POSITION = 6;

    public static final int RESULT_POSITION = 7;

    public static final int RESULT_POSITION_CLEAR = 8;

    /**
     * 系統状态栏
     */
    @ViewInject(R.id.status_view)
    private View statusView;

    /**
     * 返回
     */
    @ViewInject(R.id.iv_left)
    private ImageView leftIcon;

    /**
     * 发布
     */
    @ViewInject(R.id.tv_right)
    private TextView rightText;

    @ViewInject(R.id.tv_center)
    private TextView titleText;

    /**
     * 发表动态的内容
     */
    @ViewInject(R.id.et_dynamic)
    private ConversationEditText dynamicEdit;

    /**
     * 字数限制
     */
    @ViewInject(R.id.tv_text_count)
    private TextView textCount;

    /**
     * 图片集合
     */
    @ViewInject(R.id.photo_grid_view)
    private GridViewInScrollView photoGridView;

    /**
     * 提醒他看
     */
    @ViewInject(R.id.layout_remind_see)
    private LinearLayout remindLayout;

    /**
     * 选择话题
     */
    @ViewInject(R.id.tv_conversation)
    private TextView conversationText;

    @ViewInject(R.id.layout_position)
    private LinearLayout positionLayout;

    /**
     * 所在位置
     */
    @ViewInject(R.id.tv_position)
    private TextView positionText;

    /**
     * 定位图标
     */
    @ViewInject(R.id.iv_position)
    private ImageView positionIcon;

    /**
     * Absolute path of the temp file handed to the camera in openCamera. The camera branch of
     * onActivityResult reads it after the capture returns, so it must be set before the camera
     * starts.
     */
    public String photoPath;

    /**
     * Created lazily on the first back press that has content, then reused, so its button
     * listeners are attached only once.
     */
    private ConfirmDialog draftDialog;

    @ViewInject(R.id.layout_select_conversation)
    private LinearLayout conversationLayout;

    /**
     * Topic text sent with the post. It is set from the intent in initData, from the topic picker
     * in onActivityResult, or from the draft in restoreDraft. publishDynamic adds the topic fields
     * unless it equals "".
     */
    private String topic;

    private int topicId;

    /**
     * Topic name passed in the intent. When it is non-empty and not "0", the topic is pinned: the
     * picker row is disabled, restoreDraft keeps its own topic fields, and a successful post also
     * posts "update_topic".
     */
    private String topicName;

    private String topicIcon;

    /**
     * 省
     */
    private String province;

    /**
     * 市
     */
    private String city;

    /**
     * Grid adapter over the static BitmapUtils.imageList. Every path that changes that list calls
     * notifyDataSetChanged on it afterwards.
     */
    private PhotoGridAdapter photoAdapter;

    private PhotoChooseDialog pickDialog;

    /**
     * Default cap, replaced in initData by the value the application instance returns. It drives
     * the input filter, the "n/limit" counter and the length checks before inserting a mention.
     */
    private int wordLimit = 1000;


    /**
     * Reference to this activity, used by checkStatusError inside the publish callback to send the
     * logout broadcast and start MainActivity.
     */
    private AddDynamicActivity activity = AddDynamicActivity.this;

    /**
     * restoreDraft must run after initPhotoGrid because it notifies photoAdapter. It runs last, but
     * the draft's topic fields are only used when the intent did not pin a topic in initData.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dynamic);
        x.view().inject(this);
        // 透明化状态栏
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true,
                Color.WHITE, false);
        // Must run before restoreDraft, because it sets topicName and restoreDraft uses that to
        // decide whether to load the draft's topic.
        initData();
        onLoad();
        initPhotoGrid();
        // Failing to create the temp directory is only logged. The screen still opens and the
        // draft is still restored.
        try {
            BitmapUtils.createDir("temp");
        } catch (IOException e) {
            e.printStackTrace();
        }
        restoreDraft();
    }

    /**
     * Registers the click handlers for the header and option rows, plus a text watcher on the
     * editor that updates the counter and detects "@".
     */
    private void onLoad() {
        leftIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        remindLayout.setOnClickListener(this);
        conversationLayout.setOnClickListener(this);
        positionLayout.setOnClickListener(this);
        dynamicEdit.setOnTextChangeListener(new ConversationEditText.TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change fires the analytics and tracking events and refreshes the counter.
                // For example, 12 characters with a limit of 1000 shows "12/1000".
                AnalyticsUtils.onEvent(AddDynamicActivity.this, "105_002011", null);
                EventTracker.markClick(AddDynamicActivity.this, "008-03-02");
                textCount.setText(s.length() + "/" + wordLimit);
                // Opens the mention picker only when exactly one character was added and it is
                // "@". Typing "@" at offset 5 gives start 5, count 1 and substring(5, 6) equal to
                // "@". Pasting text that contains "@" has a count above 1 and does not open it.
                if (count == 1 && s.toString().substring(start, start + 1).equals("@")) {
                    startActivityForResult(new Intent(AddDynamicActivity.this, SelectReminderActivity.class), REQUEST_AT);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks entering (1) and leaving (2) this screen under the same tracking id on every
        // resume and pause.
        EventTracker.markAction(this, "008-03", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "008-03", 2);
    }

    private void initData() {
        // The limit read from the application instance is applied to the editor, to a LengthFilter
        // and to the counter, so typed or pasted text is cut at that many characters.
        wordLimit = GlycuresisApplication.getInstance().getTimeout();
        dynamicEdit.setWork_limit(wordLimit);
        InputFilter[] filters = {new InputFilter.LengthFilter(wordLimit)};
        dynamicEdit.setFilters(filters);
        textCount.setText("0/" + wordLimit);
        topicName = getIntent().getStringExtra("topicName");
        // A topic passed by the caller is fixed. Its id and icon come from the intent, with
        // topicId defaulting to -1, and the row is disabled with its drawables removed so the
        // picker cannot be opened.
        if (!TextUtils.isEmpty(topicName) && !"0".equals(topicName)) {
            topic = topicName;
            topicId = getIntent().getIntExtra("topicId", -1);
            topicIcon = getIntent().getStringExtra("topicIcon");
            conversationText.setText(topicName);
            conversationLayout.setEnabled(false);
            conversationText.setCompoundDrawables(null, null, null, null);
        }

        titleText.setText(getString(R.string.add_dynamic));
        rightText.setVisibility(View.VISIBLE);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rightText.setText(getString(R.string.release));

        // Starts the mute check. The reply is handled asynchronously and at most shows a dialog;
        // editing is not blocked.
        checkGagStatus();
    }

    /**
     * Compresses a shared image with Luban into the temp folder under external storage; images
     * below the ignoreBy threshold are left uncompressed. On success the result is appended to
     * BitmapUtils.imageList and the grid refreshes. Errors are dropped silently, so a failed image
     * simply does not appear.
     */
    private void compressAndAddImage(String path) {
        Luban.with(AddDynamicActivity.this).load(path).ignoreBy(100).setTargetDir(Environment.getExternalStorageDirectory() + "/glycuresis/temp/").setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                ListImageBean bean = new ListImageBean();
                bean.setFile(file);
                bean.setImageUrl(photoPath);
                BitmapUtils.imageList.add(bean);
                photoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable error) {

            }
        }).launch();
    }

    /**
     * Asks the server whether the user is muted, with role_type "0". Request errors are ignored.
     */
    private void checkGagStatus() {
        Map<String, String> map = new HashMap<>();
        map.put("role_type", "0");
        HttpHelper.getParams("http://api.example/webapp/gag/lists", map, new TipsHttpCallback(AddDynamicActivity.this) {
            @Override
            public void onSuc(Object t) {
                handleGagResult((String) t);
            }

            @Override
            public void onErr(Throwable t, boolean isOnCallback) {

            }

            public void handleGagResult(String t) {
                JSONObject result = null;
                try {
                    // Reads is_gag, gag_time and gag_desc from result. Only an is_gag of 1 shows
                    // the dialog, which contains the description and gag_time formatted by
                    // TimeFormatUtil as the remaining time. JSON parse errors are only logged.
                    result = new JSONObject(t).optJSONObject("result");
                    int isGag = result.optInt("is_gag");
                    final long gagTime = result.optLong("gag_time");
                    final String gagDesc = result.optString("gag_desc");
                    if (isGag == 1) {
                        final SingleBtnDialog dialog = new SingleBtnDialog(AddDynamicActivity.this);
                        dialog.setTitle("禁言");
                        dialog.setMessage(gagDesc, "因" + gagDesc + "，已被禁言，离解禁还剩" + TimeFormatUtil.formatDuration(gagTime), "" + TimeFormatUtil.formatDuration(gagTime));
                        dialog.setYesButton("确定", new SingleBtnDialog.OnSingleBtnClickListener() {
                            @Override
                            public void onClick() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    private void initPhotoGrid() {
        photoGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        photoAdapter = new PhotoGridAdapter(this, 9);
        photoGridView.setAdapter(photoAdapter);
        photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size is the cell after the last image. With three
                // images, tapping position 3 opens the source chooser, while positions 0 to 2 open
                // GalleryActivity with that index as "ID" and "position" set to "1".
                if (position == BitmapUtils.imageList.size()) {
                    AnalyticsUtils.onEvent(AddDynamicActivity.this, "105_002012", null);
                    EventTracker.markClick(AddDynamicActivity.this, "008-03-03");
                    showPickDialog();
                } else {
                    Intent intent = new Intent(AddDynamicActivity.this, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });

        // An image path passed as the "file_share" extra is compressed and added to the images
        // asynchronously.
        String imagePath = getIntent().getStringExtra("file_share");
        if (!TextUtils.isEmpty(imagePath)) {
            compressAndAddImage(imagePath);
        }
    }

    /**
     * Creates the chooser once and reuses it. This activity is its listener, so the chooser's
     * camera, gallery and cancel callbacks arrive in the methods below.
     */
    private void showPickDialog() {
        if (pickDialog == null) {
            pickDialog = new PhotoChooseDialog(this, this);
        }
        pickDialog.show();
    }

    /**
     * With permission, the camera opens at once. Without it, the request uses code 6 and
     * onRequestPermissionsResult opens the camera once permission is granted. The chooser is
     * dismissed in both cases, and pickDialog is non-null here because showPickDialog created it.
     */
    @Override
    public void onClickCamera(View v) {
        // 判断是否有权限
        if (ContextCompat.checkSelfPermission(this,
                "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            // 没权限，申请权限。
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"},
                    6);
        } else {
            openCamera();
        }
        pickDialog.dismiss();
    }

    @Override
    public void onClickChooseImg(View v) {
        // Same flow as onClickCamera, but for the picture picker, with the storage permission and
        // request code 7.
        if (ContextCompat.checkSelfPermission(this,
                "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // 没权限，申请权限。
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                    7);
        } else {
            openGallerySelector();
        }
        pickDialog.dismiss();
    }

    @Override
    public void onClickCancel(View v) {
        if (pickDialog != null) {
            pickDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes 6 and 7 are the ones passed to requestPermissions above. Only the first entry is
        // checked because each request asks for one permission. An empty result array counts as a
        // denial and shows the toast.
        switch (requestCode) {
            case 6:
                // 如果用户同意了权限则执行相应操作
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();

                    // 用户不同意，向用户展示该权限作用
                } else {
                    ToastUtils.showToast("相机权限已关闭");
                }
                break;
            case 7:
                // 如果用户同意了权限则执行相应操作
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallerySelector();
                    // 用户不同意，向用户展示该权限作用
                } else {
                    ToastUtils.showToast("相机权限已关闭");
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 打开相册
     */
    private void openGallerySelector() {
        // Starts SelectPicActivity with request code 103. The chosen files do not come back in the
        // Intent but in PictureGridAdapter's static lists, which onActivityResult reads.
        Intent i = new Intent(this, SelectPicActivity.class);
        startActivityForResult(i, 103);
    }

    private void openCamera() {
		/*
		 * 创建一个Action为MediaStore.ACTION_IMAGE_CAPTURE的Intent，
		 * 并指出希望拍摄所得图像存储的位置。
		 */
        Intent cameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // When external storage is not mounted, the method returns without starting the camera or
        // showing anything.
        String status = Environment.getExternalStorageState();
        // 判断是否有可用的外部存储媒体
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            // 保存图片
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                    .format(new Date());
            //获得手机的默认图片存放地址
            File storageDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM);

            try {
                // The yyyyMMdd_HHmmss timestamp is only a prefix. createTempFile adds unique
                // characters and the .jpg suffix, so two captures in the same second still get
                // distinct files in DCIM.
                File photo = File.createTempFile(timeStamp, ".jpg", storageDir);
                photoPath = photo.getAbsolutePath();
                // The camera receives a content Uri rather than a file path. The authority,
                // package name plus ".provider", must match the FileProvider declared for this
                // app, and the same authority is used again in onActivityResult.
                Uri photoURI = FileProvider.getUriForFile(
                        AddDynamicActivity.this,
                        getApplicationContext().getPackageName() + ".provider",
                        photo);
                //路径
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(cameraIntent, 100);

            } catch (IOException e) {
                // If creating the file fails, only a toast appears and no camera result follows.
                e.printStackTrace();
                ToastUtils.showToast( "照相机初始化失败 !");
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Camera result: the file at photoPath is announced to the media scanner, then
            // compressed and appended the same way as a shared image. A cancelled capture, with a
            // result other than RESULT_OK, adds nothing.
            case 100:
                if (resultCode == RESULT_OK) {
                    Uri uri = FileProvider.getUriForFile(
                            AddDynamicActivity.this,
                            getApplicationContext().getPackageName() + ".provider",
                            new File(photoPath));
                    sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    Luban.with(AddDynamicActivity.this).load(photoPath).ignoreBy(100).setTargetDir(Environment.getExternalStorageDirectory() + "/glycuresis/temp/").setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            ListImageBean bean = new ListImageBean();
                            bean.setFile(file);
                            bean.setImageUrl(photoPath);
                            BitmapUtils.imageList.add(bean);
                            photoAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable error) {

                        }
                    }).launch();
                }
                break;
            case 103:
                if (resultCode == RESULT_OK) {
                    // Selected paths and files are paired by index, so selectedFiles must hold at
                    // least as many entries as selectedPaths. With two picks, indices 0 and 1 each
                    // become one ListImageBean.
                    for (int p = 0; p < PictureGridAdapter.selectedPaths.size(); p++) {
                        ListImageBean bean = new ListImageBean();
                        bean.setFile(PictureGridAdapter.selectedFiles.get(p));
                        bean.setImageUrl(PictureGridAdapter.selectedPaths.get(p));
                        BitmapUtils.imageList.add(bean);
                    }
                    photoAdapter.notifyDataSetChanged();
                }
                // Both static lists are cleared whatever the result code, so a cancelled or later
                // pick never re-adds old selections.
                PictureGridAdapter.selectedPaths.clear();
                PictureGridAdapter.selectedFiles.clear();
                break;
            case REQUEST_POSITION:
                // Clearing resets the label and icon and sets province and city to empty strings,
                // which publishDynamic then sends as they are.
                if (resultCode == RESULT_POSITION_CLEAR) {
                    positionText.setText(getString(R.string.select_address));
                    positionIcon.setImageResource(R.mipmap.no_address);
                    province = "";
                    city = "";
                    break;
                }
                if (resultCode == RESULT_POSITION) {
                    positionText.setText(data.getStringExtra("position"));
                    positionIcon.setImageResource(R.mipmap.address);
                    String province_city = positionText.getText().toString();
                    // The label is split on single spaces and used only when exactly two parts
                    // result. "A B" sets province "A" and city "B", while "A" or "A B C" updates
                    // the label but keeps the previous province and city.
                    String[] arr = province_city.split(" ");
                    if (arr.length == 2) {
                        province = arr[0];
                        city = arr[1];
                    }
                }
                break;
            case REQUEST_AT:
                // Mention chosen after typing "@". The "name", "atId" and "role_type_ed" extras
                // become an "@" bean, with -1 for a missing id or type.
                if (resultCode == 2) {
                    String roleNameEd = data.getStringExtra("name");
                    int roleId = data.getIntExtra("atId", -1);
                    int roleType = data.getIntExtra("role_type_ed", -1);
                    // The name plus one character must still fit. For example, 990 characters plus
                    // a 10-character name gives 1001, which is over a 1000 limit, so the toast
                    // shows and the method returns without inserting.
                    if (dynamicEdit.getText().length() + roleNameEd.length() + 1 > wordLimit) {
                        ToastUtils.showToast("动态文字不能超过" + wordLimit + "字");
                        return;
                    }
                    AddDynamicBean bean = new AddDynamicBean(0, roleNameEd, "@");
                    bean.setAtOrTopicId(roleId);
                    bean.setRoleTypeEd(roleType);
                    dynamicEdit.insertBean(bean, true);
                }
                break;
            case REQUEST_CONVERSATION:
                if (resultCode == RESULT_CONVERSATION) {
                    // Topic picker result. The local topicId and topicIcon shadow the fields, so
                    // this. is needed to store them, and the label shows the new topic. A missing
                    // "topic_id" becomes -1.
                    String conversation = data.getStringExtra("conversation");
                    int topicId = data.getIntExtra("topic_id", -1);
                    String topicIcon = data.getStringExtra("topic_icon");
                    topic = conversation;
                    this.topicId = topicId;
                    this.topicIcon = topicIcon;
                    conversationText.setText(topic);
                }
                break;
            case REQUEST_REMIND:
                if (resultCode == 2) {
                    String roleNameEd = data.getStringExtra("name");
                    int roleId = data.getIntExtra("atId", -1);
                    int roleType = data.getIntExtra("role_type_ed", -1);
                    if (dynamicEdit.getText().length() + roleNameEd.length() + 1 > wordLimit) {
                        ToastUtils.showToast("动态文字不能超过" + wordLimit + "字");
                        return;
                    }
                    AddDynamicBean bean = new AddDynamicBean(0, roleNameEd, "@");
                    bean.setAtOrTopicId(roleId);
                    bean.setRoleTypeEd(roleType);
                    // Same handling as REQUEST_AT. Only the second argument of insertBean differs:
                    // true on the typed "@" path and false here.
                    dynamicEdit.insertBean(bean, false);
                }
                break;
            default:
                break;
        }
    }

    private void fixBitmapRotation(Bitmap bm) {
        try {
            ExifInterface exifInterface = new ExifInterface(photoPath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 && bm != null) {
                Matrix matrix = new Matrix();
                matrix.setRotate(90, bm.getWidth() / 2, bm.getHeight() / 2);
                Bitmap temp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                if (temp != null) {
                    temp.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.layout_remind_see:
                AnalyticsUtils.onEvent(this, "105_002014", null);
                EventTracker.markClick(this, "008-03-05");
                intent = new Intent(this, SelectReminderActivity.class);
                startActivityForResult(intent, REQUEST_REMIND);
                // Only the remind picker uses the dialog_enter / activity_not_out transition; the
                // other pickers open with the default animation.
                overridePendingTransition(R.anim.dialog_enter, R.anim.activity_not_out);
                break;
            case R.id.layout_select_conversation:
                AnalyticsUtils.onEvent(this, "105_002015", null);
                EventTracker.markClick(this, "008-03-06");
                intent = new Intent(this, SelectConversationActivity.class);
                // The topic and position pickers receive the current label text as an extra.
                intent.putExtra("conversation", conversationText.getText().toString());
                startActivityForResult(intent, REQUEST_CONVERSATION);
                break;
            case R.id.layout_position:
                AnalyticsUtils.onEvent(this, "105_002016", null);
                EventTracker.markClick(this, "008-03-07");
                intent = new Intent(this, SelectionPositionActivity.class);
                intent.putExtra("position", positionText.getText().toString());
                startActivityForResult(intent, REQUEST_POSITION);
                break;
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_right:
                // With no images, the post needs at least 4 characters after trimming: "abc" shows
                // the minimum-length toast and "abcd" is accepted. With any image the text may be
                // empty. With neither text nor images, the share-text-and-picture toast appears.
                if (BitmapUtils.imageList.size() == 0
                        && dynamicEdit.getText().toString().trim().length() == 0) {
                    ToastUtils.showToast(getString(R.string.share_text_and_pic));
                } else {
                    if (BitmapUtils.imageList.size() == 0 && dynamicEdit.getText().toString().trim().length() < 4) {
                        ToastUtils.showToast("亲，动态内容发布不得少于4个字哦");
                        return;
                    }
                    showProgress();
                    // The button is made unclickable before the request so repeated taps do not
                    // start a second post. onErr makes it clickable again, and a successful post
                    // finishes the activity.
                    rightText.setClickable(false);
                    AnalyticsUtils.onEvent(this, "105_002010", null);
                    EventTracker.markClick(this, "008-03-01");
                    publishDynamic();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the release form from the text, role type, location, Base64 images, mentions, topic,
     * app version and, when permitted, device fields, then posts it.
     */
    private void publishDynamic() {
        Map<String, String> map = new HashMap<>();
        // An empty editor sends the share_pic string as the words. onClick allows this only when
        // images exist.
        if (dynamicEdit.getText().toString().length() == 0) {
            map.put("words", getString(R.string.share_pic));
        } else {
            map.put("words", dynamicEdit.getText().toString());
        }
        map.put("role_type", "0");
        map.put("province", province);
        map.put("city", city);

        // Images are packed into one JSON-style array string: two files become
        // ["<b64a>","<b64b>"], and a bean without a file adds " " in its place. Every entry ends
        // with a comma, so for a non-empty list the last character is a comma and the closing
        // bracket is appended.
        if (BitmapUtils.imageList.size() != 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            for (int p = 0; p < BitmapUtils.imageList.size(); p++) {
                File file = BitmapUtils.imageList.get(p).getFile();
                if (file != null) {
                    builder.append("\"");
                    builder.append(encodeFileToBase64(file));
                    builder.append("\",");
                } else {
                    builder.append("\" \",");
                }
            }
            String temp = builder.substring((builder.length() - 1), builder.length());
            if (temp.equals(",")) {
                builder.deleteCharAt(builder.length() - 1).append("]");
            }
            map.put("image_arr", builder.toString());
        }
        // Mentions are rebuilt from the editor's bean list, and only beans whose rule is "@"
        // produce entries.
        List<AddDynamicBean> mlist = dynamicEdit.getList();
        if (mlist.size() != 0) {
            String atUserId = "[";
            for (int i = 0; i < mlist.size(); i++) {
                AddDynamicBean bean = mlist.get(i);
                if ("@".equals(bean.getRule())) {
                    // Deduplicates by name. For each "@" bean, the inner loop scans the earlier
                    // beans and stops before appending if any has the same name, so mentions [A,
                    // B, A] produce entries for A and B only, in first-seen order. Each entry has
                    // the form {"user_id":id,"nick_name":"name","role_type_ed":type}.
                    for (int j = 0; j <= i; j++) {
                        if (j == i) {
                            atUserId = atUserId + "{\"user_id\":"
                                    + bean.getAtOrTopicId()
                                    + ",\"nick_name\":\"" + bean.getName() + "\""
                                    + ",\"role_type_ed\":" + bean.getRoleTypeEd() + "},";
                        } else {
                            if (bean.getName().equals(mlist.get(j).getName())) {
                                break;
                            }
                        }
                    }
                }
            }
            // at_user_id is sent only when at least one entry was added. The trailing comma is
            // replaced with "]".
            if (atUserId.endsWith(",")) {
                map.put("at_user_id",
                        atUserId.substring(0, atUserId.length() - 1) + "]");
            }
        }

        // The topic fields are sent whenever topic differs from "", and a missing icon is sent as
        // an empty string.
        if (!"".equals(topic)) {
            map.put("topic", topic);
            map.put("topic_id", topicId + "");
            map.put("topic_icon", !TextUtils.isEmpty(topicIcon) ? topicIcon : "");
        }
        map.put("app_version", GlycuresisApplication.getInstance().getVersionName() + "");
        // The device model and system fields are added only when the first required permission is
        // not missing; otherwise they are left out of the form.
        if (!SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0])) {
            map.put("unit_type", DeviceInfoUtil.getPhoneInfo(this, 24) + "");
            map.put("unit_system", "Android " + DeviceInfoUtil.getPhoneInfo(this, 23));
        }
        // The callback routes the reply. onSuccess hides the progress and runs checkStatusError,
        // passing the body to handlePublishResult only when no error status was found. onError
        // classifies failures and ends in onErr.
        HttpHelper.postBody("http://api.example/friend/dynamics/release",
                map, new TipsHttpCallback(AddDynamicActivity.this) {
                    @Override
                    public void onSuc(Object t) {
                        handlePublishResult((String) t);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        handleResponse((String) t);
                    }

                    public void handleResponse(String body) {
                        dismissProgress();
                        if (!checkStatusError(body)) {
                            handlePublishResult(body);
                        }
                    }

                    @Override
                    public void onEmptyErrorResult(HttpException e) throws JSONException {

                    }

                    @Override
                    public void onError(Throwable t, boolean isOnCallback) {
                        // HTTP 400 and 404 go to onEmptyErrorResult, which is empty here. Other
                        // HTTP codes go to onUnEmptyErrorResult from TipsHttpCallback. Without a
                        // network, or on a socket timeout, a toast is shown first. In every branch
                        // onErr then shows the failure and restores the button.
                        if (t instanceof HttpException) {
                            HttpException ex = (HttpException) t;
                            int code = ex.getCode();
                            switch (code) {
                                case 404:
                                case 400:
                                    try {
                                        onEmptyErrorResult(ex);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    break;
                                default:
                                    try {
                                        onUnEmptyErrorResult(ex);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    break;
                            }
                        } else if (!DeviceInfoUtil.isNetworkAvailable(x.app())) {
                            ToastUtils.showToast(x.app(),
                                    R.string.tips_no_network);
                        } else if (t instanceof SocketTimeoutException) {
                            ToastUtils.showToast("连接超时");
                        }
                        onErr(t, isOnCallback);
                    }

                    // Returns false for status 1, and also when the body cannot be parsed or lacks
                    // status or message; in those cases handlePublishResult runs. Any other status
                    // returns true after handling. Status 10000 to 10004 clears the user,
                    // broadcasts "ACTION_LOGOUT_SUC" and opens MainActivity with intentCode 3.
                    // Status 903 shows the mute dialog built from result.gag_time and gag_desc.
                    // Any other status calls onErr with null, which shows the generic failure
                    // toast.
                    private boolean checkStatusError(String body) {

                        try {
                            JSONObject jsonObject = new JSONObject(
                                    body);
                            int state = jsonObject.getInt("status");
                            String message = jsonObject.getString("message");
                            if (state == 1) {
                                return false;
                            } else {
                                boolean flag = "用户凭证错误".equals(message);
                                if (activity != null && state > 9999 && state < 10005) {
                                    User.getInstance().clearUser();
                                    activity.sendBroadcast(
                                            new Intent("ACTION_LOGOUT_SUC"));
                                    Intent intent = new Intent(
                                            activity,
                                            MainActivity.class);
                                    intent.putExtra("intentCode", 3);
                                    activity.startActivity(intent);
                                } else {
                                    //处理禁言
                                    if(state == 903){
                                        try {
                                            final JSONObject Gag = new JSONObject(body);
                                            int gagStatus = Gag.optInt("status");
                                            if (gagStatus == 903) {
                                                Log.d("","00000: --------2--------");
                                                JSONObject jsonObjectGag = new JSONObject(body).optJSONObject("result");
                                                final long gagTime = jsonObjectGag.optLong("gag_time");
                                                final String gagDesc = jsonObjectGag.optString("gag_desc");
                                                final SingleBtnDialog dialog = new SingleBtnDialog(AddDynamicActivity.this);
                                                dialog.setTitle("禁言");
                                                dialog.setMessage(gagDesc, "因" + gagDesc + "已被禁言，离解禁还剩" + TimeFormatUtil.formatDuration(gagTime), "" + TimeFormatUtil.formatDuration(gagTime));
                                                dialog.setYesButton("确定", new SingleBtnDialog.OnSingleBtnClickListener() {
                                                    @Override
                                                    public void onClick() {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                dialog.show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            this.onErr(null, false);
                                        }
                                    }else {
                                        this.onErr(null, false);
                                    }

                                }
                                return true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return false;
                        }
                    }

                    // On status 1 this posts "update_index", and also "update_topic" when the
                    // topic was pinned by the intent. It then shows the sent toast, reports task
                    // 16, deletes the draft and finishes. Other statuses change nothing here. The
                    // progress is hidden in every case.
                    public void handlePublishResult(String body) {
                        try {
                            int status = new JSONObject(body).optInt("status");
                            if (status == 1) {
                                Log.d("","00000: --------1--------");
                                EventBus.getDefault().post(new FirstEvent("update_index"));
                                if (!TextUtils.isEmpty(topicName) && !"0".equals(topicName)) {
                                    EventBus.getDefault().post(new FirstEvent("update_topic"));
                                }
                                ToastUtils.showToast("已发送");
                                TaskReporter.getInstance().submitTask(16, AddDynamicActivity.this);
                                User.getInstance().delDraft();
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dismissProgress();
                    }

                    @Override
                    public void onErr(Throwable ex, boolean onCallback) {
                        rightText.setClickable(true);
                        if (ex instanceof HttpException) {
                            Log.d("","00000: --------3--------");
                            HttpException error = (HttpException) ex;
                            try {
                                String content = error.getResult();
                                JSONObject object = new JSONObject(content);
                                if (object.has("status") && object.has("message") && object.getInt("status") == 0) {
                                    String message = object.getString("message");
                                    ToastUtils.showToast(x.app(), message);
                                } else {
                                    ToastUtils.showToast("发送失败");
                                    Log.d("","00000: --------4--------");
                                }
                            } catch (JSONException e) {
                                ToastUtils.showToast("发送失败");
                                Log.d("","00000: --------5--------");
                            }
                        } else {
                            ToastUtils.showToast("发送失败");
                            Log.d("","00000: --------6--------");
                        }
                        dismissProgress();
                    }
                });
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks and returns it as Base64 without line
     * breaks, so no newline lands inside the quoted array entry. Any read error returns a single
     * space, the same placeholder publishDynamic uses for beans without a file.
     */
    public String encodeFileToBase64(File file) {
        String encodedString = null;
        byte[] buffer = null;
        try {
            FileInputStream fileInputStreamReader = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int bytesRead;
            while ((bytesRead = fileInputStreamReader.read(b)) != -1) {
                bos.write(b, 0, bytesRead);
            }
            fileInputStreamReader.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return " ";
        }
        encodedString = Base64.encodeToString(buffer, Base64.NO_WRAP);
        return encodedString;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // BitmapUtils.imageList is static and outlives this activity. Clearing it here keeps the
        // next composer from starting with these images.
        BitmapUtils.imageList.clear();
    }

    @Override
    public void onBackPressed() {
        // Leaving with no text and no images skips the dialog. Anything else, even images alone,
        // asks whether to keep a draft.
        if(dynamicEdit.getText().toString().length() == 0 && BitmapUtils.imageList.size() == 0){
            super.onBackPressed();
        }else{
            //保留草稿
            if (draftDialog == null) {
                draftDialog = new ConfirmDialog(AddDynamicActivity.this);
                draftDialog.setMessage("将此次编辑保留");
                draftDialog.setNoButton("不保留", new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        // Discarding also deletes any stored draft, so an earlier draft does not
                        // come back the next time the screen opens.
                        User.getInstance().delDraft();
                        draftDialog.dismiss();
                        AddDynamicActivity.this.finish();
                    }
                });
                draftDialog.setYesButton("保留", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        String dynamicWords = dynamicEdit.getText().toString();
                        // The mention beans and image beans are stored as JSON strings.
                        // restoreDraft parses them back with TypeTokens for the same bean types.
                        String atUserId = JsonUtils.toJson(dynamicEdit.getList());
                        String filePaths = JsonUtils.toJson(BitmapUtils.imageList);
                        User.getInstance().saveDraft(dynamicWords, province, city, atUserId, filePaths,
                                topic, topicId, topicIcon);
                        draftDialog.dismiss();
                        AddDynamicActivity.this.finish();
                    }
                });
            }
            draftDialog.show();
        }
    }

    /**
     * Reads the draft from AppPrefs, so saveDraft and delDraft in User must use these same keys.
     * The topic fields are read here only when the intent did not pin a topic in initData.
     */
    private void restoreDraft() {
        String dynamicWords = AppPrefs.getString("dynamic_draft_words");
        province = AppPrefs.getString("dynamic_draft_province");
        city = AppPrefs.getString("dynamic_draft_city");
        String atUsersJson = AppPrefs.getString("dynamic_draft_at_user_id");
        String filePathJson = AppPrefs.getString("dynamic_draft_image_arr");
        // The draft's topic fields are applied only when initData did not pin a topic from the
        // intent, so a topic from the caller always wins over the draft.
        if (TextUtils.isEmpty(topicName) || "0".equals(topicName)) {
            topic = AppPrefs.getString("dynamic_draft_topic");
            topicId = AppPrefs.getInt("dynamic_draft_topic_id");
            topicIcon = AppPrefs.getString("dynamic_draft_topic_icon");
        }

        if (!TextUtils.isEmpty(dynamicWords)) {
            dynamicEdit.setText(dynamicWords);
        }

        // The location label is restored only when both province and city are non-empty. It is
        // rebuilt in the same "province city" form that position results are split from.
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
            positionText.setText(province + " " + city);
            positionIcon.setImageResource(R.mipmap.address);
        }

        List<ListImageBean> tempImages = JsonUtils.fromJsonType(filePathJson, new TypeToken<List<ListImageBean>>() {
        }.getType());

        // Draft images whose file no longer exists are dropped. The list is cleared first, so the
        // restored images replace the current ones rather than extend them. When the stored JSON
        // yields no list, the images are left as they are.
        if (tempImages != null) {
            BitmapUtils.imageList.clear();
            for (ListImageBean listImageBean : tempImages) {
                if (listImageBean.getFile().exists()) {
                    BitmapUtils.imageList.add(listImageBean);
                }
            }
            photoAdapter.notifyDataSetChanged();
        }

        List<AddDynamicBean> atUsers = JsonUtils.fromJsonType(atUsersJson, new TypeToken<List<AddDynamicBean>>() {
        }.getType());

        // The mention beans are handed back to the editor, and publishDynamic rebuilds at_user_id
        // from the editor's list.
        dynamicEdit.setObjects(atUsers);
        if (!TextUtils.isEmpty(topic)) {
            conversationText.setText(topic);
        }
    }
}
