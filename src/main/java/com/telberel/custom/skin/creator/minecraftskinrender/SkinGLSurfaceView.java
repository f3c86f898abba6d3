package com.telberel.custom.skin.creator.minecraftskinrender;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** GL view of the skin model; dragging a finger turns the model. */
public class SkinGLSurfaceView extends GLSurfaceView {
    private SkinRenderer renderer;
    private float density, lastX, lastY;

    public SkinGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachRenderer(SkinRenderer renderer, float density) {
        this.renderer = renderer;
        this.density = density;
        setRenderer(renderer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // one dp dragged turns the model by one degree
            renderer.angleY += (e.getX() - lastX) / density;
            renderer.angleX += (e.getY() - lastY) / density;
        }
        lastX = e.getX();
        lastY = e.getY();
        return true;
    }
}
