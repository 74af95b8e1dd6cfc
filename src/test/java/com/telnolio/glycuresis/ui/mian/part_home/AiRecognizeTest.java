package com.telnolio.glycuresis.ui.mian.part_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.content.DialogInterface;
import android.widget.TextView;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.CameraSurfaceView;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The AI food camera: a photo taken or picked, then what the recognition service makes of it. */
@RunWith(RobolectricTestRunner.class)
public class AiRecognizeTest {
    private static final String RECOGNITION = "https://aip.baidubce.com/rest/2.0/image-classify/";

    @Rule
    public AppServerRule app = new AppServerRule();

    @Before
    public void setUp() throws Exception {
        FoodData.useThisTestsApplication();
    }

    @Test
    public void aPhotoTakenGoesToRecognition() {
        Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), AIRecognizeCameraActivity.class).putExtra("recognize_classify", 2);
        AIRecognizeCameraActivity camera = Robolectric.buildActivity(AIRecognizeCameraActivity.class, fromHome).setup().get();
        CameraSurfaceView preview = camera.findViewById(R.id.camera_surface_view);
        preview.surfaceCreated(preview.getHolder());

        camera.findViewById(R.id.layout_take_picture).performClick();
        Intent toResult = shadowOf(camera).getNextStartedActivity();
        assertEquals(AIRecognizeResultActivity.class.getName(), toResult.getComponent().getClassName());
        assertEquals(2, toResult.getIntExtra("recognize_classify", 0));
        assertEquals(true, new File(toResult.getStringExtra("ai_recognize")).exists());
    }

    @Test
    public void aPhotoPickedFromTheAlbumGoesToRecognition() {
        Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), AIRecognizeCameraActivity.class).putExtra("recognize_classify", 1);
        AIRecognizeCameraActivity camera = Robolectric.buildActivity(AIRecognizeCameraActivity.class, fromHome).setup().get();
        camera.findViewById(R.id.layout_photo_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A photo in the phone's gallery, as the picker hands it back.
        ContentValues dish = new ContentValues();
        dish.put(MediaStore.Images.Media.DISPLAY_NAME, "dish.jpg");
        Uri photo = camera.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, dish);
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Intent toResult = shadowOf(camera).getNextStartedActivity();
        assertEquals(AIRecognizeResultActivity.class.getName(), toResult.getComponent().getClassName());
        // The photo's file, as the gallery keeps it.
        String file = new File(toResult.getStringExtra("ai_recognize")).getName();
        assertTrue(file, file.startsWith("dish") && file.endsWith(".jpg"));
        assertEquals(1, toResult.getIntExtra("recognize_classify", 0));
        assertEquals(true, camera.isFinishing());
    }

    @Test
    public void aPickedPhotoTheGalleryDoesNotHoldLeavesTheCameraOpen() {
        AIRecognizeCameraActivity camera = Robolectric.buildActivity(AIRecognizeCameraActivity.class).setup().get();
        camera.findViewById(R.id.layout_photo_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        shadowOf(camera).clearNextStartedActivities();

        Uri gone = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "4242");
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(gone));
        assertNull(shadowOf(camera).getNextStartedActivity());
        assertFalse(camera.isFinishing());
    }

    @Test
    public void aDishIsNamedWithItsCalories() throws Exception {
        FoodData.post(app, RECOGNITION + "v2/add", new JSONObject().put("name", "红烧肉").put("calorie", "320"));
        AIRecognizeResultActivity result = recognize(2);
        final TextView name = result.findViewById(R.id.tv_picture);
        app.await(() -> "红烧肉".contentEquals(name.getText()));
        assertEquals("320", ((TextView) result.findViewById(R.id.tv_food_calorie)).getText().toString());
    }

    @Test
    public void theOtherKindOfRecognitionOpensTheCameraForIt() throws Exception {
        FoodData.post(app, RECOGNITION + "v2/add", new JSONObject().put("name", "红烧肉").put("calorie", "320"));
        AIRecognizeResultActivity result = recognize(2);
        final TextView name = result.findViewById(R.id.tv_picture);
        app.await(() -> "红烧肉".contentEquals(name.getText()));

        AppDriver.click(result.findViewById(R.id.iv_right));
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_classify_guoshu).performClick();
        Intent toCamera = shadowOf(result).getNextStartedActivity();
        assertEquals(AIRecognizeCameraActivity.class.getName(), toCamera.getComponent().getClassName());
        assertEquals(1, toCamera.getIntExtra("recognize_classify", 0));
    }

    @Test
    public void anIngredientIsLookedUpInTheFoodDatabase() throws Exception {
        FoodData.fruitAndApple(app);
        FoodData.post(app, RECOGNITION + "v1/classify/add", new JSONObject().put("name", "苹果"));
        AIRecognizeResultActivity result = recognize(1);
        final TextView gi = result.findViewById(R.id.tv_gi_index);
        app.await(() -> "36".contentEquals(gi.getText()));
        assertEquals("苹果", ((TextView) result.findViewById(R.id.tv_picture)).getText().toString());
        assertEquals("52", ((TextView) result.findViewById(R.id.tv_food_calorie)).getText().toString());
    }

    @Test
    public void whatIsNoIngredientFailsAndGoesBackToTheCamera() throws Exception {
        FoodData.post(app, RECOGNITION + "v1/classify/add", new JSONObject().put("name", "非果蔬食材"));
        AIRecognizeResultActivity result = recognize(1);
        app.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "识别失败,请重试!".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent back = shadowOf(result).getNextStartedActivity();
        assertEquals(AIRecognizeCameraActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("recognize_classify", 0));
    }

    /** The result screen as the camera opens it, with a photo file. */
    private AIRecognizeResultActivity recognize(int classify) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AIRecognizeResultActivity.class)
                .putExtra("ai_recognize", photo.getPath()).putExtra("recognize_classify", classify);
        return Robolectric.buildActivity(AIRecognizeResultActivity.class, intent).setup().get();
    }
}
