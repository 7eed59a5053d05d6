// Stand-in for the VR library's 3D position (obfuscated name kept as the code writes it).
package com.asha.vrlib.m;

public class j_2 {
    private float x, y, z;

    public static j_2 c() { return new j_2(); }

    public j_2 d(float z) { this.z = z; return this; }
}
