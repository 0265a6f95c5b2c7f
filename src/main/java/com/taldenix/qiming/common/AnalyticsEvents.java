/*
 * Reports analytics events through Umeng's MobclickAgent.onEvent, with one static method for each
 * fixed event id and two methods that take the id from the caller. Every method keeps no state and
 * passes the caller's Context on unchanged, so any screen can send an event. Only the id is sent;
 * no counts or attributes go with it. The ids are literal strings here, so renaming one files
 * later reports under a new id, apart from the earlier ones.
 */
package com.taldenix.qiming.common;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Analytics events, each reported under its own id through Umeng's MobclickAgent.
 */
public class AnalyticsEvents {

    /**
     * Reports the given key as the event id.
     */
    public static void trackEvent(Context context, String key) {
        // The key is passed through as is, with no check for null or empty.
        MobclickAgent.onEvent(context, key);
    }

    /**
     * The analysis screen's "naming by chart" button: reported under the page's key.
     */
    public static void trackBaziXuanming(Context context, String key) {
        // The body is the same as trackEvent, so this button's event id is whatever key the caller
        // passes, not a fixed one.
        MobclickAgent.onEvent(context, key);
    }

    /**
     * Each method from here on sends one hard-coded id. The string, not the method name, is what
     * reaches MobclickAgent, so renaming a method leaves its reports unchanged.
     */
    public static void trackBaZiShow(Context context) {
        MobclickAgent.onEvent(context, "bazi_show");
    }

    public static void trackBeiyong(Context context) {
        MobclickAgent.onEvent(context, "beiyong");
    }

    /**
     * The data_ ids (candidate, open, order, rating, support) share one prefix, so they can be
     * picked out together.
     */
    public static void trackDataCandidate(Context context) {
        MobclickAgent.onEvent(context, "data_candidate");
    }

    public static void trackDataOpen(Context context) {
        MobclickAgent.onEvent(context, "data_open");
    }

    public static void trackDataOrder(Context context) {
        MobclickAgent.onEvent(context, "data_order");
    }

    public static void trackDataRating(Context context) {
        MobclickAgent.onEvent(context, "data_rating");
    }

    public static void trackDataSupport(Context context) {
        MobclickAgent.onEvent(context, "data_support");
    }

    public static void trackGuideFinish(Context context) {
        MobclickAgent.onEvent(context, "guide_finish");
    }

    public static void trackHaoTingShow(Context context) {
        MobclickAgent.onEvent(context, "haoting_show");
    }

    /**
     * The haoting_ methods use the suffixes heart, heart_unlock_now, success and unlock_click, and
     * so do the wangyun_ and zixuan_ families further down. The three prefixes match
     * InputDataModel's CATEGORY_ values, so each category's events line up by suffix.
     */
    public static void trackHaotingHeart(Context context) {
        MobclickAgent.onEvent(context, "haoting_heart");
    }

    public static void trackHaotingHeartUnlockNow(Context context) {
        MobclickAgent.onEvent(context, "haoting_heart_unlock_now");
    }

    public static void trackHaotingSuccess(Context context) {
        MobclickAgent.onEvent(context, "haoting_success");
    }

    public static void trackHaotingUnlockClick(Context context) {
        MobclickAgent.onEvent(context, "haoting_unlock_click");
    }

    public static void trackJiexie(Context context) {
        MobclickAgent.onEvent(context, "jiexie");
    }

    public static void trackMashangNaming(Context context) {
        MobclickAgent.onEvent(context, "mashang_naming");
    }

    public static void trackNotifyReminder(Context context) {
        MobclickAgent.onEvent(context, "notify_reminder");
    }

    public static void trackOpenNaming(Context context) {
        MobclickAgent.onEvent(context, "open_naming");
    }

    public static void trackUnlockBazi(Context context) {
        MobclickAgent.onEvent(context, "unlock_bazi");
    }

    /**
     * Uses an id separate from trackUnlockBazi, so a click is counted apart from the unlock_bazi
     * event.
     */
    public static void trackUnlockBaziClick(Context context) {
        MobclickAgent.onEvent(context, "unlock_bazi_click");
    }

    public static void trackUnlockInputForm(Context context) {
        MobclickAgent.onEvent(context, "unlock_input_form");
    }

    public static void trackUnlockJieming(Context context) {
        MobclickAgent.onEvent(context, "unlock_jieming");
    }

    public static void trackUnlockOpen(Context context) {
        MobclickAgent.onEvent(context, "unlock_open");
    }

    public static void trackUnlockShengxiao(Context context) {
        MobclickAgent.onEvent(context, "unlock_shengxiao");
    }

    public static void trackUnlockZiyinziyi(Context context) {
        MobclickAgent.onEvent(context, "unlock_ziyinziyi");
    }

    public static void trackWangYunShow(Context context) {
        MobclickAgent.onEvent(context, "wangyun_show");
    }

    public static void trackWangyunHeart(Context context) {
        MobclickAgent.onEvent(context, "wangyun_heart");
    }

    public static void trackWangyunHeartUnlockNow(Context context) {
        MobclickAgent.onEvent(context, "wangyun_heart_unlock_now");
    }

    public static void trackWangyunSuccess(Context context) {
        MobclickAgent.onEvent(context, "wangyun_success");
    }

    public static void trackWangyunUnlockClick(Context context) {
        MobclickAgent.onEvent(context, "wangyun_unlock_click");
    }

    public static void trackZixuanHeart(Context context) {
        MobclickAgent.onEvent(context, "zixuan_heart");
    }

    public static void trackZixuanHeartUnlockNow(Context context) {
        MobclickAgent.onEvent(context, "zixuan_heart_unlock_now");
    }

    public static void trackZixuanHit(Context context) {
        MobclickAgent.onEvent(context, "zixuan_hit");
    }

    public static void trackZixuanQiming(Context context) {
        MobclickAgent.onEvent(context, "zixuan_qiming");
    }

    public static void trackZixuanSmall(Context context) {
        MobclickAgent.onEvent(context, "zixuan_small");
    }

    public static void trackZixuanSuccess(Context context) {
        MobclickAgent.onEvent(context, "zixuan_success");
    }
}
