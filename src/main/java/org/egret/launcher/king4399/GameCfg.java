package org.egret.launcher.king4399;

/**
 * Game-wide switches, used through the single shared instance ins.
 */
public class GameCfg {
    /**
     * Made once when the class loads; every caller shares these switches.
     */
    public static GameCfg ins = new GameCfg();
    /**
     * When true, the back key closes the activity only through the 4399 quit dialog.
     */
    public boolean useShowExitDialog = true;
}
