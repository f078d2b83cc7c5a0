/*
 * Holds static settings read by Open3839Logic. The game id and orientation feed SDK setup and
 * license checks, isPay decides whether a license check comes first, and isAutomaticLogon decides
 * whether login results are forwarded to AccountBridge.
 */
package com.unity3d.player;

import android.content.pm.ActivityInfo;

public class HykbConfig {

    //拉起单机防沉迷方式，true：自动拉起，false：手动拉起
    public static boolean isAutomaticLogon = false;

    //是否启用授权检查功能，true：启用，已购服务端鉴权，false：不启用，不做服务端鉴权
    public static boolean isPay = false;

    //分配的游戏id，获取方法:https://dcc.m3839.com/#/seventy/gamePlay/gameList
    public static String gameId = "YOUR_GAME_ID";

    //游戏横竖屏方向选择
    // ActivityInfo.SCREEN_ORIENTATION_PORTRAIT 竖屏，
    // ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE 横屏
    public static int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

    //授权检查使用的公钥
    // 获取公钥：https://dcc.m3839.com/#/seventy/gamePlay/licenseKeyRecord
    public static String publicKey = "";
}
