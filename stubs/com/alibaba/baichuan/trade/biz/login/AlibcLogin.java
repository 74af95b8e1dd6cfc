/*
 * Stand-in for Alibaba Baichuan's AlibcLogin: a Taobao login goes through the Taobao app, which is
 * not installed here, so login reports that through the callback, nobody is ever logged in and
 * there is no session.
 */
package com.alibaba.baichuan.trade.biz.login;

import com.ali.auth.third.core.model.Session;

public class AlibcLogin {
    private static final AlibcLogin instance = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return instance;
    }

    public Boolean isLogin() {
        return false;
    }

    public Session getSession() {
        return null;
    }

    public void showLogin(AlibcLoginCallback callback) {
        callback.onFailure(-1, "未安装淘宝客户端");
    }

    public void logout(AlibcLoginCallback callback) {
        callback.onFailure(-1, "未登录");
    }
}
