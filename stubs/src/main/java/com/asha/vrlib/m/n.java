// Stand-in for the VR library's view builder (obfuscated name kept as the code writes it): collects what a floating
// view in the 3D scene is made of.
package com.asha.vrlib.m;

import android.view.View;

public class n {
    public View view;
    public int width, height;
    public float sizeWidth, sizeHeight;
    public j_2 position = j_2.c();
    public String title, tag;

    public static n a() { return new n(); }

    public n a(View view, int width, int height) { this.view = view; this.width = width; this.height = height; return this; }
    public n a(float width, float height) { sizeWidth = width; sizeHeight = height; return this; }
    public n a(j_2 position) { this.position = position; return this; }
    public n b(String title) { this.title = title; return this; }
    public n a(String tag) { this.tag = tag; return this; }
}
