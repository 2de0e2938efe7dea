package cn.v6.v6library.utils;

import android.text.TextUtils;

import cn.v6.v6library.bean.UserInfoBean;

/**
 * 当前登录用户（由 Flutter 端下发）
 */
public class UserInfoUtils {

    private static volatile UserInfoBean userInfoBean;

    /**
     * Null when no user is cached.
     */
    public static UserInfoBean getUserInfoBean() {
        return userInfoBean;
    }

    public static void setUserInfoBean(UserInfoBean bean) {
        userInfoBean = bean;
    }

    public static String getLoginUID() {
        UserInfoBean bean = userInfoBean;
        return bean == null || bean.getId() == null ? "" : bean.getId();
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getLoginUID());
    }

    /**
     * The cached user's six-coin balance; 0 without a user or a readable balance.
     */
    public static Long getLoginUserCoin6() {
        UserInfoBean bean = userInfoBean;
        return bean == null ? 0L : CharacterUtils.INSTANCE.convertToLong(bean.getCoin());
    }
}
