package com.telberel.custom.skin.creator.minecraftskinrender;

/**
 * Regions of the standard 64x64 skin that SkinBitmapUtils reads: the arm blocks (right arm at
 * 40,16 and left arm at 32,48), the legs and the parts of the skin sheet.
 */
public class SkinLayout {

    /** A skin region: corner (x, y) and size. */
    public static class Box {
        private final int x, y, width, height;

        Box(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public int getX() { return x; }
        public int getY() { return y; }
        public int getWidth() { return width; }
        public int getHeight() { return height; }
    }

    public static class RightArm { public static final Box left = new Box(40, 16, 16, 16), top = left; }
    public static class LeftArm { public static final Box left = new Box(32, 48, 16, 16), top = left; }
    public static class RightLeg { public static final Box bounds = new Box(0, 16, 16, 16), left = bounds, top = bounds; }
    public static class LeftLeg { public static final Box bounds = new Box(16, 48, 16, 16), left = bounds, top = bounds; }
    public static class Head { public static final Box bounds = new Box(8, 0, 8, 16); }
    public static class Helmet { public static final Box bounds = new Box(40, 0, 8, 16); }
    public static class Torso { public static final Box bounds = new Box(16, 16, 24, 16); }
    public static class HeadBack { public static final Box bounds = new Box(24, 8, 8, 8); }
    public static class HelmetBack { public static final Box bounds = new Box(56, 8, 8, 8); }
    public static class TorsoBack { public static final Box bounds = new Box(32, 20, 8, 12); }
    public static class RightLegBack { public static final Box bounds = new Box(12, 20, 4, 12); }
    public static class LeftLegBack { public static final Box bounds = new Box(28, 52, 4, 12); }
}
