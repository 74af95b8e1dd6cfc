/*
 * Holds one pie-chart slice: a float value and an Integer color, both fixed at construction, plus
 * a times count that stays settable.
 */
package com.telnolio.glycuresis.bean;

public class PieChartDataBean {

    private float value;
    private Integer color;
    private int times;

    /**
     * Leaves times at 0 until setTimes runs; color may be null.
     */
    public PieChartDataBean(float value,Integer color){
        this.value = value;
        this.color = color;
    }
    public PieChartDataBean(float value,Integer color,int times){
        this.value = value;
        this.color = color;
        this.times = times;
    }

    public float getValue(){
        return value;
    }

    public Integer getColor() {
        return color;
    }

    public void setTimes(int times){
        this.times = times;
    }

    public int getTimes(){
        return times;
    }
}
