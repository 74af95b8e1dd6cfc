package com.telnolio.glycuresis.ui.mian.part_mine.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.OperationDialog;
import com.telnolio.glycuresis.ui.mian.part_mine.device.hypogly_cooker.HypoglycemicRiceCookerActivity;
import com.telnolio.glycuresis.utils.ByteUtil;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Recipes and the cooking preference: the cooker's preference read from it, the recipes of the
 * cooker, one of them sent to it as its new preference.
 */
@RunWith(RobolectricTestRunner.class)
public class CookPreferTest {
    @Rule
    public AppServerRule server = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();
    @Rule
    public CookerDevice cooker = new CookerDevice();

    @Test
    public void theCookersPreferenceIsReadAndARecipeBecomesTheNewOne() throws Exception {
        CookerDevice.post(server.server(), "/webapp/Cookindex/add", null, "{\"name\": \"杂粮饭\", \"tag\": \"5\","
                + " \"abstract\": \"糙米与燕麦\", \"allenergykcal\": 320, \"image_id_cover\": \"\","
                + " \"equipment\": [{\"id\": \"11\", \"code\": \"0a0b0c\"}], \"imageList\": [],"
                + " \"cookList\": {\"name\": \"杂粮饭\", \"abstract\": \"糙米与燕麦\", \"allenergykcal\": 320,"
                + " \"hypoglycemic\": 30, \"remarks\": \"提前浸泡\"}, \"calories_pre100\": \"116\","
                + " \"ingredient\": [{\"ingredient_id\": 1, \"ingredient_name\": \"糙米\", \"ingredient_weight\": \"100\"}],"
                + " \"calories_sum\": \"320\", \"stepList\": [{\"image_url\": \"\", \"brief\": \"洗米\"}]}");
        HypoglycemicRiceCookerActivity panel = cooker.openCooker(server, driver, "13800000401");

        // Low-sugar cooking first asks the cooker for its preference (0x11).
        AppDriver.click(panel.findViewById(R.id.linear_do_hy_cook));
        final OperationDialog sheet = (OperationDialog) driver.dialog();
        driver.until(() -> !cooker.receivedCommands(0x11).isEmpty());
        byte[] name = new byte[20];
        byte[] text = ByteUtil.stringToBytes("杂粮饭");
        System.arraycopy(text, 0, name, 0, text.length);
        byte[] answer = new byte[21];
        answer[0] = 0x05;
        System.arraycopy(name, 0, answer, 1, 20);
        cooker.sends(0x11, answer);
        driver.until(() -> "杂粮饭".contentEquals(((TextView) sheet.findViewById(R.id.tv_prefer_name)).getText()));

        sheet.findViewById(R.id.tv_change_prefer).performClick();
        CookPreferActivity recipes = driver.until(CookPreferActivity.class);
        final RecyclerView list = (RecyclerView) recipes.findViewById(R.id.recyclerview);
        driver.until(() -> list.getAdapter().getItemCount() == 1);
        driver.run(200);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        final CookPreferDetailActivity detail = driver.until(CookPreferDetailActivity.class);
        driver.until(() -> "杂粮饭".contentEquals(((TextView) detail.findViewById(R.id.tv_vegetable_name)).getText()));
        AppDriver.click(detail.findViewById(R.id.btn_set_prefer));

        // 0x13 sets the preference: its name, the recipe's code for the cooker, 320 kcal, 30 %.
        driver.until(() -> !cooker.receivedCommands(0x13).isEmpty());
        byte[] sent = cooker.lastReceived();
        assertEquals(0x05, sent[8]);
        assertArrayEquals(text, Arrays.copyOfRange(sent, 9, 9 + text.length));
        assertArrayEquals(new byte[]{0x0a, 0x0b, 0x0c}, Arrays.copyOfRange(sent, 29, 32));
        assertArrayEquals(new byte[]{0x01, 0x40, 30}, Arrays.copyOfRange(sent, 129, 132));

        cooker.sends(0x13, (byte) 0x05);
        driver.until(() -> "设置偏好成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!detail.progressDialog.isShowing());
    }
}
