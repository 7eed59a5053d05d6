// Stand-in for the VR library's 360 director (obfuscated name kept as the code writes it): keeps the camera pitch.
package com.asha.vrlib;

public class a {
    public static class Builder {
        private float pitch;

        /** Camera pitch in degrees. */
        public Builder a(float pitch) { this.pitch = pitch; return this; }
        public a a() { return new a(pitch); }
    }

    private final float pitch;

    private a(float pitch) { this.pitch = pitch; }

    public static Builder n() { return new Builder(); }
}
