package com.telberel.custom.skin.creator.utils;

public class AppConfig {
    public static String selectedCategory = "ic_skin";

    // how many items each category bundles under assets/effect/<category>/
    public static int skinCount = 2, eyeCount = 2, glassCount = 2, hatCount = 2,
            hairCount = 2, faceCount = 2, jacketCount = 2, pantCount = 2;

    public static int skinIndex = 0, eyeIndex = 0, glassIndex = 0, hatIndex = 0,
            hairIndex = 0, faceIndex = 0, jacketIndex = 0, pantIndex = 0, currentIndex = 0;

    public static boolean rewardReady = false;

    // the app's server (verification, upload) and the skin look-up by user name; the README's
    // stand-in server listens here, and tests point both at their own
    public static String baseUrl = "http://127.0.0.1:8080/";
    public static String skinSearchUrl = "http://127.0.0.1:8080/skins/";
}
