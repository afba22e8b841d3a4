package com.tallalix.updateself.helper;

public class TextHelper {
    /** 0.25f gives "25%". */
    public static String formatProgress(float progress) {
        return Math.round(progress * 100) + "%";
    }
}
