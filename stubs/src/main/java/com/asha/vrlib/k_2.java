// Stand-in for the VR library (a renderer; obfuscated names kept as the code writes them): renders nothing, keeps the
// projection/display modes, pinch and touch state and the added views, and hands the video a Surface when built.
package com.asha.vrlib;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

public class k_2 {
    public interface k_3 {
        void onSurfaceReady(Surface surface);
    }

    public static class Builder {
        private int displayMode = 101, interactiveMode = 3;
        private boolean pinchEnabled = true;
        private k_3 surfaceReadyCallback;
        private com.asha.vrlib.m.h_2 pinchConfig;
        private b directorFactory;
        private com.asha.vrlib.m.a barrelDistortionConfig;

        public Builder a(int displayMode) { this.displayMode = displayMode; return this; }
        public Builder b(int interactiveMode) { this.interactiveMode = interactiveMode; return this; }
        /** Plays a video: the callback gets the Surface to draw it on. */
        public Builder a(k_3 callback) { this.surfaceReadyCallback = callback; return this; }
        public Builder a(com.asha.vrlib.m.h_2 config) { this.pinchConfig = config; return this; }
        public Builder a(boolean pinchEnabled) { this.pinchEnabled = pinchEnabled; return this; }
        public Builder a(b factory) { this.directorFactory = factory; return this; }
        public Builder a(com.asha.vrlib.m.a config) { this.barrelDistortionConfig = config; return this; }
        public k_2 a(GLSurfaceView view) { return new k_2(this, view); }
    }

    private final GLSurfaceView glSurfaceView;
    private final com.asha.vrlib.m.h_2 pinchConfig;
    private final boolean pinchEnabled;
    private final b directorFactory;
    private final com.asha.vrlib.m.a barrelDistortionConfig;
    private final List<com.asha.vrlib.o.i.b> views = new ArrayList<>();
    private int displayMode, interactiveMode, projectionMode = 201;
    private boolean antiDistortion, paused, destroyed;
    private float pinch;
    private PointF touchDelta = new PointF();
    private a director;
    private Surface surface;

    private k_2(Builder builder, GLSurfaceView view) {
        glSurfaceView = view;
        displayMode = builder.displayMode;
        interactiveMode = builder.interactiveMode;
        pinchConfig = builder.pinchConfig;
        pinchEnabled = builder.pinchEnabled;
        pinch = pinchConfig != null ? pinchConfig.getDefaultValue() : 1f;
        directorFactory = builder.directorFactory;
        barrelDistortionConfig = builder.barrelDistortionConfig;
        if (directorFactory != null) director = directorFactory.createDirector(0);
        surface = new Surface(new SurfaceTexture(0));
        if (builder.surfaceReadyCallback != null) builder.surfaceReadyCallback.onSurfaceReady(surface);
    }

    public static Builder d(Context context) { return new Builder(); }

    /** Projection mode (e.g. 201 sphere, 209 full plane, 213 vertical stereo sphere). */
    public void b(Context context, int mode) { projectionMode = mode; }
    /** Display mode (101 normal, 102 glass). */
    public void a(Context context, int mode) { displayMode = mode; }
    public void a(boolean enabled) { antiDistortion = enabled; }

    public PointF getTouchDelta() { return touchDelta; }
    public void setTouchDelta(PointF delta) { touchDelta = delta != null ? delta : new PointF(); }

    public void b(Context context) { paused = true; }
    public void c(Context context) { paused = false; }
    /** Orientation changed: nothing is drawn, so nothing to adjust. */
    public void a(Context context) { }

    public void a() {
        destroyed = true;
        views.clear();
        if (surface != null) surface.release();
        surface = null;
    }

    public void a(com.asha.vrlib.o.i.b view) { views.add(view); }
    public void b(com.asha.vrlib.o.i.b view) { views.remove(view); }

    /** The added view with this tag, or null. */
    public com.asha.vrlib.o.i.b a(String tag) {
        for (com.asha.vrlib.o.i.b v : views) if (tag != null && tag.equals(v.getTag())) return v;
        return null;
    }
}
