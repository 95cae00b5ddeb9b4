/*
 * Process-wide static store for the app. Item lists are picked through getList by DATA_SOURCE_*
 * keys, and clearList, addList and getCurrentPage all route through it. The user, user info and
 * config are cached in static fields, read lazily from PreferenceUtil on first use and written to
 * both memory and preferences by the synchronized setters. The user getters check UserInfoBean
 * first and fall back to UserBean. Login state is judged only by whether an auth code is found,
 * and the VIP checks depend on that login state.
 */
package com.sd.huoli20250208ent.globalstatic;

import android.app.Application;
import android.content.Context;

import com.sd.huoli20250208ent.beans.DynamicItemBean;
import com.sd.huoli20250208ent.beans.ConfigBean;
import com.sd.huoli20250208ent.beans.HotVideoListItemBean;
import com.sd.huoli20250208ent.beans.PersonalVideoListItemBean;
import com.sd.huoli20250208ent.beans.UserBean;
import com.sd.huoli20250208ent.beans.UserInfoBean;
import com.sd.huoli20250208ent.beans.YouListItemBean;
import com.sd.huoli20250208ent.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class GlobalStaticData {

    public static final String DOWNLOAD_PROGRESS = "download_progress";
    public static final String DOWNLOAD_STATE = "download_state";

    public static final String MSG_TYPE_CALL_ING = "call_ing";
    public static final String MSG_TYPE_ONLINE = "online";
    public static final String MSG_TYPE_PING = "ping";
    public static final String MSG_TYPE_RECEIVE_GIFT = "receive_gift";
    public static final String MSG_TYPE_RECEIVE_SYS_MSG = "receive_sys_msg";
    public static final String MSG_TYPE_RECEIVE_TOP_MSG = "receive_top_msg";

    /**
     * Keys accepted by getList; each of these ten values selects exactly one list below.
     */
    public static final int DATA_SOURCE_HOT = 0x01;
    public static final int DATA_SOURCE_FAVORITE = 0x02;
    public static final int DATA_SOURCE_RANDOM = 0x03;
    public static final int DATA_SOURCE_PERSONAL_PUBLIC = 0x04;
    public static final int DATA_SOURCE_PERSONAL_PRIVATE = 0x05;
    public static final int DATA_SOURCE_DYNAMIC = 0x06;
    public static final int DATA_SOURCE_YOU_SUGGESTION = 0x07;
    public static final int DATA_SOURCE_YOU_MUSIC = 0x08;
    public static final int DATA_SOURCE_YOU_MOVIE = 0x09;
    public static final int DATA_SOURCE_YOU_FAV = 0x0a;

    /**
     * Must be assigned before BaseFragment.showToast runs, since that method passes this value as
     * the toast context.
     */
    public static Application sApp;

    private static List<HotVideoListItemBean> sHotVideoList = new ArrayList<>();
    private static List<PersonalVideoListItemBean> sPersonalPublicVideoList = new ArrayList<>();
    private static List<PersonalVideoListItemBean> sPersonalPrivateVideoList = new ArrayList<>();
    private static List<DynamicItemBean> sDynamicBeanList = new ArrayList<>();
    private static List<HotVideoListItemBean> sRandomVideoList = new ArrayList<>();
    private static List<HotVideoListItemBean> sFavoriteVideoList = new ArrayList<>();
    private static List<YouListItemBean> sYouSuggestionList = new ArrayList<>();
    private static List<YouListItemBean> sYouMusicList = new ArrayList<>();
    private static List<YouListItemBean> sYouMovieList = new ArrayList<>();
    private static List<YouListItemBean> sYouFavList = new ArrayList<>();
    private static List<YouListItemBean> sYouSearchHistoryList = new ArrayList<>();


    private static List<YouListItemBean> sYouSearchResultList = new ArrayList<>();
    private static List<YouListItemBean> sYouMoreSearchList = new ArrayList<>();
    private static List<YouListItemBean> sYouMorePlayList = new ArrayList<>();
    private static List<YouListItemBean> sYouMoreCollectList = new ArrayList<>();
    private static List<YouListItemBean> sYouMoreSubList = new ArrayList<>();
    private static UserBean sUser = null;
    private static UserInfoBean sUserInfo = null;
    private static ConfigBean sConfig = null;


    /**
     * Returns a raw List because the sources hold different bean types. An unknown key returns
     * null, so clearList, addList and getCurrentPage throw a NullPointerException for it.
     */
    public static List getList(int dataSource){
        switch (dataSource){
            case DATA_SOURCE_PERSONAL_PUBLIC:
                return sPersonalPublicVideoList;
            case DATA_SOURCE_PERSONAL_PRIVATE:
                return sPersonalPrivateVideoList;
            case DATA_SOURCE_DYNAMIC:
                return sDynamicBeanList;
            case DATA_SOURCE_RANDOM:
                return sRandomVideoList;
            case DATA_SOURCE_FAVORITE:
                return sFavoriteVideoList;
            case DATA_SOURCE_HOT:
                return sHotVideoList;
            case DATA_SOURCE_YOU_SUGGESTION:
                return sYouSuggestionList;
            case DATA_SOURCE_YOU_MUSIC:
                return sYouMusicList;
            case DATA_SOURCE_YOU_MOVIE:
                return sYouMovieList;
            case DATA_SOURCE_YOU_FAV:
                return sYouFavList;
            default:
                return null;
        }
    }

    public static final int COUNT_PER_PAGE = 30;

    public static int getCurrentPage(int dataSource){
        return getCurrentPage(getList(dataSource));
    }

    /**
     * Counts the pages already held, rounding a partial page up. For example, 0 items gives 0, 30
     * gives 1, 31 gives 31/30+1 = 2, and 65 gives 3.
     */
    public static int getCurrentPage(List list){
        if (list.size() % COUNT_PER_PAGE == 0) {
            return list.size() / COUNT_PER_PAGE;
        }else {
            return list.size() / COUNT_PER_PAGE + 1;
        }
    }

    public static void clearList(int dataSource){
        getList(dataSource).clear();
    }

    /**
     * addAll is unchecked, so the caller must pass beans of the type the chosen list holds; a
     * mismatch surfaces only later, as a ClassCastException where items are read.
     */
    @SuppressWarnings("unchecked")
    public static void addList(int dataSource, List videoList){
        getList(dataSource).addAll(videoList);
    }

    /**
     * Checks the fresher UserInfoBean first, then the UserBean, and returns the "NotLogin"
     * sentinel that isLogin compares against when neither has a code.
     */
    public static String getUserAuthCode(Context context) {
        UserInfoBean userInfo = getUserInfo(context);
        if (userInfo != null && userInfo.getAuth_code() != null) {
            return userInfo.getAuth_code();
        }
        UserBean userBean = getUserBean(context);
        if (userBean != null && userBean.getAuth_code() != null) {
            return userBean.getAuth_code();
        }
        return "NotLogin";
    }

    public static boolean isLogin(Context context) {
        return !"NotLogin".equals(getUserAuthCode(context));
    }

    /**
     * Same fallback order as getUserAuthCode, but yields an empty string when no name is found.
     */
    public static String getUserName(Context context) {
        UserInfoBean userInfo = getUserInfo(context);
        if (userInfo != null && userInfo.getUsername() != null) {
            return userInfo.getUsername();
        }
        UserBean userBean = getUserBean(context);
        if (userBean != null && userBean.getUsername() != null) {
            return userBean.getUsername();
        }
        return "";
    }

    public static String getUid(Context context) {
        UserInfoBean userInfo = getUserInfo(context);
        if (userInfo != null && userInfo.getUid() != null) {
            return userInfo.getUid();
        }
        UserBean userBean = getUserBean(context);
        if (userBean != null && userBean.getUid() != null) {
            return userBean.getUid();
        }
        return "";
    }

    /**
     * Lazy load from preferences. If preferences also give null, sUser stays null and the next
     * call reads preferences again.
     */
    private static UserBean getUserBean(Context context) {
        if (sUser == null) {
            sUser = PreferenceUtil.getUserBean(context);
        }
        return sUser;
    }

    /**
     * Writes memory and preferences together so a later process start loads the same user.
     */
    public static synchronized void setUser(Context context, UserBean user) {
        sUser = user;
        PreferenceUtil.setUserBean(context, user);
    }

    public static UserInfoBean getUserInfo(Context context) {
        if (sUserInfo == null) {
            sUserInfo = PreferenceUtil.getUserInfoBean(context);
        }
        return sUserInfo;
    }

    public static synchronized void setUserInfo(Context context, UserInfoBean userInfo) {
        sUserInfo = userInfo;
        PreferenceUtil.setUserInfoBean(context, userInfo);
    }

    public static ConfigBean getConfig(Context context) {
        if (sConfig == null) {
            sConfig = PreferenceUtil.getConfig(context);
        }
        return sConfig;
    }

    public static synchronized void setConfig(Context context, ConfigBean config) {
        sConfig = config;
        PreferenceUtil.setConfig(context, config);
    }

    /**
     * True only when logged in and vip_level is non-null and not "0". For example, "2" gives true,
     * while "0" or null gives false.
     */
    public static boolean isVip(Context context) {
        if (!isLogin(context)) {
            return false;
        }

        return (getUserInfo(context) != null && getUserInfo(context).getVip_level() != null)
                && !("0".equals(getUserInfo(context).getVip_level()));
    }

    /**
     * Yields "0" both when logged out and when the level is missing, matching the case that isVip
     * treats as non-VIP.
     */
    public static String getVipLevel(Context context) {
        if (!isLogin(context)) {
            return "0";
        }
        if (getUserInfo(context) != null && getUserInfo(context).getVip_level() != null) {
            return getUserInfo(context).getVip_level();
        }
        return "0";
    }

    /**
     * Clears the user and user info in both memory and preferences; the cached config is left
     * untouched.
     */
    public static void logout(Context context) {
        sUser = null;
        PreferenceUtil.setUserBean(context, null);
        sUserInfo = null;
        PreferenceUtil.setUserInfoBean(context, null);
    }



}
