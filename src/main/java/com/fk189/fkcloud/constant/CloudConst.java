package com.fk189.fkcloud.constant;

import app.cloud.CloudHttpClient;

/**
 * Addresses on the cloud's file server, which is the host CloudHttpClient talks to. None of them
 * ends in a slash: callers join a file name with File.separator. FILES_RES_ERROR_URL is itself a
 * file, the picture shown where a resource could not be loaded.
 */
public class CloudConst {
    public static final String FILES_SERVER_URL = "https://" + CloudHttpClient.getInstance().getHost();
    private static final String FILES_URL = FILES_SERVER_URL + "/files";

    // 素材缩略图: FILES_THUMB_URL/<userID>/<materialID>.png
    public static final String FILES_THUMB_URL = FILES_URL + "/thumb";
    // 用户文件: FILES_USER_URL/<userID>[/<subUserID>]/manage/headImage.png
    public static final String FILES_USER_URL = FILES_URL + "/user";

    // 节目资源 (下发到控制卡的原图)
    private static final String FILES_RES_URL = FILES_URL + "/res";
    public static final String FILES_RES_ERROR_URL = FILES_RES_URL + "/error.png";
    public static final String FILES_RES_BACKGROUND_URL = FILES_RES_URL + "/background";
    public static final String FILES_RES_BORDER_URL = FILES_RES_URL + "/border";
    public static final String FILES_RES_CLOCK_URL = FILES_RES_URL + "/clock";
    public static final String FILES_RES_FONTS_URL = FILES_RES_URL + "/fonts";
    public static final String FILES_RES_FOREGROUND_URL = FILES_RES_URL + "/foreground";
    public static final String FILES_RES_PICTURE_URL = FILES_RES_URL + "/picture";
    public static final String FILES_RES_TEXT_EFFECT_URL = FILES_RES_URL + "/texteffect";
    public static final String FILES_RES_WEATHER_URL = FILES_RES_URL + "/weather";

    // 界面资源 (编辑界面显示的预览图)
    private static final String FILES_UIRES_URL = FILES_URL + "/uires";
    public static final String FILES_UIRES_BACKGROUND_URL = FILES_UIRES_URL + "/background";
    public static final String FILES_UIRES_BACKGROUND_META_URL = FILES_UIRES_BACKGROUND_URL + "/meta";
    public static final String FILES_UIRES_BACKGROUND_SIMPLE_URL = FILES_UIRES_BACKGROUND_URL + "/simple";
    public static final String FILES_UIRES_CLOCK_URL = FILES_UIRES_URL + "/clock";
    public static final String FILES_UIRES_COOLTEXT_URL = FILES_UIRES_URL + "/cooltext";
    public static final String FILES_UIRES_SPECIALBORDER_URL = FILES_UIRES_URL + "/specialborder";
    public static final String FILES_UIRES_TEXTEFFECT_URL = FILES_UIRES_URL + "/texteffect";
}
