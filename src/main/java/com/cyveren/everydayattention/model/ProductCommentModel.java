/*
 * Holds the comments reply: the msg, code and success strings plus a data object with a count and
 * a list of comments, each comment carrying its own list of images. Values are read back exactly
 * as set. comment_count is a separate int, and nothing here ties it to the size of comment_list.
 */
package com.cyveren.everydayattention.model;

import java.util.List;

/**
 * Response of shop/listProductComment: the comments on a product.
 */
public class ProductCommentModel {
    private String msg;
    private String code;
    private String success;
    /**
     * Stays null until set, so check it before reading the count or the list.
     */
    private Data data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Defaults to 0 when never set.
         */
        private int comment_count;
        /**
         * Stays null until set, so check it before iterating.
         */
        private List<CommentList> comment_list;

        public int getComment_count() {
            return comment_count;
        }

        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
        }

        public List<CommentList> getComment_list() {
            return comment_list;
        }

        public void setComment_list(List<CommentList> comment_list) {
            this.comment_list = comment_list;
        }

        public static class CommentList {
            /**
             * A float, so a fractional value such as 4.5 is kept. It defaults to 0.0 when never
             * set.
             */
            private float comment_level;
            private String content;
            /**
             * Kept as the raw string from the reply. No date parsing happens here.
             */
            private String created_at;
            private String headimgurl;
            /**
             * Stays null until set, and each entry holds only an image URL string.
             */
            private List<ImageList> image_list;
            private String nickname;

            public float getComment_level() {
                return comment_level;
            }

            public void setComment_level(float comment_level) {
                this.comment_level = comment_level;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreated_at() {
                return created_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public String getHeadimgurl() {
                return headimgurl;
            }

            public void setHeadimgurl(String headimgurl) {
                this.headimgurl = headimgurl;
            }

            public List<ImageList> getImage_list() {
                return image_list;
            }

            public void setImage_list(List<ImageList> image_list) {
                this.image_list = image_list;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            /**
             * Wraps a single URL string per image, so getting the URLs means calling
             * getImage_url() on each entry.
             */
            public static class ImageList {
                private String image_url;

                public String getImage_url() {
                    return image_url;
                }

                public void setImage_url(String image_url) {
                    this.image_url = image_url;
                }
            }
        }
    }
}
