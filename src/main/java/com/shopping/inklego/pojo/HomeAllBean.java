/*
 * Maps the home page reply: banner images, a list of designers, a hot block and a new block that
 * each have an image and a product list, and category sections. Product entries carry an int id, a
 * title, a float price, a picture and a nested cate whose price is a String, so one item holds two
 * prices of different types. Category sections reuse the hot block's item type, while the new
 * block has its own identical copy.
 */
package com.shopping.inklego.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页精选 (HOME_ALL)
 */
public class HomeAllBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<BannerBean> banner;
        private List<DesignerBeanXXX> designer;
        private HotBean hot;
        /**
         * new is a Java keyword, so the field is named newX and Gson maps the JSON key new onto
         * it; the field can be renamed as long as the annotation stays, but without the annotation
         * newX stays null.
         */
        @SerializedName("new")
        private NewBean newX;
        private List<CateBeanXXX> cate;

        public List<BannerBean> getBanner() {
            return banner;
        }

        public List<DesignerBeanXXX> getDesigner() {
            return designer;
        }

        public HotBean getHot() {
            return hot;
        }

        public NewBean getNewX() {
            return newX;
        }

        public List<CateBeanXXX> getCate() {
            return cate;
        }

        public static class BannerBean {

            private String image;

            public String getImage() {
                return image;
            }
        }

        /**
         * Designers here carry follow with a setter, so the home list can flip the flag in place;
         * nothing in this class sends the change anywhere.
         */
        public static class DesignerBeanXXX {

            private int id;
            private String nick;
            private String thumb;
            private String description;
            private boolean follow;

            public int getId() {
                return id;
            }

            public String getNick() {
                return nick;
            }

            public String getThumb() {
                return thumb;
            }

            public String getDescription() {
                return description;
            }

            public boolean isFollow() {
                return follow;
            }

            public void setFollow(boolean follow) {
                this.follow = follow;
            }
        }

        public static class HotBean {

            private String image;
            private List<ListBean> list;

            public String getImage() {
                return image;
            }

            public List<ListBean> getList() {
                return list;
            }

            /**
             * HotBean and CateBeanXXX both use this item type, so a field added or renamed here
             * changes both the hot list and every category list.
             */
            public static class ListBean {

                private int id;
                private String title;
                /**
                 * price is a float, so values such as 0.1 are stored inexactly; format it for
                 * display rather than testing it for equality.
                 */
                private float price;
                private String picture;
                private CateBean cate;

                public int getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public float getPrice() {
                    return price;
                }

                public String getPicture() {
                    return picture;
                }

                public CateBean getCate() {
                    return cate;
                }

                public static class CateBean {

                    private String price;

                    public String getPrice() {
                        return price;
                    }
                }
            }
        }

        public static class NewBean {

            private String image;
            private List<ListBeanX> list;

            public String getImage() {
                return image;
            }

            public List<ListBeanX> getList() {
                return list;
            }

            /**
             * ListBeanX mirrors HotBean.ListBean field for field but is a separate type, so edits
             * to one are not carried over to the other.
             */
            public static class ListBeanX {

                private int id;
                private String title;
                private float price;
                private String picture;
                private CateBeanX cate;

                public int getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public float getPrice() {
                    return price;
                }

                public String getPicture() {
                    return picture;
                }

                public CateBeanX getCate() {
                    return cate;
                }

                public static class CateBeanX {

                    private String price;

                    public String getPrice() {
                        return price;
                    }
                }
            }
        }

        public static class CateBeanXXX {

            private String id;
            private String title;
            private List<HotBean.ListBean> list;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public List<HotBean.ListBean> getList() {
                return list;
            }
        }
    }
}
