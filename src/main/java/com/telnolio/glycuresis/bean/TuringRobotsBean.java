package com.telnolio.glycuresis.bean;

public class TuringRobotsBean {
    private int type;

    public int getType() {
        return type;
    }
}
