/*
 * Runs in landscape and drives VR and zoom through real view events: clicks on the VR icons, and
 * pinches built as two-finger touch sequences dispatched to the player wrapper. The pinch helper
 * sends a down, a second pointer down, five moves and the two ups, all sharing one down time, and
 * event builds each MotionEvent from its fingers' x positions on one shared row.
 */
package com.renrovo.divaandroidlib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.renrovo.divaandroidlib.DivaEngine;
import com.renrovo.divaandroidlib.PlayerTestSupport;
import com.renrovo.divaandroidlib.R;
import com.renrovo.juventus.jtv.ui.player.DivaActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** VR/360: the VR icon of a 360 video enters the VR display, the close icon leaves it; a pinch toggles zoom. */
@Config(qualifiers = "land")
public class VrZoomTest extends PlayerTestSupport {

    @Test
    public void vrIconEntersAndCloseIconLeavesVr() throws Exception {
        DivaActivity activity = open("flash.xml", "vr1");
        DivaEngine engine = engine();
        View vrIcon = activity.findViewById(R.id.vr_icon);
        // The VR icon is awaited visible before it is clicked.
        assertNotNull(await(() -> vrIcon.getVisibility() == View.VISIBLE ? true : null));

        vrIcon.performClick();
        await(() -> true);
        assertTrue(engine.uiService.getVrMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vr_layer).getVisibility());

        activity.findViewById(R.id.vr_close_icon).performClick();
        await(() -> true);
        assertFalse(engine.uiService.getVrMode());
        assertEquals(View.GONE, activity.findViewById(R.id.vr_layer).getVisibility());
    }

    @Test
    public void pinchTogglesZoom() throws Exception {
        DivaActivity activity = open("flash.xml", "vod1");
        DivaEngine engine = engine();
        View wrapper = activity.findViewById(R.id.player_wrapper);

        // Spreading the fingers from 300 to 700 px turns zoom on; pinching back from 700 to 300
        // turns it off.
        pinch(wrapper, 300, 700);
        assertTrue(engine.uiService.getZoomMode().getActive());
        pinch(wrapper, 700, 300);
        assertFalse(engine.uiService.getZoomMode().getActive());
    }

    /** Two fingers moving from span `from` to span `to` (pixels) across the middle of v. */
    private static void pinch(View v, float from, float to) {
        // Every event shares this down time, and event times rise from it: 10 ms for the second
        // finger, 20 ms per move, 130 and 140 ms for the ups.
        long down = SystemClock.uptimeMillis();
        float y = 100;
        // The fingers sit symmetrically around x = 400, so a span of 300 puts them at 250 and 550.
        v.dispatchTouchEvent(event(down, down, MotionEvent.ACTION_DOWN, y, 400 - from / 2));
        // Pointer index 1 is shifted into the action's index bits, marking the second finger as
        // the one going down.
        v.dispatchTouchEvent(event(down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, 400 - from / 2, 400 + from / 2));
        for (int i = 1; i <= 5; i++) {
            // The span steps linearly in five equal parts; from 300 to 700 the spans are 380, 460,
            // 540, 620 and 700.
            float span = from + (to - from) * i / 5;
            v.dispatchTouchEvent(event(down, down + 10 + 20 * i, MotionEvent.ACTION_MOVE, y, 400 - span / 2, 400 + span / 2));
        }
        // The second finger lifts first, leaving one pointer for the closing ACTION_UP.
        v.dispatchTouchEvent(event(down, down + 130, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, 400 - to / 2, 400 + to / 2));
        v.dispatchTouchEvent(event(down, down + 140, MotionEvent.ACTION_UP, y, 400 - to / 2));
    }

    private static MotionEvent event(long down, long time, int action, float y, float... xs) {
        // Each entry of xs becomes one pointer whose id is its index, so two-finger events use ids
        // 0 and 1.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The trailing arguments give no meta or button state, x and y precision of 1, device id
        // 0, no edge flags, source 0 and no flags.
        return MotionEvent.obtain(down, time, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
