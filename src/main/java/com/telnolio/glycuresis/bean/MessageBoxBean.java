package com.telnolio.glycuresis.bean;

import java.util.Date;

public class MessageBoxBean {
    private NutritionistBean nutritionistBean;
    private Date lastTime;
    private String lastMsg;

    public NutritionistBean getNutritionistBean() {
        return nutritionistBean;
    }

    public Date getLastTime() {
        return lastTime;
    }

    public String getLastMsg() {
        return lastMsg;
    }
}
