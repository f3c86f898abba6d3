package com.telberel.custom.skin.creator.minecraftskinrender;

import android.graphics.Bitmap;

/**
 * Helpers that turn a skin bitmap into one sheet for rendering, with front-facing parts laid out
 * first and the back parts drawn over them.
 */
public class SkinBitmapUtils {

    /**
     * Any skin shorter than 50 pixels counts as legacy. A 64x32 skin qualifies and a 64x64 one
     * does not.
     */
    public static boolean isLegacySkin(Bitmap skin) {
        return skin.getHeight() < 50;
    }

    /**
     * Copies the skin into a new 64x64 ARGB_8888 bitmap and then copies two 16x16 blocks into new
     * places. The input has to be no wider and no taller than 64, and it must contain both 16x16
     * source regions, or createBitmap and setPixel throw.
     */
    public static Bitmap expandTo64x64(Bitmap skin) {
        Bitmap bm = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);

        // copy the original pixels into the upper part
        for (int x = 0; x < skin.getWidth(); x++) {
            for (int y = 0; y < skin.getHeight(); y++) {
                bm.setPixel(x, y, skin.getPixel(x, y));
            }
        }

        // copy two 16x16 limb parts to their new positions
        Bitmap arm_part16x16 = Bitmap.createBitmap(skin, SkinLayout.RightArm.left.getX(), SkinLayout.RightArm.top.getY(), 16, 16);
        // Both source blocks are cut from the input skin, not from bm, so neither copy can read
        // pixels the other copy wrote.
        Bitmap leg_part16x16 = Bitmap.createBitmap(skin, SkinLayout.RightLeg.left.getX(), SkinLayout.RightLeg.top.getY(), 16, 16);

        for (int x = 0; x < arm_part16x16.getWidth(); x++) {
            for (int y = 0; y < arm_part16x16.getHeight(); y++) {
                // A pixel value of 0 is fully transparent black, and those pixels are skipped so
                // the target area keeps what it already holds.
                if (arm_part16x16.getPixel(x, y) != 0)
                    bm.setPixel(SkinLayout.LeftArm.left.getX() + x, SkinLayout.LeftArm.top.getY() + y, arm_part16x16.getPixel(x, y));
            }
        }

        for (int x = 0; x < leg_part16x16.getWidth(); x++) {
            for (int y = 0; y < leg_part16x16.getHeight(); y++) {
                if (leg_part16x16.getPixel(x, y) != 0)
                    bm.setPixel(SkinLayout.LeftLeg.left.getX() + x, SkinLayout.LeftLeg.top.getY() + y, leg_part16x16.getPixel(x, y));
            }
        }

