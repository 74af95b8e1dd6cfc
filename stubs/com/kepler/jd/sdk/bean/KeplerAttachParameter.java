/*
 * Stand-in for JD Kepler's KeplerAttachParameter: extra parameters of a page opened in the JD app.
 */
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
}
