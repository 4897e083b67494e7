/*
 * Requests an OpenGL ES 2 context and forwards the renderer's callbacks to native methods: surface
 * creation calls init with the project id and rendering options, a size change calls resize, and
 * each frame calls draw. The project id is kept so that orientation can ask the native side which
 * Orientation the project uses.
 */
package com.dalvazo.easeview;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows one project's canvas. The native EaseView renderer draws it through OpenGL ES 2.
 */
public class SkiaView extends GLSurfaceView {
    private String _projectId = null;

    public SkiaView(Context context, final String projectId, final boolean useOpenGL, final int msaaSampleCount) {
        super(context);
        _projectId = projectId;
        // GLSurfaceView needs the client version set before setRenderer.
        setEGLContextClientVersion(2);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                init(projectId, useOpenGL, msaaSampleCount);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                resize(width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                draw();
            }
        });
        setFocusableInTouchMode(true);
    }

    public Orientation orientation() {
        // The native call returns an Orientation ordinal, and a value outside the enum's range
        // throws ArrayIndexOutOfBoundsException.
        return Orientation.values()[projectOrientation(_projectId)];
    }

    public void getFocus() {
        requestFocus();
    }

    private native void init(String projectId, boolean useOpenGL, int msaaSampleCount);

    private native void resize(int width, int height);

    private native void draw();

    private native int projectOrientation(String projectId);

    public native void unInit(String projectId);

    public native void closeInteractiveUI(String pageName, String para);
}
