/*
 * Checks, on the application context Robolectric provides, the default appearance and behavior
 * preferences that MyPreMan and MyBehaviorPreMan return, and how written values are stored and
 * read back. A text colour is written as a hex string and read back as a packed colour int. The
 * animation style is stored as the MyAnims constant's name. The four transition animator getters
 * all follow the chosen style.
 */
package com.quavatia.cubelauncher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import com.quavatia.cubelauncher.launcher.MyUtils;
import com.quavatia.cubelauncher.launcher.settings.MyAnims;
import com.quavatia.cubelauncher.launcher.settings.MyBehaviorPreMan;
import com.quavatia.cubelauncher.launcher.settings.MyPreMan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {

    @Test
    public void appearanceDefaultsAndStoredColourFormat() {
        Context context = TestUtil.context();
        assertEquals(0xFF00B3FF, MyPreMan.getThemeColor(context));
        assertEquals(Color.WHITE, MyPreMan.getHomescreenTextColor(context));
        assertEquals(Color.BLACK, MyPreMan.getAllAppsTextColor(context));
        assertEquals(9, MyPreMan.getHomeScreenTextSize(context));
        assertEquals(9, MyPreMan.getAllAppsTextSize(context));

        // Each channel becomes two upper-case hex digits: 1 gives 01, 2 gives 02 and 171 gives AB,
        // so the stored string is "#0102AB".
        MyPreMan.setHomescreenTextColor(context, 1, 2, 171);
        assertEquals("#0102AB", context.getSharedPreferences(MyPreMan.HomeScreenTextColorFile, Context.MODE_PRIVATE)
                .getString(MyPreMan.HomeScreenTextColorKey, null));
        assertEquals(Color.rgb(1, 2, 171), MyPreMan.getHomescreenTextColor(context));
        // After a text colour has been written, MyUtils reports that a theme colour update is
        // pending.
        assertTrue(MyUtils.isThemeColorUpdate(context));
    }

    /**
     * The order is in-start, out-start, in-end, out-end, and the expected arrays below are written
     * in the same order.
     */
    private static int[] animators(Context context) {
        return new int[]{MyBehaviorPreMan.getAnimInStart(context), MyBehaviorPreMan.getAnimOutStart(context),
                MyBehaviorPreMan.getAnimInEnd(context), MyBehaviorPreMan.getAnimOutEnd(context)};
    }

    @Test
    public void transitionStyleChoosesTheAnimatorsAndDragStyleDefaultsToSwap() {
        Context context = TestUtil.context();
        // With nothing stored, the style is Y and the four animators are the vertical slides.
        assertEquals(MyAnims.Y, MyBehaviorPreMan.getAnimStyle(context));
        assertArrayEquals(new int[]{R.animator.y_slide_in_from_bottom_to_up, R.animator.y_slide_out_from_bottom_to_up,
                R.animator.y_slide_in_from_up_to_bottom, R.animator.y_slide_out_from_up_to_bottom}, animators(context));

        MyBehaviorPreMan.setAnimStyle(context, MyAnims.X);
        // The setter stores the constant's name, and the getters then map "X" to the horizontal
        // slides.
        assertEquals("X", context.getSharedPreferences(MyBehaviorPreMan.stAnimationFile, Context.MODE_PRIVATE)
                .getString(MyBehaviorPreMan.stAnimationKey, null));
        assertArrayEquals(new int[]{R.animator.x_slide_in_from_right, R.animator.x_slide_out_to_left,
                R.animator.x_slide_in_from_left, R.animator.x_slide_out_to_right}, animators(context));

        // The drag style is a separate preference and keeps its swap default after the animation
        // style changes.
        assertEquals(MyBehaviorPreMan.ID_HOMESCREEN_APP_DRAG_STYLE_SWAP, MyBehaviorPreMan.getHomescreenDragStyle(context));
    }
}
