package com.telnolio.glycuresis;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * Has no body of its own; all of its behavior comes from WBShareCallBackActivity.
 */
public class WBShareActivity extends WBShareCallBackActivity {

}
