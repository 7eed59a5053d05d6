// Stand-in for the VR library's barrel distortion settings (obfuscated name kept as the code writes it).
package com.asha.vrlib.m;

public class a {
    private boolean defaultEnabled;
    private float scale = 1f;

    public a a(boolean defaultEnabled) { this.defaultEnabled = defaultEnabled; return this; }
    public a a(float scale) { this.scale = scale; return this; }
}
