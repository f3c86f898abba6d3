/*
 * Gson fills these private fields by JSON key name (success, adscount, pojo, errormessage); a key
 * missing from the answer leaves false, 0 or null.
 */
package com.telberel.custom.skin.creator.result;

/** The "settings" object of the server's answers. */
public class Settings {
    private boolean success;
    private int adscount;
    private boolean pojo;
    private String errormessage;

    public boolean getSuccess() {
        return success;
    }

    public int getAdscount() {
        return adscount;
    }

    public boolean getPojo() {
        return pojo;
    }

    public String getErrormessage() {
        return errormessage;
    }
}
