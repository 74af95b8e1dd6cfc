/*
 * Stand-in for Alibaba auth's Session: a Taobao user's session.
 */
package com.ali.auth.third.core.model;

public class Session {
}
