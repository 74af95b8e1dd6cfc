package com.telnolio.glycuresis.bean;

import java.util.List;

public class GoodsSelectBean {
    private String imageUrl;
    private String title;
    private String price;
    private String mktprice;
    private List<SpecBean> list;
    private int count;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMktprice() {
        return mktprice;
    }

    public void setMktprice(String mktprice) {
        this.mktprice = mktprice;
    }

    public List<SpecBean> getList() {
        return list;
    }

    public void setList(List<SpecBean> list) {
        this.list = list;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public static class SpecBean {
        private String name;
        private String selectContent;
        private List<ContentBean> content;
        private String emptyTip;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSelectContent() {
            return selectContent;
        }

        public void setSelectContent(String selectContent) {
            this.selectContent = selectContent;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        public String getEmptyTip() {
            return emptyTip;
        }

        public void setEmptyTip(String emptyTip) {
            this.emptyTip = emptyTip;
        }

        public static class ContentBean {
            private String value;
            private String product_id;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getProduct_id() {
                return product_id;
            }

            public void setProduct_id(String product_id) {
                this.product_id = product_id;
            }
        }
    }
}
