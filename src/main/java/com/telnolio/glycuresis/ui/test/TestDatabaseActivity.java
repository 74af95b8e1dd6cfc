/*
 * Activity that only shows its layout; it has no fields or logic of its own.
 */
package com.telnolio.glycuresis.ui.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telnolio.glycuresis.R;

public class TestDatabaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_database);
    }
}
