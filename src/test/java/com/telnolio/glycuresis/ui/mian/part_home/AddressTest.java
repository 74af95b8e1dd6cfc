package com.telnolio.glycuresis.ui.mian.part_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.AddressBean;
import com.telnolio.glycuresis.customview.citypickview.WheelView;
import com.telnolio.glycuresis.customview.citypickview.popup.CityPicker;
import com.telnolio.glycuresis.ui.mian.part_mine.RecipientAddressActivity;
import com.telnolio.glycuresis.utils.AppConstants;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shipping addresses: the list, adding and editing with the region picker, delete, default, picking one. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    @Rule
    public AppServerRule app = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    @Before
    public void signIn() throws Exception {
        MessagesData.signIn(app, "13800000401");
    }

    private List<Map<String, Object>> stored() {
        return app.server().records("webapp/address");
    }

    private void saveAddress(String name, String isDefault) throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("ship_name", name);
        form.put("ship_mobile", "13800001111");
        form.put("ship_area", "mainland:广东/深圳市/南山区:440305");
        form.put("ship_addr", "科技园1号");
        form.put("member_id", "");
        form.put("is_default", isDefault);
        MessagesData.postSigned(app, AppConstants.ApiUrls.SAVE_ADDRESS, form);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private AddressManageActivity openAddresses() {
        return (AddressManageActivity) driver.start(
                new Intent(RuntimeEnvironment.getApplication(), AddressManageActivity.class));
    }

    private static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    /**
     * Lets the form get the region data its picker shows: the server's, or the bundled one when
     * the server has none (AppDriver drops the picker's data of an earlier test).
     */
    private void regionsLoaded() throws Exception {
        final Field data = CityPicker.class.getDeclaredField("cityData");
        data.setAccessible(true);
        driver.until(() -> data.get(CityPicker.getInstance()) != null);
    }

    private static void save(AddNewAddressActivity form) {
        AppDriver.click(form.findViewById(R.id.btn_save));
    }

    @Test
    public void anAddressIsAddedWithTheRegionPicker() throws Exception {
        final AddressManageActivity addresses = openAddresses();
        driver.run(500);
        assertEquals(0, MessagesData.rows(addresses.findViewById(R.id.recyclerview)));

        addresses.findViewById(R.id.add_address).performClick();
        AddNewAddressActivity form = driver.until(AddNewAddressActivity.class);
        ((EditText) form.findViewById(R.id.et_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800001111");
        regionsLoaded();
        form.findViewById(R.id.ll_area).performClick();
        View picker = popup();
        ((WheelView) picker.findViewById(R.id.id_province)).setCurrentItem(2);
        picker.findViewById(R.id.tv_confirm).performClick();
        assertEquals("浙江杭州市上城区", text(form.getWindow().getDecorView(), R.id.et_area));
        ((EditText) form.findViewById(R.id.et_detail_address)).setText("文一路1号");
        save(form);

        driver.until(() -> stored().size() == 1);
        assertEquals("mainland:浙江/杭州市/上城区:330102", stored().get(0).get("ship_area"));
        // The first address is the default one.
        assertEquals("true", stored().get(0).get("is_default"));
        driver.until(() -> MessagesData.rows(addresses.findViewById(R.id.recyclerview)) == 1);
        ViewGroup row = MessagesData.row(addresses.findViewById(R.id.recyclerview), 0);
        assertEquals("张三", text(row, R.id.tv_name));
        assertEquals("138****1111", text(row, R.id.tv_phone_number));
        assertEquals("浙江杭州市上城区文一路1号", text(row, R.id.tv_address));
        assertEquals(View.VISIBLE, row.findViewById(R.id.acquiescence).getVisibility());
    }

    @Test
    public void theFormsEmptyOrWrongFieldsAreCaughtBeforeSaving() throws Exception {
        AddNewAddressActivity form = (AddNewAddressActivity) driver.start(new Intent(RuntimeEnvironment.getApplication(),
                AddNewAddressActivity.class).putExtra("size", 0).putExtra("type", 1));
        regionsLoaded();
        save(form);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_name)).setText("张三");
        save(form);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_phone)).setText("1380000");
        save(form);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800001111");
        save(form);
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.ll_area).performClick();
        popup().findViewById(R.id.tv_confirm).performClick();
        save(form);
        assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
        driver.run(500);
        assertTrue(stored().isEmpty());
    }

    @Test
    public void anAddressIsMadeTheDefaultDeletedAndEdited() throws Exception {
        saveAddress("张三", "1");
        saveAddress("李四", "0");
        final AddressManageActivity addresses = openAddresses();
        final View list = addresses.findViewById(R.id.recyclerview);
        driver.until(() -> MessagesData.rows(list) == 2);

        MessagesData.row(list, 1).findViewById(R.id.rb_address).performClick();
        driver.until(() -> "true".equals(stored().get(1).get("is_default")));
        assertEquals("false", stored().get(0).get("is_default"));

        MessagesData.row(list, 0).findViewById(R.id.rl_delete).performClick();
        driver.dialog().findViewById(R.id.yes).performClick();
        driver.until(() -> stored().size() == 1);
        assertEquals("李四", stored().get(0).get("ship_name"));
        driver.until(() -> MessagesData.rows(list) == 1);

        MessagesData.row(list, 0).findViewById(R.id.rl_edit).performClick();
        AddNewAddressActivity form = driver.until(AddNewAddressActivity.class);
        EditText name = form.findViewById(R.id.et_name);
        assertEquals("李四", name.getText().toString());
        name.setText("李四娘");
        save(form);
        driver.until(() -> "李四娘".equals(stored().get(0).get("ship_name")));
        assertEquals(1, stored().size());
    }

    @Test
    public void anAddressIsPickedForTheOrder() throws Exception {
        saveAddress("张三", "1");
        final SelectAddressActivity select = (SelectAddressActivity) driver.start(new Intent(
                RuntimeEnvironment.getApplication(), SelectAddressActivity.class).putExtra("addressId", "0"));
        driver.until(() -> MessagesData.rows(select.findViewById(R.id.recyclerview)) == 1);

        MessagesData.row(select.findViewById(R.id.recyclerview), 0).performClick();
        driver.until(select::isFinishing);
        assertEquals(1, shadowOf(select).getResultCode());
        AddressBean.ResultBean.AddrListBean picked = (AddressBean.ResultBean.AddrListBean)
                shadowOf(select).getResultIntent().getSerializableExtra("address");
        assertEquals(String.valueOf(stored().get(0).get("id")), picked.getShip_id());
        assertEquals("张三", picked.getShip_name());
    }

    @Test
    public void thePointsExchangeRegionPopupReadsTheBundledRegions() throws Exception {
        RecipientAddressActivity recipient = (RecipientAddressActivity) driver.start(
                new Intent(RuntimeEnvironment.getApplication(), RecipientAddressActivity.class));
        recipient.findViewById(R.id.tv_address).performClick();
        View picker = popup();
        // The bundled data's default region is chosen; moving the province moves the city.
        ((WheelView) picker.findViewById(R.id.province_wheel)).setCurrentItem(0);
        picker.findViewById(R.id.confirm_button).performClick();
        assertEquals("北京 北京市 东城区", text(recipient.getWindow().getDecorView(), R.id.tv_address));
    }
}
