/*
 * Holds the display settings and the default selection for a region picker. Callers chain setters
 * on the nested CityPickBuilder and then call build(), which copies each builder field into a new
 * config. Setters on the config can still change single values afterwards. String getters turn
 * null into "", and the two index getters turn null into UNSET, so readers always get a value. A
 * PickType value, PRO_CITY_DIS unless changed, and a separate showDistrict flag are carried
 * through unchanged; this class does not link the two.
 */
package com.telnolio.glycuresis.customview.citypickview;

import android.content.Context;

/**
 * 地址选择器配置信息
 */
public class CityPickConfig {
    /**
     * Returned by getProvinceIndex and getCityIndex when no index was supplied; nothing else in
     * this class reads it.
     */
    public static final Integer UNSET = -1111;

    /**
     * The constructor assigns every field from the builder, so these initial values never reach a
     * built config. The builder's values win instead, e.g. showHeader comes out false and
     * defaultCity comes out "杭州".
     */
    private Context context;
    private int visibleItems = 7;
    private boolean cyclic = true;
    private boolean showHeader = true;
    private boolean showIndicator = true;
    private String cancelColor = "#000000";
    private String cancelText = "取消";
    private int cancelSize = 16;
    private String confirmColor = "#0000FF";
    private String confirmText = "确定";
    private int confirmSize = 16;
    private String titleText = "选择地区";
    private String topBgColor = "#E9E9E9";
    private String titleColor = "#585858";
    private int titleSize = 18;
    private String defaultProvince = "浙江";
    private String defaultCity = "杭州市";
    private String defaultDistrict = "滨江区";
    /**
     * Null means no index was given; the getter reports that as UNSET.
     */
    private Integer provinceIndex;
    private Integer cityIndex;
    private boolean showDistrict = true;
    public PickType type = PickType.PRO_CITY_DIS;

    /**
     * Copies all 22 fields one by one. Later builder calls reassign the builder's own fields only,
     * so a built config keeps the values it had at build time. The Context is shared by reference.
     */
    public CityPickConfig(CityPickBuilder cityPickBuilder) {
        this.context = cityPickBuilder.context;
        this.topBgColor = cityPickBuilder.topBgColor;
        this.titleText = cityPickBuilder.titleText;
        this.titleColor = cityPickBuilder.titleColor;
        this.titleSize = cityPickBuilder.titleSize;
        this.cancelColor = cityPickBuilder.cancelColor;
        this.cancelText = cityPickBuilder.cancelText;
        this.cancelSize = cityPickBuilder.cancelSize;
        this.confirmColor = cityPickBuilder.confirmColor;
        this.confirmText = cityPickBuilder.confirmText;
        this.confirmSize = cityPickBuilder.confirmSize;
        this.visibleItems = cityPickBuilder.visibleItems;
        this.cyclic = cityPickBuilder.cyclic;
        this.showIndicator = cityPickBuilder.showIndicator;
        this.showHeader = cityPickBuilder.showHeader;
        this.defaultDistrict = cityPickBuilder.defaultDistrict;
        this.defaultCity = cityPickBuilder.defaultCity;
        this.defaultProvince = cityPickBuilder.defaultProvince;
        this.type = cityPickBuilder.type;
        this.showDistrict = cityPickBuilder.showDistrict;
        this.provinceIndex = cityPickBuilder.provinceIndex;
        this.cityIndex = cityPickBuilder.cityIndex;
    }

    public enum PickType {
        PRO, PRO_CITY, PRO_CITY_DIS;
    }

    public PickType getType() {
        return type;
    }

    public boolean getShowDistrict() {
        return showDistrict;
    }

    /**
     * Defaults here are the effective defaults of a built config, since the constructor copies
     * them verbatim.
     */
    public static class CityPickBuilder {
        private Context context;
        private int visibleItems = 7;
        private boolean cyclic = true;
        /**
         * Header and indicator start off here, unlike the config's own field initializers, which
         * the constructor overwrites.
         */
        private boolean showHeader = false;
        private boolean showIndicator = false;
        private String cancelColor = "#000000";
        private String cancelText = "取消";
        private int cancelSize = 16;
        private String confirmColor = "#0000FF";
        private String confirmText = "确定";
        private int confirmSize = 16;
        private String titleText = "选择地区";
        private String topBgColor = "#E9E9E9";
        private String titleColor = "#585858";
        private int titleSize = 18;
        private String defaultProvince = "浙江";
        private String defaultCity = "杭州";
        private String defaultDistrict = "滨江区";
        private PickType type = PickType.PRO_CITY_DIS;
        private boolean showDistrict = true;
        private Integer provinceIndex;
        private Integer cityIndex;


        /**
         * Context is the only required input and is stored without any check.
         */
        public CityPickBuilder(Context context) {
            this.context = context;
        }

        public CityPickBuilder topBgColor(String topBgColor) {
            this.topBgColor = topBgColor;
            return this;
        }

