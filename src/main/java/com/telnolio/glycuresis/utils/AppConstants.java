package com.telnolio.glycuresis.utils;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.DeviceBean;
import com.telnolio.glycuresis.bean.RiceTypeBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局常量与运行时共享的值: the server's URLs, the glucose and meal constants, and values the
 * screens hand to each other.
 */
public class AppConstants {

    /** Screen width in pixels, measured by WelcomeActivity and the goods screens. */
    public static int screenWidth;
    /** Screen height in pixels. */
    public static int screenHeight;
    /** Which payment is running: 0 an expert service (PayWayActivity), 1 a mall order (PayOrderActivity). */
    public static int lastSportCount;
    /** Order number of the service payment in progress. */
    public static String lastGlucoseRecord = "";
    /** The lowest version code the server still serves (min_code). */
    public static int notifyCount;
    /** Set by a first login or registration, for the screens that follow it. */
    public static boolean isFirstLaunch;
    /** Whether a push notification opens the app through WelcomeActivity. */
    public static boolean isNotifyEnabled;

    /** Glucose target range in mmol/L: {low, high}. */
    public static final float[] DEFAULT_TARGETS = {4.4f, 10.0f};
    /** Extra entries of the weight picker's first column. */
    public static final String[] GLUCOSE_OPTIONS_LOW = {};
    /** The server's keys of the glucose time slots, in the order of the slot tabs. */
    public static final String[] MEAL_PERIOD_KEYS = {"morning", "beforeBreakfast", "afterBreakfast",
            "beforeLunch", "afterLunch", "beforeDinner", "afterDinner", "beforeSleep", "random"};
    /** Labour intensities, lightest first: the row of HealthCalc's intake table. */
    public static final List<String> LABOUR_STATUS_NAMES = Arrays.asList("休息状态", "轻体力劳动",
            "中体力劳动", "重体力劳动");
    /**
     * The rice types of the low-sugar rice cooker: the byte the cooker takes for each (and reports
     * back, see HypoglyCookerDevice.getRiceName) and its sugar cut rate in percent.
     */
    public static final List<RiceTypeBean> RICE_TYPES = new ArrayList<>(Arrays.asList(
            new RiceTypeBean(R.mipmap.ic_fun_hy_rice, "东北大米", false, (byte) 25, (byte) 0x01),
            new RiceTypeBean(R.mipmap.ic_fun_hy_rice, "珍珠米", false, (byte) 22, (byte) 0x02),
            new RiceTypeBean(R.mipmap.ic_fun_hy_rice, "丝苗米", false, (byte) 20, (byte) 0x33),
            new RiceTypeBean(R.mipmap.ic_fun_hy_rice, "泰国香米", false, (byte) 18, (byte) 0x34)));

    /**
     * 服务器接口地址
     */
    public static class ApiUrls {
        private static final String MALL = "https://api.mall.example/webapp";

        /** Prefix of the push alias, followed by the mobile number. */
        public static final String ALIAS_PREFIX = "glycuresis_";
        /** Base of the app's web pages. */
        public static final String WEB_BASE_URL = "https://h5.app.example";
        public static final String ARTICLE_URL = WEB_BASE_URL;

        public static final String CITY_DATA = "https://api.app.example/webapp/Area/lists";
        public static final String cityList = CITY_DATA;

        public static final String MALL_CATEGORY_LIST = MALL + "/Category/lists";
        public static final String mallCateList = MALL_CATEGORY_LIST;
        public static final String GOODS_LIST = MALL + "/Goods/lists";
        public static final String mallGoodsList = GOODS_LIST;
        public static final String GOODS_DETAIL = MALL + "/Goods/detail";
        public static final String goodsDetailUrl = GOODS_DETAIL;
        public static final String PRODUCT_BASIC_INFO = MALL + "/Goods/info";
        public static final String PRODUCT_SPEC_INFO = MALL + "/Goods/spec_info";

        public static final String CART_LIST = MALL + "/Cart/lists";
        public static final String cartListUrl = CART_LIST;
        public static final String ADD_CART = MALL + "/Cart/add";
        public static final String addCartUrl = ADD_CART;
        public static final String CART_NUM = MALL + "/Cart/count";
        public static final String cartTotalNum = CART_NUM;
        public static final String CART_UPDATE_NUM = MALL + "/Cart/update_num";
        public static final String CART_CHANGE_SPEC = MALL + "/Cart/update_spec";
        public static final String CART_SELECT = MALL + "/Cart/update_select";
        public static final String CART_DELETE = MALL + "/Cart/delete";
        public static final String CART_CHECKOUT = MALL + "/Cart/checkout";
        public static final String CART_TO_FAVORITES = MALL + "/Collection/add_from_cart";
        public static final String BUY_NOW = MALL + "/Cart/fast_buy";
        public static final String fastBuyUrl = BUY_NOW;
        public static final String FAST_BUY_UPDATE_NUM = MALL + "/Cart/fast_buy_update_num";

