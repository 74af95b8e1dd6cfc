/*
 * Holds one recipe's id, image link, title, description and calorie text as public fields.
 */
package com.telnolio.glycuresis.bean;

/**
 * 菜谱的bean
 */

public class CookBookBean {
public int id;
    public String imgUrl;
    public String title;
    public String describe;
    public String calories;
}
