/*
 * Stand-in for Umeng Share's Weibo callback screen, which the Weibo client returns a share result
 * to. No Weibo client answers here, so the screen has nothing to hand on and closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
