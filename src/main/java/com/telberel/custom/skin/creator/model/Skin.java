/*
 * Holds one skin record: a Long id that stays null until set, an image id that starts empty, a
 * list of byte-array bitmaps, and one edited bitmap that stays null until set.
 */
package com.telberel.custom.skin.creator.model;

import java.util.ArrayList;

public class Skin {
    private Long id;
    private String imageId = "";
    private ArrayList<byte[]> skinBitMaps = new ArrayList<>();
    private byte[] editedSkinBitMap = null;

    public byte[] getEditedSkinBitMap() {
        return editedSkinBitMap;
    }

    public void setEditedSkinBitMap(byte[] editedSkinBitMap) {
        this.editedSkinBitMap = editedSkinBitMap;
    }

    /**
     * Returns the live list itself, so caller changes alter this skin's state.
     */
    public ArrayList<byte[]> getSkinBitMaps() {
        return skinBitMaps;
    }

    /**
     * Replaces the list reference; passing null makes the getter return null.
     */
    public void setSkinBitMaps(ArrayList<byte[]> skinBitMaps) {
        this.skinBitMaps = skinBitMaps;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }
}
