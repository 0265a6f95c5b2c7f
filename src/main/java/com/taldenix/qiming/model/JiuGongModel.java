/*
 * Gson builds this tree from a JSON object with four sections. Field names are the JSON keys
 * themselves, since none carry @SerializedName, so renaming a field or its accessor pair changes
 * what is read. Every nested bean implements Serializable so the whole tree can go through Java
 * serialization.
 */
package com.taldenix.qiming.model;

import java.io.Serializable;
import java.util.List;

public class JiuGongModel implements Serializable{
    /**
     * Entries appear in the order of the JSON array, and the list is null when "ming_gong" is
     * absent.
     */
    private List<MingGongBean> ming_gong;
    private ShengKeBean sheng_ke;
    private ThoughtBean thought;
    private XingZuoBean xing_zuo;

    public List<MingGongBean> getMing_gong() {
        return this.ming_gong;
    }

    public ShengKeBean getSheng_ke() {
        return this.sheng_ke;
    }

    public ThoughtBean getThought() {
        return this.thought;
    }

    public XingZuoBean getXing_zuo() {
        return this.xing_zuo;
    }

    public void setMing_gong(List<MingGongBean> ming_gong) {
        this.ming_gong = ming_gong;
    }

    public void setSheng_ke(ShengKeBean sheng_ke) {
        this.sheng_ke = sheng_ke;
    }

    public void setThought(ThoughtBean thought) {
        this.thought = thought;
    }

    public void setXing_zuo(XingZuoBean xing_zuo) {
        this.xing_zuo = xing_zuo;
    }

    public static class MingGongBean implements Serializable {
        /**
         * A missing "count" key leaves this at 0, which cannot be told apart from an explicit 0.
         */
        private int count;
        private String gong_name;
        /**
         * Each String field here is null when its key is missing from the JSON entry.
         */
        private String key;
        private String title;
        private String wu_xing;
        private String zi;

        public int getCount() {
            return this.count;
        }

        public String getGong_name() {
            return this.gong_name;
        }

        public String getKey() {
            return this.key;
        }

        public String getTitle() {
            return this.title;
        }

        public String getWu_xing() {
            return this.wu_xing;
        }

        public String getZi() {
            return this.zi;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setGong_name(String gong_name) {
            this.gong_name = gong_name;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setWu_xing(String wu_xing) {
            this.wu_xing = wu_xing;
        }

        public void setZi(String zi) {
            this.zi = zi;
        }
    }

    public static class ShengKeBean implements Serializable {
        /**
         * Two strings read from the keys of the same names inside "sheng_ke".
         */
        private String sheng_ke_di_ge;
        private String sheng_ke_tian_ge;

        public String getSheng_ke_di_ge() {
            return this.sheng_ke_di_ge;
        }

        public String getSheng_ke_tian_ge() {
            return this.sheng_ke_tian_ge;
        }

        public void setSheng_ke_di_ge(String sheng_ke_di_ge) {
            this.sheng_ke_di_ge = sheng_ke_di_ge;
        }

        public void setSheng_ke_tian_ge(String sheng_ke_tian_ge) {
            this.sheng_ke_tian_ge = sheng_ke_tian_ge;
        }
    }

    public static class ThoughtBean implements Serializable {
        /**
         * Each element is a ContentBean holding one title and one content string.
         */
        private List<ContentBean> content;
        private String jian_shu;

        public List<ContentBean> getContent() {
            return this.content;
        }

        public String getJian_shu() {
            return this.jian_shu;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        public void setJian_shu(String jian_shu) {
            this.jian_shu = jian_shu;
        }

        public static class ContentBean implements Serializable {
            /**
             * This content is a String, unlike the enclosing ThoughtBean's content, which is a
             * list of ContentBean.
             */
            private String content;
            private String title;

            public String getContent() {
                return this.content;
            }

            public String getTitle() {
                return this.title;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }

    public static class XingZuoBean implements Serializable {
        /**
         * Unlike ThoughtBean's content, each entry here holds a list of strings under one title.
         * That difference is why it needs the separate ContentBeanX type.
         */
        private List<ContentBeanX> content;
        private String gai_kuo;
        /**
         * This is read from the key "xing_zuo" inside the xing_zuo object, one level below the
         * outer field with the same name.
         */
        private String xing_zuo;

        public List<ContentBeanX> getContent() {
            return this.content;
        }

        public String getGai_kuo() {
            return this.gai_kuo;
        }

        public String getXing_zuo() {
            return this.xing_zuo;
        }

        public void setContent(List<ContentBeanX> content) {
            this.content = content;
        }

        public void setGai_kuo(String gai_kuo) {
            this.gai_kuo = gai_kuo;
        }

        public void setXing_zuo(String xing_zuo) {
            this.xing_zuo = xing_zuo;
        }

        public static class ContentBeanX implements Serializable {
            /**
             * Holds the strings under a single title in the JSON array's order. Null if the key is
             * missing.
             */
            private List<String> content;
            private String title;

            public List<String> getContent() {
                return this.content;
            }

            public String getTitle() {
                return this.title;
            }

            public void setContent(List<String> content) {
                this.content = content;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
