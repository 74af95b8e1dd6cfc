/*
 * Holds one page of experts as public fields: status, total, message, a PagerBean with current
 * page and page count, and a list of ResultBean entries, with no methods or checks.
 */
package com.telnolio.glycuresis.bean;

import java.util.List;

public class MyExpertBean {

    public int status;
    public int total;
    public String message;
    public PagerBean pager;
    public List<ResultBean> result;

    public static class PagerBean {
        public int currpage;
        public int pagecount;
    }

    public static class ResultBean {
        public int expert_id;
        public String name;
        public String head_portrait;
        public String brief_introduction;
        public String positional_titles;
    }
}
