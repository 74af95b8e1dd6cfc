package com.telnolio.glycuresis;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.citypickview.popup.CityPicker;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app's screens as the device would: starts the activities the app starts (a singleTask
 * one that is already open gets the intent), closes the ones that finish, answers permission
 * requests as a person tapping "allow", and lets time pass so the app's timers and its requests to
 * the server stand-in come back. Screens outside the app (system settings) are noted and skipped.
 */
public class AppDriver extends ExternalResource {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> outside = new ArrayList<>();
    private final Map<Activity, ShadowActivity.PermissionsRequest> answered = new HashMap<>();

    /**
     * A fresh device for each test: the state the app keeps in static fields from an earlier test
     * (xUtils' application and the time of the last click it passed on, the signed-in user, the
     * region picker's data, the chat login) is dropped.
     */
    @Override
    protected void before() throws Exception {
        Field xApp = Class.forName("org.xutils.x$Ext").getDeclaredField("app");
        xApp.setAccessible(true);
        xApp.set(null, app);
        forgetLastClick();
        User.setUser(null);
        // The region picker keeps the region data the address form last loaded.
        Field regions = CityPicker.class.getDeclaredField("instance");
        regions.setAccessible(true);
        regions.set(null, null);
        // The chat accounts live with the server stand-in, which each test starts anew.
        Field chatAccounts = EMClient.class.getDeclaredField("accounts");
        chatAccounts.setAccessible(true);
        ((Map<?, ?>) chatAccounts.get(EMClient.getInstance())).clear();
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Lets the answers still on their way come back to their screens, closes the screens still
     * open, and signs out the user the test signed in.
     */
    @Override
    protected void after() {
        try {
            AppServerRule.settle();
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            while (!stack.isEmpty()) {
                ActivityController<? extends Activity> controller = stack.remove(stack.size() - 1);
                controller.pause().stop().destroy();
            }
            User.setUser(null);
        }
    }

    /**
     * xUtils passes on no click that comes within 300 ms of the last one it passed on, by the app's
     * clock, which starts anew with each test: the last click is put 300 ms before now, so that the
     * test's first click is passed on.
     */
    public static void forgetLastClick() {
        Class<?> events = ReflectionHelpers.loadClass(AppDriver.class.getClassLoader(), "org.xutils.view.EventListenerManager$DynamicHandler");
        ReflectionHelpers.setStaticField(events, "lastClickTime", SystemClock.uptimeMillis() - 300);
    }

    /** Taps the view as a person does, a moment after the last tap, with nothing else run first. */
    public static boolean click(View view) {
        forgetLastClick();
        return view.performClick();
    }

    /** Starts the manifest's launcher activity, as the home screen does. */
    public Activity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launcher);
    }

    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            stack.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity on top. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The open activity of the given type, or null. */
    public <T extends Activity> T opened(Class<T> type) {
        for (ActivityController<? extends Activity> controller : stack) {
            if (type.isInstance(controller.get())) {
                return type.cast(controller.get());
            }
        }
        return null;
    }

    /** The dialog showing over the screen on top (not one of a screen under it), or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof ProgressDialog) && (!(owner instanceof Activity) || !covered((Activity) owner))) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Whether a screen that is not closing lies over the given one (or it is closed). */
    private boolean covered(Activity screen) {
        for (int i = stack.size() - 1; i >= 0 && stack.get(i).get() != screen; i--) {
            if (!stack.get(i).get().isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /** Intents the app sent to screens outside it. */
    public List<Intent> outside() {
        return outside;
    }

    /** Lets the given time pass on the app's clock, following the app from screen to screen. */
    public void run(long millis) throws InterruptedException {
        for (long passed = 0; passed < millis; passed += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
        }
    }

    /** Lets time pass until the condition holds; fails after a minute of the app's time. */
    public void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; !condition.call(); i++) {
            if (i == 600) {
                fail("the app did not get there; on screen: " + describe());
            }
            run(100);
        }
    }

    /** Lets time pass until the given activity is on top, and returns it. */
    public <T extends Activity> T until(final Class<T> type) throws Exception {
        until(() -> type.isInstance(top()));
        return type.cast(top());
    }

    private void follow() {
        // Robolectric hands the last started first: they are followed in the order the app started them.
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(0, next);
        }
        for (Intent next : started) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                continue; // answered below, as a person tapping "allow"
            }
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                outside.add(next);
                continue;
            }
            ActivityController<? extends Activity> open = find(next.getComponent().getClassName());
            if (open != null && isSingleTask(open.get())) {
                // singleTask: the activities above it close and it gets the intent.
                while (stack.get(stack.size() - 1) != open) {
                    close(stack.get(stack.size() - 1));
                }
                open.newIntent(next);
            } else {
                if (!stack.isEmpty()) {
                    stack.get(stack.size() - 1).pause();
                }
                start(next);
            }
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            if (controller.get().isFinishing()) {
                close(controller);
            }
        }
        Activity top = top();
        if (top != null) {
            answerPermissions(top);
        }
    }

    private ActivityController<? extends Activity> find(String className) {
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get().getClass().getName().equals(className)) {
                return controller;
            }
        }
        return null;
    }

    private boolean isSingleTask(Activity activity) {
        try {
            return app.getPackageManager().getActivityInfo(activity.getComponentName(), 0).launchMode
                    == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void close(ActivityController<? extends Activity> controller) {
        boolean wasTop = controller == stack.get(stack.size() - 1);
        stack.remove(controller);
        controller.pause().stop().destroy();
        if (wasTop && !stack.isEmpty()) {
            stack.get(stack.size() - 1).restart().resume();
        }
    }

    private void answerPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || answered.get(activity) == request) {
            return;
        }
        answered.put(activity, request);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * A memory card in the phone, with the DCIM folder where the camera keeps its photos. The
     * FileProvider's roots, which it keeps in a static field, are read again from this card.
     */
    public static void insertCard() throws ReflectiveOperationException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * The camera app, once the screen has asked for a photo: it writes one where the screen said
     * (EXTRA_OUTPUT) and hands back RESULT_OK.
     */
    public void takePhoto(Activity screen) throws Exception {
        until(() -> !outside.isEmpty() && MediaStore.ACTION_IMAGE_CAPTURE.equals(outside.get(outside.size() - 1).getAction()));
        Intent camera = outside.get(outside.size() - 1);
        try (OutputStream photo = app.getContentResolver().openOutputStream(
                (android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** The screen made again from its saved state, as after the system ended it behind another app. */
    public Activity recreate(Activity screen) {
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get() == screen) {
                return controller.recreate().get();
            }
        }
        throw new AssertionError("not open: " + screen);
    }

    /** The screen's name and title, and the texts a person sees on it and on its dialog. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        if (top == null) {
            return "(no screen)";
        }
        out.append("Screen: ").append(top.getClass().getSimpleName()).append(" \u2014 ").append(top.getTitle()).append('\n');
        texts(top.getWindow().getDecorView(), out);
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("Dialog: ").append(dialog.getClass().getSimpleName()).append('\n');
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    /** The visible texts of a view tree, one a line. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void texts(View root, StringBuilder out) {
        for (String text : visibleTexts(root)) {
            out.append("  ").append(text).append('\n');
        }
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (textView.getTransformationMethod() != null) {
                text = textView.getTransformationMethod().getTransformation(text, textView);
            }
            if (text.length() == 0 && view instanceof EditText && textView.getHint() != null) {
                texts.add("[" + textView.getHint() + "]");
            } else if (text.length() > 0 && textView.getCurrentTextColor() != Color.TRANSPARENT) {
                texts.add(text.toString());
            }
        } else if (view.getContentDescription() != null && !(view instanceof ViewGroup)) {
            texts.add("(" + view.getContentDescription() + ")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen, with its dialog over it, to a PNG. */
    public void screenshot(File file) throws IOException {
        View screen = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