        public CityPickBuilder titleColor(String titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public CityPickBuilder titleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public CityPickBuilder titleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public CityPickBuilder confirmSize(int confirmSize) {
            this.confirmSize = confirmSize;
            return this;
        }

        public CityPickBuilder confirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public CityPickBuilder confirmColor(String confirmColor) {
            this.confirmColor = confirmColor;
            return this;
        }

        public CityPickBuilder cancelColor(String cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public CityPickBuilder cancelSize(int cancelSize) {
            this.cancelSize = cancelSize;
            return this;
        }

        public CityPickBuilder cancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        /**
         * Stored as given; this class does not bound the count.
         */
        public CityPickBuilder visibleItems(int visibleItems) {
            this.visibleItems = visibleItems;
            return this;
        }

        public CityPickBuilder cyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public CityPickBuilder showHeader(boolean showHeader) {
            this.showHeader = showHeader;
            return this;
        }

        public CityPickBuilder showIndicator(boolean showIndicator) {
            this.showIndicator = showIndicator;
            return this;
        }


        public CityPickBuilder type(PickType type) {
            this.type = type;
            return this;
        }

        public CityPickBuilder defaultProvince(String defaultProvince) {
            this.defaultProvince = defaultProvince;
            return this;
        }

        public CityPickBuilder defaultCity(String defaultCity) {
            this.defaultCity = defaultCity;
            return this;
        }

        public CityPickBuilder defaultDistrict(String defaultDistrict) {
            this.defaultDistrict = defaultDistrict;
            return this;
        }

        /**
         * Independent of type(...): choosing PRO here still leaves showDistrict true unless it is
         * also set to false.
         */
        public CityPickBuilder showDistrict(boolean showDistrict) {
            this.showDistrict = showDistrict;
            return this;
        }

        /**
         * Passing null leaves the index unset, so the built config reports UNSET.
         */
        public CityPickBuilder provinceIndex(Integer provinceIndex) {
            this.provinceIndex = provinceIndex;
            return this;
        }

        public CityPickBuilder cityIndex(Integer cityIndex) {
            this.cityIndex = cityIndex;
            return this;
        }

        /**
         * Each call makes a separate config, so one builder can produce several configs, each
         * reflecting the builder state at that moment.
         */
        public CityPickConfig build() {
            return new CityPickConfig(this);
        }
    }


    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int visibleItems) {
        this.visibleItems = visibleItems;
    }


    public boolean getCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public boolean getShowHeader() {
        return showHeader;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public boolean getShowIndicator() {
        return showIndicator;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }


    /**
     * Maps null to "", e.g. after cancelColor(null) this returns "" rather than null; the same
     * rule holds for every String getter below.
     */
    public String getCancelColor() {
        return cancelColor == null ? "" : cancelColor;
    }

    public void setCancelColor(String cancelColor) {
        this.cancelColor = cancelColor;
    }

    public String getCancelText() {
        return cancelText == null ? "" : cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public int getCancelSize() {
        return cancelSize;
    }

    public void setCancelSize(int cancelSize) {
        this.cancelSize = cancelSize;
    }


    public String getConfirmColor() {
        return confirmColor == null ? "" : confirmColor;
    }

    public void setConfirmColor(String confirmColor) {
        this.confirmColor = confirmColor;
    }

    public String getConfirmText() {
        return confirmText == null ? "" : confirmText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public int getConfirmSize() {
        return confirmSize;
    }

    public void setConfirmSize(int confirmSize) {
        this.confirmSize = confirmSize;
    }


    public String getTitleText() {
        return titleText == null ? "" : titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }


    public String getTopBgColor() {
        return topBgColor == null ? "" : topBgColor;
    }

    public void setTopBgColor(String topBgColor) {
        this.topBgColor = topBgColor;
    }

    public String getTitleColor() {
        return titleColor == null ? "" : titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }


    public String getDefaultProvince() {
        return defaultProvince == null ? "" : defaultProvince;
    }

    public void setDefaultProvince(String defaultProvince) {
        this.defaultProvince = defaultProvince;
    }

    public String getDefaultCity() {
        return defaultCity == null ? "" : defaultCity;
    }

    public void setDefaultCity(String defaultCity) {
        this.defaultCity = defaultCity;
    }

    public String getDefaultDistrict() {
        return defaultDistrict == null ? "" : defaultDistrict;
    }

    public void setDefaultDistrict(String defaultDistrict) {
        this.defaultDistrict = defaultDistrict;
    }


    /**
     * Never returns null: provinceIndex(null), or no call at all, gives -1111, while
     * provinceIndex(3) gives 3.
     */
    public Integer getProvinceIndex() {
        return provinceIndex == null ? UNSET : provinceIndex;
    }

    /**
     * The primitive parameter means this setter cannot clear the index back to null, unlike
     * setCityIndex.
     */
    public void setProvinceIndex(int provinceIndex) {
        this.provinceIndex = provinceIndex;
    }

    /**
     * Same mapping as getProvinceIndex: null becomes UNSET.
     */
    public Integer getCityIndex() {
        return cityIndex == null ? UNSET : cityIndex;
    }

    /**
     * Accepts null, which makes getCityIndex report UNSET again.
     */
    public void setCityIndex(Integer cityIndex) {
        this.cityIndex = cityIndex;
    }

    /**
     * Has no effect on type; readers see the new flag through getShowDistrict only.
     */
    public void setShowDistrict(boolean showDistrict) {
        this.showDistrict = showDistrict;
    }
}
