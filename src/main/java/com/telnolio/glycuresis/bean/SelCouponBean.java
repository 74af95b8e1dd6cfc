/*
 * Wraps a single CouponInfo.Coupon given at construction and returns it unchanged from getCoupon.
 */
package com.telnolio.glycuresis.bean;

public class SelCouponBean {
    CouponInfo.Coupon coupon;

    public CouponInfo.Coupon getCoupon() {
        return coupon;
    }

    public SelCouponBean(CouponInfo.Coupon coupon) {
        this.coupon = coupon;
    }
}