        return bm;
    }

    /**
     * Legacy skins are expanded first so every region read below lies inside a 64x64 source.
     * Non-legacy input is used as it comes in.
     */
    public static Bitmap buildSkinSheet(Bitmap skin) {
        if (isLegacySkin(skin)) {
            // convert skin bitmap into a 64x64 bitmap
            skin = expandTo64x64(skin);
        }

        // get the correct parts for each side
        Bitmap head = Bitmap.createBitmap(skin, SkinLayout.Head.bounds.getX(), SkinLayout.Head.bounds.getY(), SkinLayout.Head.bounds.getWidth(), SkinLayout.Head.bounds.getHeight());
        Bitmap helmet = Bitmap.createBitmap(skin, SkinLayout.Helmet.bounds.getX(), SkinLayout.Helmet.bounds.getY(), SkinLayout.Helmet.bounds.getWidth(), SkinLayout.Helmet.bounds.getHeight());
        Bitmap torso = Bitmap.createBitmap(skin, SkinLayout.Torso.bounds.getX(), SkinLayout.Torso.bounds.getY(), SkinLayout.Torso.bounds.getWidth(), SkinLayout.Torso.bounds.getHeight());
        Bitmap left_leg = Bitmap.createBitmap(skin, SkinLayout.LeftLeg.bounds.getX(), SkinLayout.LeftLeg.bounds.getY(), SkinLayout.LeftLeg.bounds.getWidth(), SkinLayout.LeftLeg.bounds.getHeight());
        Bitmap right_leg = Bitmap.createBitmap(skin, SkinLayout.RightLeg.bounds.getX(), SkinLayout.RightLeg.bounds.getY(), SkinLayout.RightLeg.bounds.getWidth(), SkinLayout.RightLeg.bounds.getHeight());
        Bitmap head_back = Bitmap.createBitmap(skin, SkinLayout.HeadBack.bounds.getX(), SkinLayout.HeadBack.bounds.getY(), SkinLayout.HeadBack.bounds.getWidth(), SkinLayout.HeadBack.bounds.getHeight());
        Bitmap helmet_back = Bitmap.createBitmap(skin, SkinLayout.HelmetBack.bounds.getX(), SkinLayout.HelmetBack.bounds.getY(), SkinLayout.HelmetBack.bounds.getWidth(), SkinLayout.HelmetBack.bounds.getHeight());
        Bitmap torso_back = Bitmap.createBitmap(skin, SkinLayout.TorsoBack.bounds.getX(), SkinLayout.TorsoBack.bounds.getY(), SkinLayout.TorsoBack.bounds.getWidth(), SkinLayout.TorsoBack.bounds.getHeight());
        Bitmap left_leg_back = Bitmap.createBitmap(skin, SkinLayout.LeftLegBack.bounds.getX(), SkinLayout.LeftLegBack.bounds.getY(), SkinLayout.LeftLegBack.bounds.getWidth(), SkinLayout.LeftLegBack.bounds.getHeight());
        Bitmap right_leg_back = Bitmap.createBitmap(skin, SkinLayout.RightLegBack.bounds.getX(), SkinLayout.RightLegBack.bounds.getY(), SkinLayout.RightLegBack.bounds.getWidth(), SkinLayout.RightLegBack.bounds.getHeight());

        // calculate the bitmap width
        int width = left_leg.getWidth() + right_leg.getWidth() + torso.getWidth();
        // calculate the bottom height
        int height_bottom = left_leg.getHeight();
        // calculate the top height
        int height_top = head.getHeight();

        // build the skin sheet, which is HORIZONTAL
        // create a new bitmap with calculated size from above
        Bitmap skin_sheet = Bitmap.createBitmap(width, height_bottom + height_top, Bitmap.Config.ARGB_8888);

        // set the head pixels into the skin-sheet
        for (int x = 0; x < head.getWidth(); x++) {
            for (int y = 0; y < head.getHeight(); y++) {
                // The sheet's width is only the sum of the two leg widths and the torso width, so
                // the rightmost column written by a later part must still fit inside that width.
                skin_sheet.setPixel(x, y + 0, head.getPixel(x, y));
            }
        }

        // set the torso pixels into the skin-sheet
        for (int x = 0; x < torso.getWidth(); x++) {
            for (int y = 0; y < torso.getHeight(); y++) {
                // The torso starts right after the head.
                skin_sheet.setPixel(x + head.getWidth(), y + 0, torso.getPixel(x, y));
            }
        }

        // set the helmet pixels into the skin-sheet
        for (int x = 0; x < helmet.getWidth(); x++) {
            for (int y = 0; y < helmet.getHeight(); y++) {
                // This offset uses helmet.getWidth() where the head part uses head.getWidth(). It
                // only lines up with the head and torso while those widths are equal.
                skin_sheet.setPixel(x + helmet.getWidth() + torso.getWidth(), y + 0, helmet.getPixel(x, y));
            }
        }

        // set the left leg pixels into the skin-sheet
        for (int x = 0; x < left_leg.getWidth(); x++) {
            for (int y = 0; y < left_leg.getHeight(); y++) {
                // The legs go in the bottom band, starting at torso height. This works only if
                // torso height equals head height, because the sheet height is head height plus
                // leg height.
                skin_sheet.setPixel(x + head.getWidth(), y + torso.getHeight(), left_leg.getPixel(x, y));
            }
        }

        // set the right leg pixels into the skin-sheet
        for (int x = 0; x < right_leg.getWidth(); x++) {
            for (int y = 0; y < right_leg.getHeight(); y++) {
                skin_sheet.setPixel(x + head.getWidth() + left_leg.getWidth(), y + torso.getHeight(), right_leg.getPixel(x, y));
            }
        }

        // set the non-transparent head back pixels into the skin-sheet
        for (int x = 0; x < head_back.getWidth(); x++) {
            for (int y = 0; y < head_back.getHeight(); y++) {
                // The back parts are drawn after all the front parts and land on the same offsets,
                // so any non-transparent back pixel replaces the front pixel under it.
                if (head_back.getPixel(x, y) != 0)
                    skin_sheet.setPixel(x, y + 0, head_back.getPixel(x, y));
            }
        }

        // set the non-transparent torso back pixels into the skin-sheet
        for (int x = 0; x < torso_back.getWidth(); x++) {
            for (int y = 0; y < torso_back.getHeight(); y++) {
                if (torso_back.getPixel(x, y) != 0)
                    skin_sheet.setPixel(x + head_back.getWidth(), y + 0, torso_back.getPixel(x, y));
            }
        }

        // set the non-transparent helmet back pixels into the skin-sheet
        for (int x = 0; x < helmet_back.getWidth(); x++) {
            for (int y = 0; y < helmet_back.getHeight(); y++) {
                if (helmet_back.getPixel(x, y) != 0)
                    skin_sheet.setPixel(x + head.getWidth() + torso_back.getWidth(), y + 0, helmet_back.getPixel(x, y));
            }
        }

        // set the non-transparent left leg back pixels into the skin-sheet
        for (int x = 0; x < left_leg_back.getWidth(); x++) {
            for (int y = 0; y < left_leg_back.getHeight(); y++) {
                if (left_leg_back.getPixel(x, y) != 0)
                    skin_sheet.setPixel(x + head.getWidth(), y + torso.getHeight(), left_leg_back.getPixel(x, y));
            }
        }

        // set the non-transparent right leg back pixels into the skin-sheet
        for (int x = 0; x < right_leg_back.getWidth(); x++) {
            for (int y = 0; y < right_leg_back.getHeight(); y++) {
                if (right_leg_back.getPixel(x, y) != 0)
                    skin_sheet.setPixel(x + head.getWidth() + left_leg.getWidth(), y + torso.getHeight(), right_leg_back.getPixel(x, y));
            }
        }

        // recycle the bitmaps
        head.recycle();
        head_back.recycle();
        helmet.recycle();
        helmet_back.recycle();
        torso.recycle();
        torso_back.recycle();
        left_leg.recycle();
        left_leg_back.recycle();
        right_leg.recycle();
        right_leg_back.recycle();

        return skin_sheet;
    }
}
