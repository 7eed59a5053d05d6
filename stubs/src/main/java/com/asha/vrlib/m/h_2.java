// Stand-in for the VR library's pinch (zoom) settings (obfuscated name kept as the code writes it).
package com.asha.vrlib.m;

public class h_2 {
    private float min = 1f, max = 1f, defaultValue = 1f;

    public h_2 c(float min) { this.min = min; return this; }
    public h_2 b(float max) { this.max = max; return this; }
    public h_2 a(float defaultValue) { this.defaultValue = defaultValue; return this; }

    public float getDefaultValue() { return defaultValue; }
}
