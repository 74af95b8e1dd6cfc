package com.telnolio.glycuresis.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.telnolio.glycuresis.R;

/**
 * AI识物: a bottom sheet to recognise food from the camera or the album, or to open the food
 * database. Each choice closes the sheet and tells its listener.
 */
public class RecognizeDialog extends Dialog implements View.OnClickListener {

    public interface OnCameraClickListener {
        void openRecognizeCamera();
    }

    public interface OnAlbumClickListener {
        void openRecognizeAlbum();
    }

    public interface OnFoodDatabaseClickListener {
        void openFoodDatabase();
    }

    private final OnAlbumClickListener albumListener;
    private final OnFoodDatabaseClickListener foodDatabaseListener;
    private final OnCameraClickListener cameraListener;

    public RecognizeDialog(Context context, OnAlbumClickListener albumListener,
                           OnFoodDatabaseClickListener foodDatabaseListener, OnCameraClickListener cameraListener) {
        super(context, R.style.MyDialog);
        this.albumListener = albumListener;
        this.foodDatabaseListener = foodDatabaseListener;
        this.cameraListener = cameraListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recognize);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_camera).setOnClickListener(this);
        findViewById(R.id.tv_album).setOnClickListener(this);
        findViewById(R.id.tv_food_database).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()) {
            case R.id.tv_camera:
                cameraListener.openRecognizeCamera();
                break;
            case R.id.tv_album:
                albumListener.openRecognizeAlbum();
                break;
            case R.id.tv_food_database:
                foodDatabaseListener.openFoodDatabase();
                break;
        }
    }
}
