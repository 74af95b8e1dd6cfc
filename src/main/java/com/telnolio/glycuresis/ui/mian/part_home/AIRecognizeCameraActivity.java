/*
 * Lets the user either capture a photo with the custom camera view or pick one from the gallery,
 * then opens AIRecognizeResultActivity with the image file path and the recognition category, and
 * closes itself. Both paths pass the same two extras, "ai_recognize" and "recognize_classify", so
 * the result screen gets the same input either way. onCreate runs in a fixed order: set the
 * layout, read the category, lay the window out under a translucent status bar, stop the content
 * from fitting system windows, inject the views, then attach listeners.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.CameraSurfaceView;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class AIRecognizeCameraActivity extends AppNotiBarActivityParent implements View.OnClickListener {

    private View contentView;

    @ViewInject(R.id.camera_surface_view)
    CameraSurfaceView cameraSurfaceView;

    @ViewInject(R.id.layout_photo_album)
    LinearLayout photoAlbumLayout;

    @ViewInject(R.id.layout_take_picture)
    LinearLayout takePictureLayout;

    @ViewInject(R.id.tv_cancel)
    TextView cancelView;

    /**
     * Matched in onActivityResult so that only the gallery pick is handled there.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    /**
     * Category forwarded unchanged to the result screen; 1 is also used when the launching intent
     * lacks the extra.
     */
    private int recognizeClassify = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentFitsSystemWindows, which reads the first child of the content
        // frame; without the layout that child is null and the call throws.
        setContentView(R.layout.activity_ai_recognize_camera);
        recognizeClassify = getIntent().getIntExtra("recognize_classify", 1);
        onLoad();
        // false lets the layout extend beneath the translucent status bar that onLoad enabled.
        setContentFitsSystemWindows(false);
        x.view().inject(this);

       // The fields used here are annotated with @ViewInject and never assigned in this class, so this
       // call must stay after the x.view().inject call.
       setupListeners();
    }

    private void setupListeners() {
        photoAlbumLayout.setOnClickListener(this);
        takePictureLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        cameraSurfaceView.setOnTakePictureListener(new CameraSurfaceView.OnTakePictureListener() {
            @Override
            public void onPictureTaken(String filePath) {
                Intent intent = new Intent(AIRecognizeCameraActivity.this, AIRecognizeResultActivity.class);
                intent.putExtra("ai_recognize", filePath);
                intent.putExtra("recognize_classify", recognizeClassify);
                startActivity(intent);
                // Finishing after the new screen starts means Back from the result screen does not
                // return to the camera.
                finish();
            }

            @Override
            public void onTakePictureFailed() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;

            case R.id.layout_photo_album:
                // Opens the system picker over external-storage images; the chosen item comes back
                // as a content Uri in onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_IMAGE);
                break;

            case R.id.layout_take_picture:
                cameraSurfaceView.takePicture();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or a result with no intent is ignored, and the screen stays open.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            // Resolves the content Uri to a file path through the MediaStore DATA column, because
            // the result screen expects a path rather than a Uri.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            String filePath = null;
            if (cursor != null) {
                try {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // An empty cursor makes moveToFirst false, and a missing column gives index
                    // -1; in both cases filePath stays null.
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        filePath = cursor.getString(columnIndex);
                    }
                } finally {
                    // Closing in finally releases the cursor even if reading the row throws.
                    cursor.close();
                }
            }
            // Without a resolved path nothing is launched, and the user stays on the camera
            // screen.
            if (filePath == null) {
                return;
            }

            Intent i = new Intent(AIRecognizeCameraActivity.this, AIRecognizeResultActivity.class);
            i.putExtra("ai_recognize", filePath);
            i.putExtra("recognize_classify", recognizeClassify);
            startActivity(i);
            finish();
        }
    }

    /**
     * 阻塞图片布局使用系统状态栏占位
     */
    @SuppressLint("WrongConstant")
    protected void onLoad() {
        // On Lollipop and later, the layout flags draw the content under the status bar and keep
        // insets stable; KitKat only gets the translucent status flag, and older versions are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected void setContentFitsSystemWindows(boolean isFits) {
        // Looks up and caches the first child of the content frame on the first call, so later
        // calls reuse the same view.
        if (contentView == null) {
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            contentView = content.getChildAt(0);
        }

        contentView.setFitsSystemWindows(isFits);
    }
}
