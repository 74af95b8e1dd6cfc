package com.telnolio.glycuresis.bean;

public class TuringRobotsBean {
    private int type;
    /** 对话内容 */
    public String text;

    /**
     * type is ChatListAdapter.TYPE_IN for a robot answer and TYPE_OUT for the user's own words.
     */
    public TuringRobotsBean(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public int getType() {
        return type;
    }
}
