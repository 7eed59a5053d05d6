// Stand-in for the VR library's floating-view plug-in base (obfuscated name kept as the code writes it).
package com.asha.vrlib.o.i;

import com.asha.vrlib.m.n;

public abstract class b {
    private final n builder;
    private boolean facingCamera;

    protected b(n builder) { this.builder = builder; }

    public String getTag() { return builder.tag; }

    /** Turns the view to face the camera. */
    public void e() { facingCamera = true; }
}
