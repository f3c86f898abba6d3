package com.telberel.custom.skin.creator.minecraftskinrender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * Uploads bitmaps as GL textures with nearest filtering, so pixel-art edges stay sharp. Every call
 * must run on a thread that has a current GL context.
 */
public class TextureLoader {

    /**
     * This is a shared static flag. Each file or resource load resets it, so it only describes the
     * most recent call, and it is not synchronized.
     */
    public static boolean textureLoadFailed = false;

    /**
     * Uses the caller's GL10 handle and does not recycle the bitmap, so the caller still owns it.
     */
    public static int loadBitmapTexture(Bitmap bitmap, GL10 gl)
    {
        int[] textures = new int[1];

        //Generate one texture pointer...
        gl.glGenTextures(1, textures, 0);
        //...and bind it to our array
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

        //Create Nearest Filtered Texture
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);

        //Use the Android GLUtils to specify a two-dimensional texture image from our bitmap
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

        return textures[0];
    }

    public static int loadResourceTexture( Context context, int resourceId )
    {
        // The flag is reset here even though this path never sets it to true. Failures on this
        // path throw instead.
        textureLoadFailed = false;
        final int[] textureHandle = new int[1];
        GLES20.glGenTextures(1, textureHandle, 0);
        // glGenTextures gives 0 when it fails, and then nothing is decoded.
        if (textureHandle[0] != 0)
        {
            // No pre-scaling
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;

            // Read in the resource
            final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);

            // Bind to the texture in OpenGL
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);

            // Set filtering
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);

            // Load the bitmap into the bound texture.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

            // Recycle the bitmap, since its data has been loaded into OpenGL.
            bitmap.recycle();
        }

        if (textureHandle[0] == 0)
        {
            throw new RuntimeException("Error loading texture.");
        }

        return textureHandle[0];
    }

    /**
     * On failure this returns default_texture and sets textureLoadFailed instead of throwing. A
     * missing or undecodable file makes decodeFile return null, and the texImage2D or recycle call
     * that follows throws, which is caught here.
     */
    public static int loadFileTexture( String local_file, int default_texture )
    {
        textureLoadFailed = false;
        final int[] textureHandle = new int[1];
        GLES20.glGenTextures(1, textureHandle, 0);
        if (textureHandle[0] != 0) {
            // No pre-scaling
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;

            final Bitmap bitmap;
            try {
                // Read in the file
                bitmap = BitmapFactory.decodeFile(local_file, options);

                // Bind to the texture in OpenGL
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);

                // Set filtering
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);

                // Load the bitmap into the bound texture.
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                // Recycle the bitmap, since its data has been loaded into OpenGL.
                bitmap.recycle();
            } catch (Exception e) {
                // if something goes wrong, then the error will be ignored and the default texture used
                textureLoadFailed = true;
                // The handle generated above has already been allocated, so it is deleted here.
                GLES20.glDeleteTextures(1, textureHandle, 0);
                return default_texture;
            }
        }

        if (textureHandle[0] == 0)
        {
            // if something goes wrong, then the error will be ignored and the default texture used
            textureLoadFailed = true;
            return default_texture;
        }

        return textureHandle[0];
    }
}
