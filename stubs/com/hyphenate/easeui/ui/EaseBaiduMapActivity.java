/*
 * Stand-in for the EaseUI kit's EaseBaiduMapActivity, where the user picks a place on a Baidu map
 * to send. The Baidu map is not here: the screen says so and returns no place (cancelled).
 */
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class EaseBaiduMapActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "地图不可用，无法发送位置", Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
