/*
 * Holds one service or order record as public fields, with three constructors that each fill a
 * different subset of them. Any field a constructor does not take keeps its default, 0 for ints
 * and null for strings, and the no-argument constructor leaves every field at its default. Money
 * values mix types: price is an int, while customized_price and pay_money are strings.
 */
package com.telnolio.glycuresis.bean;

public class MyServiceBean {
    public String message;

    public int status;

    private static String sCount;

    public int total;

    public int expert_id;
    public String expert_name;
    public String scheme_name;
    public String positional_titles;
    public int service_status;
    public String start_time;
    public String end_time;
    public String head_portrait;
    public String customer_graphic_id;
    public String customer_group_id;
    public String customer_scheme_id;

    public int price;

    public String im_expertname;

    public String customized_price;
    public int is_commented;

    public String pay_money;

    public int type;
    public int order_id;
    public int plan_id;
    /**
     * A string, not a number, so comparing or averaging scores needs parsing first.
     */
    public String comment_score;
    //订单号
    public String order_sn;

    public String cover;
    /**
     * No constructor sets im_groupid or price; they are filled only by direct assignment.
     */
    public String im_groupid;

    public MyServiceBean() {
    }

    /**
     * Fills the expert, scheme, time and three customer id fields, but not order_id,
     * comment_score, price, message, status or total. The last three arguments are plan_id,
     * order_sn and cover.
     */
    public MyServiceBean(int expert_id, String expert_name, String scheme_name,
                         String positional_titles, int service_status, String start_time,
                         String end_time, String head_portrait, String customer_graphic_id,
                         String customer_group_id, String customer_scheme_id,
                         String im_expertname, String customized_price, int is_commented,
                         int type, String pay_money, int plan_id, String order_sn, String cover) {
        this.expert_id = expert_id;
        this.expert_name = expert_name;
        this.scheme_name = scheme_name;
        this.positional_titles = positional_titles;
        this.service_status = service_status;
        this.start_time = start_time;
        this.end_time = end_time;
        this.head_portrait = head_portrait;
        this.customer_graphic_id = customer_graphic_id;
        this.customer_group_id = customer_group_id;
        this.customer_scheme_id = customer_scheme_id;
        this.im_expertname = im_expertname;
        this.customized_price = customized_price;
        this.is_commented = is_commented;
        this.type = type;
        this.pay_money = pay_money;
        this.plan_id = plan_id;
        this.order_sn = order_sn;
        this.cover = cover;
    }

    /**
     * Adds order_id and comment_score but drops the three customer ids and customized_price. The
     * int parameters order_id, plan_id and type sit next to each other, so passing them in the
     * wrong order still compiles.
     */
    public MyServiceBean(int expert_id, String expert_name, String scheme_name,
                         String positional_titles, int service_status, String start_time,
                         String end_time, String head_portrait,
                         String im_expertname, int is_commented, String pay_money, int order_id, int plan_id, int type,
                         String comment_score, String order_sn, String cover) {
        this.expert_id = expert_id;
        this.expert_name = expert_name;
        this.scheme_name = scheme_name;
        this.positional_titles = positional_titles;
        this.service_status = service_status;
        this.start_time = start_time;
        this.end_time = end_time;
        this.head_portrait = head_portrait;
        this.im_expertname = im_expertname;
        this.is_commented = is_commented;
        this.pay_money = pay_money;
        this.order_id = order_id;
        this.plan_id = plan_id;
        this.type = type;
        this.comment_score = comment_score;
        this.order_sn = order_sn;
        this.cover = cover;
    }

    /**
     * Takes no expert fields, so expert_id stays 0 and expert_name, positional_titles and
     * im_expertname stay null; plan_id also stays 0. The parameter order differs from the other
     * two constructors, with start_time first and type last.
     */
    public MyServiceBean(String start_time, String end_time, String head_portrait, String scheme_name, String pay_money,
                         String comment_score, int order_id, int is_commented, String order_sn, int service_status, String cover,
                         int type) {
        this.start_time = start_time;
        this.end_time = end_time;
        this.head_portrait = head_portrait;
        this.scheme_name = scheme_name;
        this.pay_money = pay_money;
        this.comment_score = comment_score;
        this.order_id = order_id;
        this.is_commented = is_commented;
        this.order_sn = order_sn;
        this.service_status = service_status;
        this.cover = cover;
        this.type = type;
    }
}
