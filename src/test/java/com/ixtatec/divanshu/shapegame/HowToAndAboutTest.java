/*
 * Walks the how-to-play tutorial and checks the About screen under Robolectric. The tutorial opens
 * on a sample round 4 with a fixed shape and weights. Each tap on the other layout then highlights
 * the next of six areas with a repeating animation and shows its help view. After the sixth, the
 * first layout comes back, and its taps step through the closing text until the activity finishes.
 * The test reads fields of the activity such as overlayHeader, helpView and htCentre directly.
 */
package com.ixtatec.divanshu.shapegame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HowToAndAboutTest {
    @Test
    public void tutorialWalksThroughTheSixAreas() {
        HowToActivity h = Robolectric.buildActivity(HowToActivity.class).setup().get();
        assertEquals("Round 4", h.overlayHeader.getText().toString());
        assertEquals(R.drawable.shape9_color,
                shadowOf(((ImageView) h.findViewById(R.id.shape)).getDrawable()).getCreatedFromResId());
        // 320 px wide: the shape starts at 64 px, ratio 85027 / 262144, target midway from 40 to 77.
        assertEquals("Current weight: 20.76 units", h.overlaySubText.getText().toString());
        assertEquals("Target Weight: 58.50 units", h.giveMeText.getText().toString());

        // The order the tutorial highlights areas in; index i also picks the i-th help view.
        int[] areas = {R.id.current_weight, R.id.bottom_layout, R.id.left_top_layout,
                R.id.center_top_layout, R.id.right_top_layout, R.id.overlay_text};
        h.findViewById(R.id.first_layout).performClick();
        assertEquals(View.VISIBLE, h.findViewById(R.id.other_layout).getVisibility());
        for (int i = 0; i < areas.length; i++) {
            // The first area is reached by the first layout's click, each later one by a click on
            // the other layout.
            if (i > 0) h.findViewById(R.id.other_layout).performClick();
            assertTrue(h.findViewById(areas[i]).getAnimation().getRepeatCount() != 0);
            assertEquals(View.VISIBLE, h.helpView.get(i).getVisibility());
        }
        // One more click after the sixth area brings back the first layout; two more clicks on it
        // show the end text, then finish.
        h.findViewById(R.id.other_layout).performClick();
        assertEquals(View.VISIBLE, h.findViewById(R.id.first_layout).getVisibility());
        assertTrue(h.htCentre.getText().toString().startsWith("To move further in rounds"));
        h.findViewById(R.id.first_layout).performClick();
        assertTrue(h.htCentre.getText().toString().startsWith("Great! You have completed the tutorial."));
        assertFalse(h.isFinishing());
        h.findViewById(R.id.first_layout).performClick();
        assertTrue(h.isFinishing());
    }

    @Test
    public void aboutShowsTitleAndInfoInTheirFonts() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView title = (TextView) a.findViewById(R.id.about_title);
        TextView info = (TextView) a.findViewById(R.id.about_info);
        assertEquals("About", title.getText().toString());
        assertFalse(info.getText().toString().isEmpty());
        assertNotEquals(title.getTypeface(), info.getTypeface());
    }
}
