/*
 * Declares an empty class with no fields or methods.
 */
package com.telnolio.glycuresis.bean;

public class UpdateCoupon {
}
