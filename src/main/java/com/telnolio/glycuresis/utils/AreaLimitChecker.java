/*
 * Decides whether an address may be shipped to by matching its ship code against an allowed list.
 * A null or empty list allows every address, while a null address or one with an empty ship area
 * is refused before any matching.
 */
package com.telnolio.glycuresis.utils;

import android.text.TextUtils;

import com.telnolio.glycuresis.bean.AddressBean;

import java.util.List;

/**
 * 类描述：区域限制校验类
 */
public class AreaLimitChecker {
    public static boolean isShipCodeAllowed(AddressBean.ResultBean.AddrListBean addrListBean, List<String> areaList) {
        if (areaList == null || areaList.size() == 0) {
            return true;
        }
        if (addrListBean == null || TextUtils.isEmpty(addrListBean.getShip_area())) {
            return false;
        }
        for (String ship_code : areaList) {
            if (ship_code.equals(addrListBean.getShip_code())) {
                return true;
            }
        }
        return false;
    }
}
