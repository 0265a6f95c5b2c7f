/*
 * Stand-in for the naming service's logic (not the real service): the chart from the birth time
 * with cn.6tail:lunar; names, grids, meanings and zodiac likes from the small character table below.
 * Answers are maps and lists that Gson writes in the shapes the app's models read.
 */
package server;

import com.nlf.calendar.EightChar;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Naming {

    /** The five elements in generating order: EL[i] generates EL[i+1] and overcomes EL[i+2]. */
    static final String EL = "木火土金水";

    /**
     * Each entry: character, pinyin, element, Kangxi strokes and, for characters given names are
     * made of, a short meaning (an entry without one is a surname only).
     */
    private static final String TABLE = ""
            + "森sēn木12繁茂 楠nán木13坚实 梓zǐ木11故乡 桐tóng木10高洁 柏bǎi木9长青 松sōng木8坚贞 彬bīn木11文质彬彬 "
            + "杰jié木12杰出 荣róng木14荣耀 芳fāng木10芳香 英yīng木11英华 菲fēi木14芳菲 萱xuān木15忘忧 "
            + "若ruò木11香草 柳liǔ木9柔美 嘉jiā木14美好 东dōng木8朝气 春chūn木9生机 炎yán火8热情 煜yù火13照耀 "
            + "晨chén火11清晨 明míng火8光明 昊hào火8广阔 晖huī火13阳光 彤tóng火7红润 丹dān火4赤诚 旭xù火6旭日 "
            + "昕xīn火8黎明 晓xiǎo火16破晓 晴qíng火12晴朗 辉huī火15光辉 志zhì火7志向 智zhì火12智慧 丽lì火19美丽 "
            + "宁níng火14安宁 烨yè火16光盛 昭zhāo火9彰明 坤kūn土8大地 城chéng土10城池 峰fēng土10山峰 岩yán土8坚毅 "
            + "宇yǔ土6胸怀 安ān土6平安 远yuǎn土17远大 佳jiā土8美好 恩ēn土10恩惠 怡yí土9和悦 悦yuè土11喜悦 毅yì土15刚毅 岳yuè土8高山 "
            + "坚jiān土11坚定 辰chén土7星辰 磊lěi土15磊落 伟wěi土11伟大 勇yǒng土9勇敢 轩xuān土10轩昂 鑫xīn金24兴盛 "
            + "锐ruì金15锐意 铭míng金14铭记 钰yù金13珍宝 锦jǐn金16锦绣 瑞ruì金14祥瑞 诗shī金13诗文 思sī金9思考 "
            + "书shū金10书香 成chéng金7成功 诚chéng金14诚信 舒shū金12舒展 珊shān金10珊瑚 静jìng金16宁静 "
            + "秀xiù金7秀美 新xīn金13新颖 珍zhēn金10珍贵 睿ruì金14睿智 善shàn金12善良 泽zé水17恩泽 涵hán水12涵养 "
            + "浩hào水11浩大 海hǎi水11大海 清qīng水12清澈 润rùn水16滋润 洋yáng水10海洋 沐mù水8沐浴 雨yǔ水8雨露 "
            + "雪xuě水11纯洁 博bó水12博学 涛tāo水18波涛 航háng水10远航 雯wén水12彩云 霖lín水16甘霖 美měi水9美好 "
            + "敏mǐn水11聪敏 源yuán水14源泉 溪xī水14溪流 林lín木8树林 文wén水4文采 王wáng土4 李lǐ木7 张zhāng火11 "
            + "刘liú火15 陈chén火16 杨yáng木13 赵zhào火14 黄huáng土12 周zhōu金8 吴wú木7 徐xú金10 "
            + "孙sūn金10 马mǎ水10 朱zhū木6 胡hú土11 郭guō木15 何hé水7 高gāo木10 罗luó火20 郑zhèng火19 "
            + "梁liáng火11 谢xiè金17 宋sòng金7 唐táng火10 许xǔ木11 韩hán水17 冯féng水12 邓dèng火19 "
            + "曹cáo金11 彭péng火12 曾zēng金12 肖xiāo金9 田tián火5 董dǒng木15 潘pān水16 袁yuán土10 "
            + "蔡cài木17 蒋jiǎng木17 余yú土7 于yú土3 杜dù木7 叶yè土15 程chéng火12 魏wèi木18 苏sū木22 "
            + "吕lǚ火7 丁dīng火2 任rén金6 卢lú火16 姚yáo土9 沈shěn水8 钟zhōng金17 姜jiāng木9 崔cuī土11 "
            + "谭tán金19 陆lù火16 范fàn水11 汪wāng水8 廖liào火14 石shí金5 金jīn金8 韦wéi土9 贾jiǎ木13 "
            + "夏xià火10 付fù水5 方fāng水4 邹zōu金17 熊xióng水14 白bái水5 孟mèng水8 秦qín金10 邱qiū土12 "
            + "侯hóu水9 江jiāng水7 尹yǐn土4 薛xuē木19 闫yán木11 段duàn金9 雷léi水13 龙lóng火16 黎lí火15 "
            + "史shǐ金5 陶táo火16 贺hè水12 毛máo水4 郝hǎo水14 顾gù木21 龚gōng木22 邵shào土12 万wàn水15 "
            + "覃qín金12 武wǔ水8 钱qián金16 戴dài火18 严yán木20 欧ōu土15 莫mò水13 孔kǒng木4 向xiàng水6 "
            + "常cháng金11 汤tāng水13 康kāng木11 易yì火8 乔qiáo木12 赖lài火16 施shī金9 洪hóng水10 "
            + "辛xīn金7 柯kē木9 庄zhuāng金13 葛gě木15";

    private static final Map<String, Zi> ZI = new LinkedHashMap<>();

    static {
        for (String e : TABLE.split(" ")) {
            Zi z = new Zi(e);
            ZI.put(z.ch, z);
        }
    }

    /** The 81 numbers' luck: these are 吉, SEMI are 半吉, all others 凶. */
    private static final String LUCKY = ",1,3,5,6,7,8,11,13,15,16,17,18,21,23,24,25,29,31,32,33,35,37,39,"
            + "41,45,47,48,52,57,61,63,65,67,68,81,";
    private static final String SEMI = ",27,30,38,40,49,51,55,58,71,73,75,77,78,";
    private static final String[] LUCK = {"凶", "半吉", "吉"};
    private static final String TONES = "āáǎàēéěèīíǐìōóǒòūúǔùǖǘǚǜ";
    private static final String SIGNS = "白羊金牛双子巨蟹狮子处女天秤天蝎射手摩羯水瓶双鱼";
    private static final String[] RULERS = "火星 金星 水星 月亮 太阳 水星 金星 冥王星 木星 土星 天王星 海王星".split(" ");
    private static final String[] SIGN_TRAITS = {"热情直率", "务实稳重", "灵活善言", "细腻重情"};

    private Naming() {
    }

    static final class Zi {
        final String ch;
        final String py;
        final char el;
        final int strokes;
        final String meaning;
        final int tone;

        Zi(String e) {
            int i = 1;
            while (EL.indexOf(e.charAt(i)) < 0) {
                i++;
            }
            int j = i + 1;
            while (j < e.length() && Character.isDigit(e.charAt(j))) {
                j++;
            }
            ch = e.substring(0, 1);
            py = e.substring(1, i);
            el = e.charAt(i);
            strokes = Integer.parseInt(e.substring(i + 1, j));
            meaning = j < e.length() ? e.substring(j) : null;
            int t = 5;
            for (int k = 0; k < py.length(); k++) {
                t = TONES.indexOf(py.charAt(k)) >= 0 ? TONES.indexOf(py.charAt(k)) % 4 + 1 : t;
            }
            tone = t;
        }
    }

    /**
     * The chart of a birth time "yyyyMMddHHmm". Element shares count the elements of the eight
     * characters (4 stems, 4 branches: 12.5% each). rank holds the elements weakest first, and
     * the weakest are the favourable ones: rank[0] yong, [1] xi, [2] xian, [3] chou, [4] ji (the
     * strongest); equal shares keep the order of EL.
     */
    static final class Chart {
        final Solar solar;
        final Lunar lunar;
        final EightChar ec;
        final double[] share = new double[5];
        final Integer[] rank = {0, 1, 2, 3, 4};

        Chart(String b) {
            if (b == null || !b.matches("\\d{12}")) {
                throw new IllegalArgumentException("birthday: " + b);
            }
            solar = Solar.fromYmdHms(num(b, 0, 4), num(b, 4, 6), num(b, 6, 8), num(b, 8, 10), num(b, 10, 12), 0);
            lunar = solar.getLunar();
            ec = lunar.getEightChar();
            String wx = ec.getYearWuXing() + ec.getMonthWuXing() + ec.getDayWuXing() + ec.getTimeWuXing();
            for (int i = 0; i < wx.length(); i++) {
                share[EL.indexOf(wx.charAt(i))] += 12.5;
            }
            Arrays.sort(rank, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    return Double.compare(share[a], share[b]);
                }
            });
        }

        String el(int r) {
            return EL.substring(rank[r], rank[r] + 1);
        }

        double share(char el) {
            return share[EL.indexOf(el)];
        }
    }

    private static int num(String s, int from, int to) {
        return Integer.parseInt(s.substring(from, to));
    }

    static Map<String, Object> mapOf(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    /** The table entries of a text's characters; one it doesn't hold is an error. */
    static List<Zi> chars(String s) {
        if (s == null || s.isEmpty()) {
            throw new IllegalArgumentException("no characters");
        }
        List<Zi> list = new ArrayList<>();
        for (int i = 0; i < s.length(); i++) {
            Zi z = ZI.get(s.substring(i, i + 1));
            if (z == null) {
                throw new IllegalArgumentException("not in the table: " + s.charAt(i));
            }
            list.add(z);
        }
        return list;
    }

    private static List<Map<String, Object>> zis(List<Zi> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Zi z : list) {
            out.add(mapOf("zi_id", String.format("%04x", (int) z.ch.charAt(0)), "jian_ti", z.ch, "pin_yin", z.py,
                    "zi_ti_wu_xing", String.valueOf(z.el)));
        }
        return out;
    }

    private static List<Zi> join(List<Zi> a, List<Zi> b) {
        List<Zi> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }

    private static String text(List<Zi> list) {
        String s = "";
        for (Zi z : list) {
            s += z.ch;
        }
        return s;
    }

    /** 天格, 人格, 地格, 总格 by the usual formulas (a single surname or given name adds 1). */
    private static int[] grids(List<Zi> sur, List<Zi> giv) {
        int s = 0;
        int g = 0;
        for (Zi z : sur) {
            s += z.strokes;
        }
        for (Zi z : giv) {
            g += z.strokes;
        }
        return new int[]{sur.size() == 1 ? s + 1 : s, sur.get(sur.size() - 1).strokes + giv.get(0).strokes,
                giv.size() == 1 ? g + 1 : g, s + g};
    }

    /** A grid number's element by its last digit: 1,2 木; 3,4 火; 5,6 土; 7,8 金; 9,0 水. */
    private static char gridEl(int n) {
        return "水木木火火土土金金水".charAt(n % 10);
    }

    /** 2 吉, 1 半吉, 0 凶; past 81 the numbers start again at 1. */
    private static int luck(int n) {
        String k = "," + ((n - 1) % 80 + 1) + ",";
        return LUCKY.contains(k) ? 2 : SEMI.contains(k) ? 1 : 0;
    }

    /** 相生 when one element generates the other, 相克 when one overcomes it, 比和 when the same. */
    private static String shengKe(char a, char b) {
        int d = (EL.indexOf(b) - EL.indexOf(a) + 5) % 5;
        return d == 0 ? "比和" : d == 1 || d == 4 ? "相生" : "相克";
    }

    /** Sound: 60, plus 10 for each distinct tone, plus 10 when the last tone is level (1st, 2nd). */
    private static int sound(List<Zi> all) {
        String tones = "";
        for (Zi z : all) {
            tones += tones.contains("" + z.tone) ? "" : z.tone;
        }
        return Math.min(100, 60 + 10 * tones.length() + (all.get(all.size() - 1).tone <= 2 ? 10 : 0));
    }

    private static Map<String, Object> self(Chart c, String name, String gender) {
        Solar s = c.solar;
        return mapOf("name", name, "gender", "male".equals(gender) ? "男" : "女",
                "solar_text", String.format("%d年%d月%d日 %02d:%02d", s.getYear(), s.getMonth(), s.getDay(),
                        s.getHour(), s.getMinute()),
                "lunar_text", c.lunar + " " + c.lunar.getTimeZhi() + "时",
                "sheng_xiao", c.lunar.getYearShengXiaoExact());
    }

    private static Map<String, Object> pillars(Object year, Object month, Object day, Object hour) {
        return mapOf("year", year, "month", month, "day", day, "hour", hour);
    }

    /** The chart (BaZiModel). */
    static Map<String, Object> baZi(String surname, String gender, String birthday) {
        chars(surname);
        Chart c = new Chart(birthday);
        EightChar e = c.ec;
        return mapOf("self", self(c, surname, gender), "ming_pan", mapOf(
                "gan_shi_shen", pillars(e.getYearShiShenGan(), e.getMonthShiShenGan(), e.getDayShiShenGan(),
                        e.getTimeShiShenGan()),
                "si_zhu", pillars(e.getYear(), e.getMonth(), e.getDay(), e.getTime()),
                "cang_gan", pillars(e.getYearHideGan(), e.getMonthHideGan(), e.getDayHideGan(), e.getTimeHideGan()),
                "di_shi", pillars(e.getYearDiShi(), e.getMonthDiShi(), e.getDayDiShi(), e.getTimeDiShi()),
                "na_yin", pillars(e.getYearNaYin(), e.getMonthNaYin(), e.getDayNaYin(), e.getTimeNaYin()),
                "wu_xing_bi_zhong", mapOf("jin", c.share('金'), "mu", c.share('木'), "shui", c.share('水'),
                        "huo", c.share('火'), "tu", c.share('土')),
                "yong_shen", c.el(0), "xi_shen", c.el(1), "xian_shen", c.el(2), "chou_shen", c.el(3),
                "ji_shen", c.el(4)));
    }

    /**
     * Suggestions (ZiXuanModel, HaoTingModel, WangYunModel): given names of one or two table
     * characters of the favourable elements (yong and xi; wang_yun yong only), none a surname
     * character, each character in at most two names of a list. zi_xuan ranks by the luck of
     * 人格, 地格 and 总格, then sound, and deals the ranking out as da_ji, xiao_ji, yi_ban;
     * hao_ting ranks by sound first.
     */
    static Map<String, Object> names(String surname, String birthday, String type, String category) {
        List<Zi> sur = chars(surname);
        Chart c = new Chart(birthday);
        if (!"single".equals(type) && !"double".equals(type)) {
            throw new IllegalArgumentException("name_type: " + type);
        }
        boolean two = "double".equals(type);
        if ("zixuan".equals(category)) {
            List<List<Zi>> ranked = ranked(sur, c.el(0) + c.el(1), two, false);
            Iterator<List<Zi>> it = ranked.iterator();
            int n = Math.min(20, Math.max(1, ranked.size() / 3));
            return mapOf("zi_xuan", mapOf("surname", zis(sur), "da_ji", take(it, n), "xiao_ji", take(it, n),
                    "yi_ban", take(it, n)));
        }
        boolean haoTing = "haoting".equals(category);
        if (!haoTing && !"wangyun".equals(category)) {
            throw new IllegalArgumentException("category: " + category);
        }
        Iterator<List<Zi>> it = ranked(sur, haoTing ? c.el(0) + c.el(1) : c.el(0), two, haoTing).iterator();
        return mapOf(haoTing ? "hao_ting" : "wang_yun", mapOf("surname", zis(sur), "list", take(it, 20)));
    }

    private static List<List<Zi>> ranked(final List<Zi> sur, String els, boolean two, final boolean bySound) {
        List<Zi> cand = new ArrayList<>();
        for (Zi z : ZI.values()) {
            if (z.meaning != null && els.indexOf(z.el) >= 0 && !text(sur).contains(z.ch)) {
                cand.add(z);
            }
        }
        List<List<Zi>> names = new ArrayList<>();
        for (Zi a : cand) {
            for (Zi b : cand) {
                if (!two && a == b) {
                    names.add(Collections.singletonList(a));
                } else if (two && a != b) {
                    names.add(Arrays.asList(a, b));
                }
            }
        }
        Collections.sort(names, new Comparator<List<Zi>>() {
            @Override
            public int compare(List<Zi> x, List<Zi> y) {
                return key(sur, y, bySound) - key(sur, x, bySound);
            }
        });
        return names;
    }

    private static int key(List<Zi> sur, List<Zi> giv, boolean bySound) {
        int[] g = grids(sur, giv);
        int luck = luck(g[1]) + luck(g[2]) + luck(g[3]);
        int sound = sound(join(sur, giv));
        return bySound ? sound * 10 + luck : luck * 1000 + sound;
    }

    private static List<List<Map<String, Object>>> take(Iterator<List<Zi>> it, int n) {
        List<List<Map<String, Object>>> out = new ArrayList<>();
        Map<String, Integer> used = new HashMap<>();
        while (out.size() < n && it.hasNext()) {
            List<Zi> name = it.next();
            boolean free = true;
            for (Zi z : name) {
                free &= !used.containsKey(z.ch) || used.get(z.ch) < 2;
            }
            if (free) {
                for (Zi z : name) {
                    used.put(z.ch, used.containsKey(z.ch) ? used.get(z.ch) + 1 : 1);
                }
                out.add(zis(name));
            }
        }
        return out;
    }

    /**
     * The analysis of a full name (JieMingModel). Scores: yong_shen by where the given characters'
     * elements rank in the chart (yong 100, xi 90, xian 75, chou 60, ji 50), zi_yi by sound,
     * sheng_xiao by the zodiac's element (the year branch's): a character that shares or
     * generates it is liked (100), one that overcomes it disliked (60), others neutral (80);
     * score is their mean.
     */
    static Map<String, Object> analysis(String surname, String name, String gender, String birthday) {
        List<Zi> sur = chars(surname);
        List<Zi> giv = chars(name);
        List<Zi> all = join(sur, giv);
        Chart c = new Chart(birthday);
        int zodiacEl = EL.indexOf(c.ec.getYearWuXing().charAt(1));
        String[] relation = {"同于", "生扶", "克制", "受制于", "泄"};
        int[] rankPoints = {100, 90, 75, 60, 50};
        int yong = 0;
        int like = 0;
        int[] likes = new int[3];
        String els = "";
        List<String> ziXiJi = new ArrayList<>();
        for (Zi z : giv) {
            int d = (zodiacEl - EL.indexOf(z.el) + 5) % 5;
            int k = d <= 1 ? 0 : d == 2 ? 2 : 1;
            yong += rankPoints[Arrays.asList(c.rank).indexOf(EL.indexOf(z.el))];
            like += 100 - 20 * k;
            likes[k]++;
            els += (els.isEmpty() ? "" : "、") + z.el;
            ziXiJi.add(z.ch + "#五行属" + z.el + "，" + relation[d] + "生肖本气" + EL.charAt(zodiacEl) + "，为"
                    + "喜平忌".charAt(k));
        }
        yong /= giv.size();
        like /= giv.size();
        int sound = sound(all);
        String zodiac = c.lunar.getYearShengXiaoExact();
        List<String> xiJiInfo = Arrays.asList(
                "<p>生肖属<b>" + zodiac + "</b>，年支" + c.ec.getYearZhi() + "，本气五行属" + EL.charAt(zodiacEl) + "。</p>",
                "<p>宜用五行为" + EL.charAt(zodiacEl) + EL.charAt((zodiacEl + 4) % 5) + "的字，忌用五行为"
                        + EL.charAt((zodiacEl + 3) % 5) + "的字。</p>",
                "<p>名字「" + name + "」：喜" + likes[0] + "字，平" + likes[1] + "字，忌" + likes[2] + "字。</p>");
        List<String> ziYi = new ArrayList<>();
        for (Zi z : all) {
            ziYi.add("<b>" + z.ch + "</b>（" + z.py + "，五行" + z.el + "，" + z.strokes + "画）："
                    + (z.meaning == null ? "姓氏" : z.meaning));
        }
        String pinYu = "名字五行为" + els + "，八字喜用神为" + c.el(0) + "、" + c.el(1)
                + (yong >= 90 ? "，补益八字" : "，补益稍弱") + "；与生肖" + zodiac
                + (like >= 90 ? "相宜" : like > 70 ? "平和" : "相忌") + "；字音" + (sound >= 90 ? "响亮。" : "平稳。");
        return mapOf("surname_info", zis(sur), "name_info", zis(giv), "names_info", zis(all),
                "self", self(c, surname, gender),
                "ping_feng", mapOf("score", (yong + sound + like) / 3, "yong_shen_score", yong, "zi_yi_score", sound,
                        "sheng_xiao_score", like, "pin_yu", pinYu),
                "sheng_xiao_xi_ji", mapOf("zi_xi_ji", ziXiJi, "xi_ji_info", xiJiInfo),
                "zi_yi_jie_shi", ziYi);
    }

    /** The four grids of a full name, how they stand to each other, a summary, the star sign. */
    static Map<String, Object> grids(String surname, String name, String birthday) {
        List<Zi> sur = chars(surname);
        List<Zi> giv = chars(name);
        Solar solar = new Chart(birthday).solar;
        int[] g = grids(sur, giv);
        String[] titles = {"天格", "人格", "地格", "总格"};
        String[] keys = {"tian", "ren", "di", "zhong"};
        String[] fortunes = {"祖运", "主运", "前运", "后运"};
        String[] zi = {text(sur), sur.get(sur.size() - 1).ch + giv.get(0).ch, text(giv), text(sur) + text(giv)};
        List<Map<String, Object>> gong = new ArrayList<>();
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            gong.add(mapOf("key", keys[i], "gong_name", fortunes[i], "title", titles[i], "zi", zi[i], "count", g[i],
                    "wu_xing", String.valueOf(gridEl(g[i]))));
            items.add(mapOf("title", titles[i] + g[i], "content", g[i] + "数" + LUCK[luck(g[i])] + "，五行属"
                    + gridEl(g[i]) + "，关乎" + fortunes[i] + "。"));
        }
        String tianRen = shengKe(gridEl(g[0]), gridEl(g[1]));
        String renDi = shengKe(gridEl(g[1]), gridEl(g[2]));
        items.add(mapOf("title", "三才", "content", "" + gridEl(g[0]) + gridEl(g[1]) + gridEl(g[2]) + "，天格与人格"
                + tianRen + "，人格与地格" + renDi + "。"));
        String summary = "人格" + g[1] + "（" + LUCK[luck(g[1])] + "），地格" + g[2] + "（" + LUCK[luck(g[2])]
                + "），总格" + g[3] + "（" + LUCK[luck(g[3])] + "）。";
        String sign = solar.getXingZuo();
        int s = SIGNS.indexOf(sign) / 2;
        String kind = "火土风水".charAt(s % 4) + "象星座";
        return mapOf("ming_gong", gong,
                "sheng_ke", mapOf("sheng_ke_tian_ge", tianRen, "sheng_ke_di_ge", renDi),
                "thought", mapOf("jian_shu", summary, "content", items),
                "xing_zuo", mapOf("xing_zuo", sign + "座", "gai_kuo", sign + "座，" + kind + "，守护星" + RULERS[s],
                        "content", Arrays.asList(
                                mapOf("title", kind, "content", Collections.singletonList(SIGN_TRAITS[s % 4])),
                                mapOf("title", "守护星", "content", Collections.singletonList(RULERS[s])))));
    }
}
