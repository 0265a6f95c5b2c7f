/*
 * Holds the parsed chart answer as a tree of Serializable beans, so the whole model can be written
 * out with Java serialization, e.g. to travel in an Intent or Bundle. Gson fills the private
 * fields directly, by field name or by @SerializedName where the JSON keys are snake_case, so the
 * beans need no setters. A field renamed without an annotation loses its mapping and stays null.
 * Every nested type must also implement Serializable, or serializing the root fails.
 */
package com.taldenix.qiming.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The chart answer: who it is for (self) and the chart itself (ming_pan). Keys the JSON lacks
 * leave their fields null.
 */
public class BaZiModel implements Serializable {

    /**
     * Has no annotation, so its JSON key is "self", the field name itself.
     */
    private SelfBean self;
    @SerializedName("ming_pan")
    private MingPanBean mingPan;

    public SelfBean getSelf() {
        return self;
    }

    public MingPanBean getMingPan() {
        return mingPan;
    }

    /**
     * Keeps the birth details as text only: solar_text and lunar_text are strings, and nothing
     * here parses them.
     */
    public static class SelfBean implements Serializable {
        private String name;
        private String gender;
        @SerializedName("solar_text")
        private String solarText;
        @SerializedName("lunar_text")
        private String lunarText;
        @SerializedName("sheng_xiao")
        private String shengXiao;

        public String getName() {
            return name;
        }

        public String getGender() {
            return gender;
        }

        public String getSolarText() {
            return solarText;
        }

        public String getLunarText() {
            return lunarText;
        }

        public String getShengXiao() {
            return shengXiao;
        }
    }

    public static class MingPanBean implements Serializable {
        /**
         * Four fields share ZhuBean, and they differ only in the JSON key each one is read from.
         */
        @SerializedName("gan_shi_shen")
        private ZhuBean ganShiShen;
        @SerializedName("si_zhu")
        private ZhuBean siZhu;
        /**
         * cang_gan uses CangGanBean, whose pillars are lists rather than single strings. A missing
         * list stays null, not empty.
         */
        @SerializedName("cang_gan")
        private CangGanBean cangGan;
        @SerializedName("di_shi")
        private ZhuBean diShi;
        @SerializedName("na_yin")
        private ZhuBean naYin;
        @SerializedName("wu_xing_bi_zhong")
        private WuXingBiZhongBean wuXingBiZhong;
        /**
         * The five Shen values are plain strings, kept as the server sent them.
         */
        @SerializedName("yong_shen")
        private String yongShen;
        @SerializedName("xi_shen")
        private String xiShen;
        @SerializedName("xian_shen")
        private String xianShen;
        @SerializedName("chou_shen")
        private String chouShen;
        @SerializedName("ji_shen")
        private String jiShen;

        public ZhuBean getGanShiShen() {
            return ganShiShen;
        }

        public ZhuBean getSiZhu() {
            return siZhu;
        }

        public CangGanBean getCangGan() {
            return cangGan;
        }

        public ZhuBean getDiShi() {
            return diShi;
        }

        public ZhuBean getNaYin() {
            return naYin;
        }

        public WuXingBiZhongBean getWuXingBiZhong() {
            return wuXingBiZhong;
        }

        public String getYongShen() {
            return yongShen;
        }

        public String getXiShen() {
            return xiShen;
        }

        public String getXianShen() {
            return xianShen;
        }

        public String getChouShen() {
            return chouShen;
        }

        public String getJiShen() {
            return jiShen;
        }
    }

    /**
     * One value for each of the four pillars.
     */
    public static class ZhuBean implements Serializable {
        /**
         * The field names are the JSON keys year, month, day and hour, and any of them may be
         * null.
         */
        private String year;
        private String month;
        private String day;
        private String hour;

        public String getYear() {
            return year;
        }

        public String getMonth() {
            return month;
        }

        public String getDay() {
            return day;
        }

        public String getHour() {
            return hour;
        }
    }

    /**
     * The hidden stems of each pillar's branch.
     */
    public static class CangGanBean implements Serializable {
        /**
         * No length is enforced; each list is as long as the JSON array it came from.
         */
        private List<String> year;
        private List<String> month;
        private List<String> day;
        private List<String> hour;

        public List<String> getYear() {
            return year;
        }

        public List<String> getMonth() {
            return month;
        }

        public List<String> getDay() {
            return day;
        }

        public List<String> getHour() {
            return hour;
        }
    }

    /**
     * Each element's share of the chart in percent.
     */
    public static class WuXingBiZhongBean implements Serializable {
        /**
         * These are primitive doubles, so a missing key reads as 0.0, not null. An absent element
         * cannot be told apart from a zero share.
         */
        private double jin;
        private double mu;
        private double shui;
        private double huo;
        private double tu;

        public double getJin() {
            return jin;
        }

        public double getMu() {
            return mu;
        }

        public double getShui() {
            return shui;
        }

        public double getHuo() {
            return huo;
        }

        public double getTu() {
            return tu;
        }
    }
}
