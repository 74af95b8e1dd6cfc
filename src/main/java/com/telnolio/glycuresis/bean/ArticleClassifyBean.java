/*
 * Category entry passing its title and id to SimpleListDataBean, other two arguments empty.
 */
package com.telnolio.glycuresis.bean;

public class ArticleClassifyBean extends SimpleListDataBean {
    public ArticleClassifyBean(String title, int id) {
        super("",title,"",id);
       }
}
