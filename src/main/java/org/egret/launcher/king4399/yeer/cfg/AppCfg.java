/*
 * Static settings: a game key and the config endpoint MainActivity requests.
 */
package org.egret.launcher.king4399.yeer.cfg;

public class AppCfg {
    public static String ptsdk_game_key =  "YOUR_GAME_KEY";
    public static String egret_cfg_url = "https://game-config.example/h5/server/ctlcenter/appConfig/getConfig_v2.php";


}
