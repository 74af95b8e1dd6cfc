package com.telnolio.glycuresis.ui.mian.part_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.ui.mian.shopping_mall.GoodInfoActivity;
import com.telnolio.glycuresis.widget.dialog.PosterDialog;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The landing page of a topic link: its goods to buy, or its poster to sign up. */
@RunWith(RobolectricTestRunner.class)
public class LandPageTest {
    @Rule
    public AppServerRule app = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    private LandPageActivity open(int type, String info) throws Exception {
        String id = FoodData.post(app, "http://api.sugarcare.example/webapp/land_page/add", new JSONObject()
                .put("name", "无糖月饼节").put("type", type).put("info", info)
                .put("img_top", "").put("video", "").put("img_video", "").put("img_bottom", "")).get("id").toString();
        // As a topic link (LinkRouter, kinds 8 and 9) opens it.
        LandPageActivity.start(RuntimeEnvironment.getApplication(), id);
        return driver.until(LandPageActivity.class);
    }

    @Test
    public void aGoodsPageSellsItsGoods() throws Exception {
        final LandPageActivity page = open(1, "88");
        final Button buy = page.findViewById(R.id.btn_confirm);
        driver.until(buy::isEnabled);
        assertEquals("无糖月饼节", ((TextView) page.findViewById(R.id.tv_center)).getText().toString());
        assertEquals("点击购买", buy.getText().toString());

        buy.performClick();
        assertEquals("88", driver.until(GoodInfoActivity.class).getIntent().getStringExtra("product_id"));
    }

    @Test
    public void aSignUpPageShowsItsPoster() throws Exception {
        final LandPageActivity page = open(2, "http://img.example/poster.png");
        final Button signUp = page.findViewById(R.id.btn_confirm);
        driver.until(signUp::isEnabled);
        assertEquals("点击报名", signUp.getText().toString());

        signUp.performClick();
        driver.until(() -> driver.dialog() instanceof PosterDialog);
    }

    @Test
    public void aPageTheServerDoesNotKnowCannotBeBought() throws Exception {
        LandPageActivity.start(RuntimeEnvironment.getApplication(), "404");
        LandPageActivity page = driver.until(LandPageActivity.class);
        driver.until(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.findViewById(R.id.btn_confirm).isEnabled());
        assertTrue(((TextView) page.findViewById(R.id.tv_center)).getText().length() == 0);
    }
}
