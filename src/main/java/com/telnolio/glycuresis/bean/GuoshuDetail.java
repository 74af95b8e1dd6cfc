package com.telnolio.glycuresis.bean;

public class GuoshuDetail {
    private String energykcal;
    private String carbohydrate;
    private String protein;
    private String gi;
    private String gl;
    private String gi_level;
    private String gl_level;

    public String getEnergykcal() {
        return energykcal;
    }

    public String getCarbohydrate() {
        return carbohydrate;
    }

    public String getProtein() {
        return protein;
    }

    public String getGi() {
        return gi;
    }

    public String getGl() {
        return gl;
    }

    public String getGi_level() {
        return gi_level;
    }

    public String getGl_level() {
        return gl_level;
    }
}
