/*
 * Starts screens with a shared-element transition, and decides whether to send the user to
 * RegisteredActivity based on the login state read from User.getInstance(). When the target screen
 * depends on that state, the target Intent rides inside the RegisteredActivity Intent as an extra
 * under FINISH_LOGIN_INTENT_EXTRA. Each launch of RegisteredActivity here uses the dialog_enter
 * and activity_not_out animations, but only when the context is an Activity. For other contexts no
 * transition is set. The two shared-element helpers depend on the same "image" transition name
 * being on the view in both screens.
 */
package com.telnolio.glycuresis.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.ui.mian.part_mine.RegisteredActivity;

import java.util.Map;

public class ActivityJumper {
    /**
     * Key for the deferred target Intent inside the RegisteredActivity Intent, stored as a
     * Parcelable extra. Whatever reads it must use this same string.
     */
    public static final String FINISH_LOGIN_INTENT_EXTRA = "EXTRA_FINISH_LOGIN_INTENT";
    /**
     * Shared by setImageTransitionName and startActivityWithSharedElement. The view passed as
     * sharedElement must already carry this name.
     */
    private static final String IMAGE_TRANSITION_NAME = "image";

    /**
     * Pairs sharedElement with the "image" name in the scene-transition options bundle. Call
     * setImageTransitionName on that view beforehand.
     */
    public static void startActivityWithSharedElement(Activity activity, Intent intent, View sharedElement) {
        ActivityCompat.startActivity(activity, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedElement, IMAGE_TRANSITION_NAME).toBundle());
    }

    public static void setImageTransitionName(View imageView) {
        ViewCompat.setTransitionName(imageView, IMAGE_TRANSITION_NAME);
    }

    public static void startRegisteredActivity(Context context) {
        // overridePendingTransition must come right after startActivity to apply to this launch. A
        // non-Activity context gets the default animation.
        context.startActivity(new Intent(context, RegisteredActivity.class));
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.dialog_enter, R.anim.activity_not_out);
        }
    }

    /**
     * Copies the map entries into the Intent in three passes: booleans, then integers, then
     * strings. A null map is skipped. When the same key appears in more than one map, the last
     * write wins, so a string entry replaces an integer or boolean one with that key.
     */
    public static void startRegisteredActivityWithExtras(
            Context context,
            Map<String, Boolean> extrasForBoolean,
            Map<String, Integer> extrasForInteger,
            Map<String, String> extrasForString) {
        Intent intent = new Intent(context, RegisteredActivity.class);
        if (extrasForBoolean != null) {
            for (String key : extrasForBoolean.keySet()) {
                intent.putExtra(key, extrasForBoolean.get(key));
            }
        }
        if (extrasForInteger != null) {
            for (String key : extrasForInteger.keySet()) {
                intent.putExtra(key, extrasForInteger.get(key));
            }
        }
        if (extrasForString != null) {
            for (String key : extrasForString.keySet()) {
                intent.putExtra(key, extrasForString.get(key));
            }
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.dialog_enter, R.anim.activity_not_out);
        }
    }

    /**
     * When isLogout() is false, intentAfterLogin starts directly with no animation override.
     * Otherwise RegisteredActivity opens with intentAfterLogin attached as an extra.
     */
    public static void startActivityAfterLogin(Context context, Intent intentAfterLogin) {
        if (!User.getInstance().isLogout()) {
            context.startActivity(intentAfterLogin);
        } else {
            Intent intentLogin = new Intent(context, RegisteredActivity.class);
            intentLogin.putExtra(FINISH_LOGIN_INTENT_EXTRA, intentAfterLogin);
            context.startActivity(intentLogin);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.dialog_enter, R.anim.activity_not_out);
            }
        }
    }

    public static void startActivityAfterLogin(Context context, Map<String, Boolean> extras, Intent intentAfterLogin) {
        if (!User.getInstance().isLogout()) {
            context.startActivity(intentAfterLogin);
        } else {
            Intent intentLogin = new Intent(context, RegisteredActivity.class);
            // The extras go only on the RegisteredActivity Intent, never on intentAfterLogin. They
            // are added before FINISH_LOGIN_INTENT_EXTRA, so a caller key with that same name gets
            // overwritten.
            if (extras != null) {
                for (String key : extras.keySet()) {
                    intentLogin.putExtra(key, extras.get(key));
                }
            }
            intentLogin.putExtra(FINISH_LOGIN_INTENT_EXTRA, intentAfterLogin);
            context.startActivity(intentLogin);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.dialog_enter, R.anim.activity_not_out);
            }
        }
    }

    /**
     * This is the reverse of startActivityAfterLogin. The intent runs directly only when
     * isLogout() is true; otherwise it is routed through RegisteredActivity as an extra.
     */
    public static void startActivityRequireLogout(Context context, Intent intent) {
        if (User.getInstance().isLogout()) {
            context.startActivity(intent);
        } else {
            Intent intentLogin = new Intent(context, RegisteredActivity.class);
            intentLogin.putExtra(FINISH_LOGIN_INTENT_EXTRA, intent);
            context.startActivity(intentLogin);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.dialog_enter, R.anim.activity_not_out);
            }
        }
    }
}
