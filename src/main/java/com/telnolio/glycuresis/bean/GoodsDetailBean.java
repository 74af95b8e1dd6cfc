package com.telnolio.glycuresis.bean;

import java.util.List;

public class GoodsDetailBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private PageProductBasicBean page_product_basic;

        public PageProductBasicBean getPage_product_basic() {
            return page_product_basic;
        }

        public static class PageProductBasicBean {
            private String goods_id;
            private List<SpecBean> spec;
            private String image_share;
            private int is_favorite;
            private String intro;
            private String title;
            private String price;
            private String mktprice;
            private String other_label;
            private boolean rushable;
            private String rush_time;
            private String sale;
            private String store;
            private String promotion_label;
            private String specs_label;
            private List<ParamsBean> params;
            private List<ImagesBean> images;
            private ImageDefaultBean image_default;

            public String getGoods_id() {
                return goods_id;
            }

            public List<SpecBean> getSpec() {
                return spec;
            }

            public String getImage_share() {
                return image_share;
            }

            public int getIs_favorite() {
                return is_favorite;
            }

            public String getIntro() {
                return intro;
            }

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }

            public String getMktprice() {
                return mktprice;
            }

            public String getOther_label() {
                return other_label;
            }

            public boolean isRushable() {
                return rushable;
            }

            public String getRush_time() {
                return rush_time;
            }

            public String getSale() {
                return sale;
            }

            public String getStore() {
                return store;
            }

            public String getPromotion_label() {
                return promotion_label;
            }

            public String getSpecs_label() {
                return specs_label;
            }

            public List<ParamsBean> getParams() {
                return params;
            }

            public List<ImagesBean> getImages() {
                return images;
            }

            public ImageDefaultBean getImage_default() {
                return image_default;
            }

            public static class ImagesBean {
                private String url;

                public String getUrl() {
                    return url;
                }
            }

            public static class ParamsBean {
                private String type_name;
                private List<TypeInfoBean> type_info;

                public String getType_name() {
                    return type_name;
                }

                public List<TypeInfoBean> getType_info() {
                    return type_info;
                }

                public static class TypeInfoBean {
                    private String type_val;
                    private String type_key;

                    public String getType_val() {
                        return type_val;
                    }

                    public void setType_val(String type_val) {
                        this.type_val = type_val;
                    }

                    public String getType_key() {
                        return type_key;
                    }

                    public void setType_key(String type_key) {
                        this.type_key = type_key;
                    }
                }
            }

            public static class SpecBean {
                private List<TypeInfoBeanX> type_info;
                private String type_name;

                public List<TypeInfoBeanX> getType_info() {
                    return type_info;
                }

                public String getType_name() {
                    return type_name;
                }

                public static class TypeInfoBeanX {
                    private int is_select;
                    private String spec_value;
                    private String product_id;

                    public int getIs_select() {
                        return is_select;
                    }

                    public String getSpec_value() {
                        return spec_value;
                    }

                    public String getProduct_id() {
                        return product_id;
                    }
                }
            }

            public static class ImageDefaultBean {
                private String m_url;

                public String getM_url() {
                    return m_url;
                }
            }
        }
    }
}
