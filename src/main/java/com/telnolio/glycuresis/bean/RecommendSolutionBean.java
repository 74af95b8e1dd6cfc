/*
 * Holds one recommended plan as public fields, partly filled by two constructors. Neither
 * constructor sets message, status, mId, edit_time or plan_id, so these stay at their defaults
 * unless assigned directly.
 */
package com.telnolio.glycuresis.bean;

public class RecommendSolutionBean {
    public String message;

    public int status;

    public String shceme_name;
    public String cover;
    public int expert_id;
    public int mId;

    public int num;
    /**
     * Prices are strings, so arithmetic on them needs parsing first.
     */
    public String customized_price;
    public String preferential_price;

    public String expert_name;
    public String head_portrait;
    public String positional_titles;
    public int edit_time;

    public int plan_id;

    /**
     * Leaves num at 0 and the prices and expert details null.
     */
    public RecommendSolutionBean(String shceme_name, String cover, int expert_id) {
        this.shceme_name = shceme_name;
        this.cover = cover;
        this.expert_id = expert_id;
    }

    public RecommendSolutionBean(String shceme_name, String cover, int expert_id, int num, String customized_price,
                                 String preferential_price, String expert_name, String head_portrait, String positional_titles) {
        this.shceme_name = shceme_name;
        this.cover = cover;
        this.expert_id = expert_id;
        this.num = num;
        this.customized_price = customized_price;
        this.preferential_price = preferential_price;
        this.expert_name = expert_name;
        this.head_portrait = head_portrait;
        this.positional_titles = positional_titles;
    }
}
