/*
 * Called when a notification is clicked, with a Context, a Bundle and a string.
 */
package com.telnolio.glycuresis.listener;

import android.content.Context;
import android.os.Bundle;

public interface NotificationClickListener {
    void onClickNotification(Context context, Bundle bundle, String str);
}
