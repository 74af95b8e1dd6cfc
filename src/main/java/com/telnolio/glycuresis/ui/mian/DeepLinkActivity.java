/*
 * Shows the activity_deep_link layout and nothing else; no intent data is read.
 */
package com.telnolio.glycuresis.ui.mian;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telnolio.glycuresis.R;

public class DeepLinkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_link);

    }
}
