/*
 * Intent action strings for the self-update feature. Each one starts with the package name, which
 * keeps it apart from other apps' actions with the same suffix.
 */
package com.tallalix.updateself;

public class UpdateSelfIntent {
    public static final String ACTION_UPDATESELF_MAIN = "com.tallalix.updateself.action.MAIN";
    public static final String ACTION_ALERT_DIALOG = "com.tallalix.updateself.action.AlertActivity";
    public static final String ACTION_CANCEL_DIALOG = "com.tallalix.updateself.action.CANCEL_DIALOG";
    public static final String ACTION_APK_INSTALL_RIGHTNOW = "com.tallalix.updateself.action.INSTALL_RIGHTNOW";
}
