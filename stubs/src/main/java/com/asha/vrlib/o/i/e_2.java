// Stand-in for the VR library's floating Android view in the 3D scene (obfuscated name kept as the code writes it).
package com.asha.vrlib.o.i;

import com.asha.vrlib.m.n;

public class e_2 extends b {
    public e_2(n builder) { super(builder); }
}
