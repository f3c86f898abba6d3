package com.telberel.custom.skin.creator;

public class AppStatus {
    /** False until the server has verified this build; exports upload only once it is true. */
    public static boolean contentLoaded = false;
}
