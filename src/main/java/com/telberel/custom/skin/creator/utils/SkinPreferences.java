/*
 * Wraps one private SharedPreferences file named skin_creator, so every SkinPreferences instance,
 * built from any context, reads and writes the same values. The setters use apply, which updates
 * the in-memory values at once and writes to disk in the background; a getter called right after a
 * setter sees the new value.
 */
package com.telberel.custom.skin.creator.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, all in one preferences file; each value has one key for its setter and getter. */
public class SkinPreferences {
    private final SharedPreferences prefs;

    public SkinPreferences(Context context) {
        prefs = context.getSharedPreferences("skin_creator", Context.MODE_PRIVATE);
    }

    public void setTokenVersionCode(int code) {
        prefs.edit().putInt("token_version_code", code).apply();
    }

    /**
     * Reads the key that setTokenVersionCode writes, and returns 0 until the first write.
     */
    public int getStatus() {
        return prefs.getInt("token_version_code", 0);
    }

    public void setAdsCount(int count) {
        prefs.edit().putInt("ads_count", count).apply();
    }

    /** Every how many interactions an interstitial is shown. */
    public int getAdInterval() {
        // Returns 5 until setAdsCount stores a count.
        return prefs.getInt("ads_count", 5);
    }

    /**
     * Stored under unlimited_saves, the key that hasUnlimitedSaves reads.
     */
    public void setPojo(boolean unlimited) {
        prefs.edit().putBoolean("unlimited_saves", unlimited).apply();
    }

    public boolean hasUnlimitedSaves() {
        return prefs.getBoolean("unlimited_saves", false);
    }

    public void setAdFree(boolean adFree) {
        prefs.edit().putBoolean("ad_free", adFree).apply();
    }

    public boolean isAdFree() {
        return prefs.getBoolean("ad_free", false);
    }

    public void setPremium(boolean premium) {
        prefs.edit().putBoolean("premium", premium).apply();
    }

    public boolean isPremium() {
        return prefs.getBoolean("premium", false);
    }

    public void setSaveCount(long count) {
        prefs.edit().putLong("save_count", count).apply();
    }

    public long getSaveCount() {
        return prefs.getLong("save_count", 0L);
    }

    public void setSessionCount(long count) {
        prefs.edit().putLong("session_count", count).apply();
    }

    public long getSessionCount() {
        // A fresh install reads 1 here, while getSaveCount reads 0.
        return prefs.getLong("session_count", 1L);
    }

    public void setRated(boolean rated) {
        prefs.edit().putBoolean("rated", rated).apply();
    }

    public boolean isRated() {
        return prefs.getBoolean("rated", false);
    }
}
