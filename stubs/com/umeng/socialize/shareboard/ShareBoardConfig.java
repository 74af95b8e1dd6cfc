/*
 * Stand-in for Umeng Share's ShareBoardConfig: the look of the share board; here the text of its
 * cancel button.
 */
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    private String cancelText = "取消";

    /** Sets the cancel button's text. */
    public ShareBoardConfig b(String text) {
        cancelText = text;
        return this;
    }

    public String getCancelText() {
        return cancelText;
    }
}
