/*
 * Maps a category page: a single banner string and a list of sections, each with a title, an int
 * count and product previews made of an int id and a picture.
 */
package com.shopping.inklego.pojo;

import java.util.List;

/**
 * 商城分类页 (CATEGORY_LIST)
 */
public class ShopCateBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String banner;
        private List<CateListBean> cateList;

        public String getBanner() {
            return banner;
        }

        public List<CateListBean> getCateList() {
            return cateList;
        }

        public static class CateListBean {

            private String title;
            /**
             * count is read separately from product and nothing ties the two, so it need not equal
             * product.size(); code that shows a total must pick one of them.
             */
            private int count;
            private List<ProductBean> product;

            public String getTitle() {
                return title;
            }

            public int getCount() {
                return count;
            }

            public List<ProductBean> getProduct() {
                return product;
            }

            public static class ProductBean {

                private int id;
                private String picture;

                public int getId() {
                    return id;
                }

                public String getPicture() {
                    return picture;
                }
            }
        }
    }
}
