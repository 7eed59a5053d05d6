package com.renrovo.juventus.jtv.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import stubs.backend.BackendServer;

/** Not a test (Surefire's default includes skip the name): the Android host that RunApp.main drives.
 *  Starts the stand-in backend, points the app's config url at it, launches the manifest's launcher
 *  activity as a home screen would, and follows each activity the app starts, as Android would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class AppLauncher {
    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        BackendServer backend = BackendServer.start(0);
        System.setProperty("jtv.config.url", backend.getConfigUrl());
        System.out.println("stand-in backend: " + backend.getBaseUrl());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity current = null;
        for (int hop = 0; intent != null && hop < 10; hop++) {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            System.out.println("starting " + cls.getName());
            current = Robolectric.buildActivity(cls, intent).setup().get();
            intent = null;
            for (int i = 0; i < 300 && intent == null; i++) {
                ShadowLooper.idleMainLooper();
                intent = shadowOf(current).getNextStartedActivity();
                if (intent == null) Thread.sleep(50);
            }
        }
        ShadowLooper.idleMainLooper();
        System.out.println("reached: " + current.getClass().getName());
        View root = current.getWindow().getDecorView();
        dump(root, "");
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File(System.getProperty("run.out", "target/run-app.png"));
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
        backend.stop();
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() == View.NO_ID ? "" : " #" + safeName(v);
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static String safeName(View v) {
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "?"; }
    }
}
