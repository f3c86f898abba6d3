/*
 * Plain data holder for a skin's name, category id, special tag and premium flag, plus a numeric
 * id, an asset marker and its asset id; each setter stores its value as given, with no checks.
 */
package com.telberel.custom.skin.creator.model;

public class SkinVerification {
    /**
     * All four strings start empty rather than null, and is_premium is kept as text, not a
     * boolean; the fields are package-private, so same-package code can bypass the setters.
     */
    String skin_name
            = "", category_id
            = "", special_tag
            = "", is_premium = "";
    /**
     * Stays 0 until setId is called.
     */
    long id;
    boolean isAssets = false;
    String assets_id = "";

    public String getSkin_name() {
        return skin_name;
    }

    public void setSkin_name(String skin_name) {
        this.skin_name = skin_name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getSpecial_tag() {
        return special_tag;
    }

    public void setSpecial_tag(String special_tag) {
        this.special_tag = special_tag;
    }

    public String getIs_premium() {
        return is_premium;
    }

    public void setIs_premium(String is_premium) {
        this.is_premium = is_premium;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The boolean's accessor pair is isAssets and setAssets.
     */
    public boolean isAssets() {
        return isAssets;
    }

    public void setAssets(boolean assets) {
        isAssets = assets;
    }

    public String getAssets_id() {
        return assets_id;
    }

    public void setAssets_id(String assets_id) {
        this.assets_id = assets_id;
    }
}
