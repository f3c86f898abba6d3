/*
 * Checks SkinRenderer's GL calls without a GPU by giving it a GL10 made with
 * java.lang.reflect.Proxy, which logs every call as its method name and arguments. frame() clears
 * the log, draws one frame and keeps the calls whose names match a pattern, so tests compare exact
 * call sequences. It also checks drag rotation through SkinGLSurfaceView and the 64x32 to 64x64
 * expansion in SkinBitmapUtils.
 */
package com.telberel.custom.skin.creator.minecraftskinrender;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import com.telberel.custom.skin.creator.R;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.microedition.khronos.opengles.GL10;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinRendererTest {
    private final List<String> calls = new ArrayList<>();
    private int ids;
    // records calls as "name [args]"; glGenTextures hands out 1, 2, ...
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (p, m, a) -> {
                // The first slot of the id array is filled with the next counter value, so
                // textures come out as 1, then 2; the proxy returns null for each call.
                if (m.getName().equals("glGenTextures")) ((int[]) a[1])[0] = ++ids;
                calls.add(m.getName() + " " + Arrays.toString(a));
                return null;
            });
    private final SkinRenderer r = new SkinRenderer(RuntimeEnvironment.getApplication(), R.raw.nullchar, false);

    /** Draws one frame; returns the calls whose name matches. */
    private List<String> frame(String names) {
        calls.clear();
        r.onDrawFrame(gl);
        List<String> out = new ArrayList<>();
        // names is a regex alternation such as glBindTexture|glDrawArrays, and the space after the
        // group stops a name from matching a longer one that starts with it.
        for (String c : calls) if (c.matches("(" + names + ") .*")) out.add(c);
        return out;
    }

    @Test
    public void drawsBoxesWithSkinTextureAndNextSkin() {
        r.onSurfaceCreated(gl, null);
        r.onSurfaceChanged(gl, 300, 300);
        // Six runs of 72 vertices at offsets 0, 72 and so on up to 360, each drawn as GL_TRIANGLES
        // (4).
        List<String> draws = Arrays.asList("glDrawArrays [4, 0, 72]", "glDrawArrays [4, 72, 72]",
                "glDrawArrays [4, 144, 72]", "glDrawArrays [4, 216, 72]", "glDrawArrays [4, 288, 72]",
                "glDrawArrays [4, 360, 72]");
        List<String> expected = new ArrayList<>(draws);
        // Before any skin is set, texture 1, made before this frame, is bound once to
        // GL_TEXTURE_2D (3553) ahead of the draws.
        expected.add(0, "glBindTexture [3553, 1]");
        assertEquals(expected, frame("glBindTexture|glDrawArrays"));

        r.setSkin(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        expected = new ArrayList<>(draws);
        // texture 2 is made, filled and bound for the draws
        expected.addAll(0, Arrays.asList("glBindTexture [3553, 2]", "glBindTexture [3553, 2]"));
        assertEquals(expected, frame("glBindTexture|glDrawArrays"));
    }

    @Test
    public void disabledModelDrawsNothing() {
        r.model.setEnabled(false);
        // A disabled model neither binds a texture nor draws.
        assertEquals(0, frame("glDrawArrays|glBindTexture").size());
    }

    @Test
    public void animationSwingsLimbsAndDragTurnsModel() {
        // Without animation two frames give identical rotations; with it, consecutive frames
        // differ.
        List<String> still = frame("glRotatef");
        assertEquals(still, frame("glRotatef"));
        r.model.setAnimated(true);
        List<String> first = frame("glRotatef");
        assertNotEquals(first, frame("glRotatef"));
        r.model.setAnimated(false);

        SkinGLSurfaceView view = new SkinGLSurfaceView(RuntimeEnvironment.getApplication(), null);
        view.attachRenderer(r, 2f);
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 70, 10, 0));
        // A 60-pixel drag to the right, divided by the factor 2, gives a 30-degree turn about the
        // y axis, logged as the frame's second glRotatef.
        assertEquals("glRotatef [30.0, 0.0, 1.0, 0.0]", frame("glRotatef").get(1));
    }

    @Test
    public void expandCopiesRightLimbsToLeft() {
        Bitmap old = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        // The corners of the right leg block (x 0-15, y 16-31) and right arm block (x 40-55, y
        // 16-31) are marked. They must land in the same corners of the left leg at (16,48)-(31,63)
        // and the left arm at (32,48)-(47,63), so the copy is shifted and not flipped.
        old.setPixel(0, 16, Color.RED);
        old.setPixel(15, 31, Color.GREEN);
        old.setPixel(40, 16, Color.BLUE);
        old.setPixel(55, 31, Color.YELLOW);
        Bitmap b = SkinBitmapUtils.expandTo64x64(old);
        assertEquals(64, b.getHeight());
        assertEquals(Color.RED, b.getPixel(16, 48));
        assertEquals(Color.GREEN, b.getPixel(31, 63));
        assertEquals(Color.BLUE, b.getPixel(32, 48));
        assertEquals(Color.YELLOW, b.getPixel(47, 63));
    }
}
