package com.telberel.custom.skin.creator.minecraftskinrender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the character (OpenGL ES 1.x) textured from a 64x64 skin. The skin is uploaded on the GL
 * thread; a skin set from another thread shows from the next frame.
 */
public class SkinRenderer implements GLSurfaceView.Renderer {
    public final Model model;
    /** Rotation in degrees, set by SkinGLSurfaceView. */
    public float angleX, angleY;

    private Bitmap skin;
    private boolean skinPending;
    private int texture;

    public SkinRenderer(Context context, int defaultSkin, boolean animated) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        skin = BitmapFactory.decodeResource(context.getResources(), defaultSkin, options);
        model = new Model(animated);
    }

    public synchronized void setSkin(Bitmap bitmap) {
        skin = bitmap;
        skinPending = true;
    }

    @Override
    public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0, 0, 0, 0);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        // transparent pixels of the outer layer are not drawn
        gl.glEnable(GL10.GL_ALPHA_TEST);
        gl.glAlphaFunc(GL10.GL_GREATER, 0.5f);
        texture = TextureLoader.loadBitmapTexture(skin, gl);
        skinPending = false;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        float ratio = (float) width / height;
        gl.glFrustumf(-ratio, ratio, -1, 1, 2, 100);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        synchronized (this) {
            if (skinPending) {
                gl.glDeleteTextures(1, new int[]{texture}, 0);
                texture = TextureLoader.loadBitmapTexture(skin, gl);
                skinPending = false;
            }
        }
        gl.glLoadIdentity();
        gl.glTranslatef(0, 0, -42);
        gl.glRotatef(angleX, 1, 0, 0);
        gl.glRotatef(angleY, 0, 1, 0);
        gl.glTranslatef(0, -16, 0);
        model.draw(gl, texture);
    }

    /** The character: six parts, each a box and its outer-layer box, in skin pixels, feet at y=0. */
    public static class Model {
        // x, y, z, width, height, depth, u, v of the box, u, v of the outer layer
        private static final int[][] PARTS = {
                {-4, 24, -4, 8, 8, 8, 0, 0, 32, 0},      // head, hat
                {-4, 12, -2, 8, 12, 4, 16, 16, 16, 32},  // body, jacket
                {-8, 12, -2, 4, 12, 4, 40, 16, 40, 32},  // right arm, sleeve
                {4, 12, -2, 4, 12, 4, 32, 48, 48, 48},   // left arm, sleeve
                {-4, 0, -2, 4, 12, 4, 0, 16, 0, 32},     // right leg, pants
                {0, 0, -2, 4, 12, 4, 16, 48, 0, 48}};    // left leg, pants
        private static final int[] SWING = {0, 0, 1, -1, -1, 1};
        // corners (bit 4: +x, 2: +y, 1: +z) of front, right, left, back, top, bottom faces,
        // in texture order top-left, top-right, bottom-right, bottom-left
        private static final int[] CORNERS = {3, 7, 5, 1, 2, 3, 1, 0, 7, 6, 4, 5, 6, 2, 0, 4, 2, 6, 7, 3, 1, 5, 4, 0};
        private static final int[] QUAD = {0, 1, 2, 0, 2, 3};

        private final FloatBuffer vertices = buffer(PARTS.length * 72 * 3);
        private final FloatBuffer texCoords = buffer(PARTS.length * 72 * 2);
        private boolean animated, enabled = true;
        private int frame;

        Model(boolean animated) {
            this.animated = animated;
            for (int[] p : PARTS) {
                addBox(p, p[6], p[7], 0);
                addBox(p, p[8], p[9], p == PARTS[0] ? 0.5f : 0.25f);
            }
            vertices.position(0);
            texCoords.position(0);
        }

        public void setAnimated(boolean animated) {
            this.animated = animated;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        void draw(GL10 gl, int texture) {
            if (!enabled) return;
            gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
            float swing = animated ? 30 * (float) Math.sin(AngleUtils.toRadians(++frame * 6)) : 0;
            for (int i = 0; i < PARTS.length; i++) {
                int[] p = PARTS[i];
                // limbs turn about the top middle of their box
                float px = p[0] + p[3] / 2f, py = p[1] + p[4];
                gl.glPushMatrix();
                gl.glTranslatef(px, py, 0);
                gl.glRotatef(SWING[i] * swing, 1, 0, 0);
                gl.glTranslatef(-px, -py, 0);
                gl.glDrawArrays(GL10.GL_TRIANGLES, i * 72, 72);
                gl.glPopMatrix();
            }
        }

        /** Adds 36 vertices of a box grown by g, textured by the skin's box layout at (u, v). */
        private void addBox(int[] p, int u, int v, float g) {
            int w = p[3], h = p[4], d = p[5];
            int[][] rects = {{d, d, w, h}, {0, d, d, h}, {d + w, d, d, h}, {2 * d + w, d, w, h}, {d, 0, w, d}, {d + w, 0, w, d}};
            for (int f = 0; f < 6; f++) {
                int[] r = rects[f];
                for (int k : QUAD) {
                    int c = CORNERS[f * 4 + k];
                    vertices.put((c & 4) != 0 ? p[0] + w + g : p[0] - g);
                    vertices.put((c & 2) != 0 ? p[1] + h + g : p[1] - g);
                    vertices.put((c & 1) != 0 ? p[2] + d + g : p[2] - g);
                    texCoords.put((u + r[0] + (k == 1 || k == 2 ? r[2] : 0)) / 64f);
                    texCoords.put((v + r[1] + (k >= 2 ? r[3] : 0)) / 64f);
                }
            }
        }

        private static FloatBuffer buffer(int floats) {
            return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
    }
}