        public static final String COLLECTION_LIST = MALL + "/Collection/lists";
        public static final String COLLECT_GOODS = MALL + "/Collection/add";
        public static final String DELETE_COLLECTION = MALL + "/Collection/delete";
        public static final String DELETE_COLLECTIONS = MALL + "/Collection/delete_all";

        public static final String ADDRESS_LIST = MALL + "/Address/lists";
        public static final String SAVE_ADDRESS = MALL + "/Address/save";
        public static final String SET_DEFAULT_ADDRESS = MALL + "/Address/set_default";
        public static final String DELETE_ADDRESS = MALL + "/Address/delete";

        public static final String COUPON_LIST = MALL + "/Coupon/lists";
        public static final String couponList = COUPON_LIST;
        public static final String mallCouponList = COUPON_LIST;
        public static final String ORDER_COUPON_LIST = MALL + "/Coupon/order_lists";
        public static final String RECEIVE_COUPON = MALL + "/Coupon/receive";
        public static final String receiveCoupon = RECEIVE_COUPON;
        public static final String receiveCouponUrl = RECEIVE_COUPON;
        public static final String EXCHANGE_COUPON = MALL + "/Coupon/exchange";
        public static final String couponCodeUrl = EXCHANGE_COUPON;
        public static final String redeemCouponCode = EXCHANGE_COUPON;
        public static final String USE_COUPON = MALL + "/Coupon/use";

        public static final String CREATE_ORDER = MALL + "/Order/add";
        public static final String COMPLETE_ORDER = MALL + "/Order/complete";
        public static final String ORDER_LIST = MALL + "/Order/lists";
        public static final String ORDER_COUNT_URL = MALL + "/Order/count";
        public static final String ORDER_DETAIL = MALL + "/Order/detail";
        public static final String ORDER_PAY = MALL + "/Order/pay";
        public static final String ORDER_UPDATE_STATUS = MALL + "/Order/update_status";
        public static final String UPDATE_ORDER_STATUS = ORDER_UPDATE_STATUS;
        public static final String CONFIRM_RECEIPT = MALL + "/Order/confirm_receipt";
        public static final String ORDER_CONFIRM_RECEIPT = CONFIRM_RECEIPT;
        public static final String DELETE_ORDER = MALL + "/Order/delete";
        public static final String ORDER_DELETE = DELETE_ORDER;
        public static final String BUY_AGAIN = MALL + "/Order/buy_again";
        public static final String ORDER_BUY_AGAIN = BUY_AGAIN;
        public static final String CHECK_LOGISTICS = MALL + "/Logistics/detail";

        /** Where a finished payment is reported. */
        public static final String alipayUrl = "https://api.health-app.example/webapp/ali_pay/syncOrderStatus";
        public static final String wechatPayUrl = "https://api.health-app.example/webapp/wx_app_pay/syncOrderStatus";
    }

    /**
     * 智能设备: the known products by product id, and the product being added.
     */
    public static class DeviceConstants {
        /** The products the app adds and controls, by product id: the low-sugar rice cooker, two models. */
        public static final Map<String, DeviceBean> DEVICE_MAP = new LinkedHashMap<>();
        public static final Map<String, DeviceBean> deviceMap = DEVICE_MAP;
        public static final Map<String, DeviceBean> deviceBeans = DEVICE_MAP;
        public static final List<DeviceBean> allProduct = new ArrayList<>();
        /** Product id of the device being added. */
        public static String PID = "";
        public static String selectedProductId = "";

        static {
            DEVICE_MAP.put("1607d2b1a4bdd8001607d2b1a4bdd801", new DeviceBean("降糖电饭煲", 1,
                    "1607d2b1a4bdd8001607d2b1a4bdd801", R.mipmap.ic_s_hypoglycemic_rice_cooker,
                    R.mipmap.add_dev2_wifi_light, "降糖饭、蒸煮、煲汤、云菜谱"));
            DEVICE_MAP.put("1607d2b1a4bdd8001607d2b1a4bdd801_2", new DeviceBean("降糖电饭煲二代", 2,
                    "1607d2b1a4bdd8001607d2b1a4bdd801_2", R.mipmap.ic_s_hypoglycemic_rice_cooker,
                    R.mipmap.add_dev2_wifi_light, "降糖饭、煮饭、保温"));
            allProduct.addAll(DEVICE_MAP.values());
        }
    }
}
