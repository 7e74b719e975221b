/*
 * Checks the generated R class and the resource table against each other, then spot-checks
 * strings, colors, dimensions, parallel arrays, drawables and the theme. The first test counts
 * every non-styleable constant and compares each id with getIdentifier, so adding or removing a
 * resource changes the expected total. The other tests resolve values through R ids and compare
 * them with fixed expected values.
 */
package com.velnerio.lollilight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.animation.AnimationUtils;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    @Test
    public void everyConstantHasTheIdThatAaptGaveIt() throws Exception {
        // Counts the constants checked, so the final total changes whenever a resource is added or
        // removed.
        int constants = 0;
        for (Class<?> kind : R.class.getClasses()) {
            // Styleable fields hold int arrays and attribute indices rather than resource ids, so
            // getInt would fail or compare meaningless values.
            if (kind == R.styleable.class) continue;
            for (Field field : kind.getFields()) {
                // The nested class's simple name, such as "drawable", is the resource type name
                // getIdentifier expects.
                String type = kind.getSimpleName();
                assertEquals(type + "/" + field.getName(), field.getInt(null),
                        res.getIdentifier(field.getName(), type, app.getPackageName()));
                constants++;
            }
        }
        // The expected total of constants across all checked R classes; it must be updated with
        // any change to the resources.
        assertEquals(623, constants);
    }

    @Test
    public void valuesResolveThroughR() {
        assertEquals("Icon Theme", app.getString(R.string.app_name));
        // The label loaded from the manifest must be the same string as app_name.
        assertEquals("Icon Theme", app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());
        String[] months = res.getStringArray(R.array.months);
        assertEquals(12, months.length);
        assertEquals("January", months[0]);
        assertEquals("December", months[11]);
        // getColor returns packed ARGB, so the 0xFF high byte means fully opaque.
        assertEquals(0xFF33B5E5, res.getColor(R.color.accent_blue, null));
        // 16dp scaled by the display density; at density 2 this expects 32px.
        assertEquals(16 * res.getDisplayMetrics().density, res.getDimension(R.dimen.activity_horizontal_margin), 0.01);
        assertTrue(res.getBoolean(R.bool.config_iconpack));
        assertEquals(0xFF000000, res.getInteger(R.integer.icon_shadowcolor));
    }

    @Test
    public void clockAndBubbleArraysAreParallelAndTheirDrawablesLoad() {
        // Parallel arrays must share a length, because index i across all of them describes one
        // clock, or one bubble below.
        assertParallel(R.array.clocknames, R.array.clockpreviews, R.array.clockcolors, R.array.clockshadows,
                R.array.clockfonts);
        assertParallel(R.array.bubblenames, R.array.bubbleresources, R.array.bubblecolors, R.array.bubblepaddings);
        for (int array : new int[] {R.array.clockpreviews, R.array.bubbleresources}) {
            // Typed arrays resolve each entry's reference, so getDrawable(i) loads the drawable at
            // that index.
            TypedArray drawables = res.obtainTypedArray(array);
            for (int i = 0; i < drawables.length(); i++) {
                assertNotNull(drawables.getDrawable(i));
            }
            drawables.recycle();
        }
        TypedArray colors = res.obtainTypedArray(R.array.clockcolors);
        // The first clock color must resolve through the smart_hour color resource.
        assertEquals(res.getColor(R.color.smart_hour, null), colors.getColor(0, 0));
        colors.recycle();
        assertEquals(8, res.getIntArray(R.array.bubblepaddings)[0]);
    }

    private void assertParallel(int first, int... others) {
        // The first array's length is the reference, and it must be nonzero so that empty arrays
        // do not pass as parallel.
        int length = res.obtainTypedArray(first).length();
        assertTrue(length > 0);
        for (int other : others) {
            assertEquals(res.getResourceEntryName(other), length, res.obtainTypedArray(other).length());
        }
    }

    @Test
    public void everyDrawableLoads() throws Exception {
        // Every drawable id in R must load, which includes aliases and XML drawables.
        for (Field field : R.drawable.class.getFields()) {
            assertNotNull(field.getName(), res.getDrawable(field.getInt(null), null));
        }
        TypedValue themeWallpaper = new TypedValue();
        // With resolveRefs false, the value keeps the reference, so data holds the target id;
        // theme_wallpaper must be an alias of wallpaper_default.
        res.getValue(R.drawable.theme_wallpaper, themeWallpaper, false);
        assertEquals(R.drawable.wallpaper_default, themeWallpaper.data);
    }

    @Test
    public void themeAppliesAndToastAnimationsLoad() {
        // As Android themes a screen that names no theme of its own: with the application's.
        Context screen = new ContextThemeWrapper(app, app.getApplicationInfo().theme);
        TypedValue actionBar = new TypedValue();
        // Again with resolveRefs false, data is the style reference itself rather than the
        // attributes inside it.
        assertTrue(screen.getTheme().resolveAttribute(android.R.attr.actionBarStyle, actionBar, false));
        assertEquals(R.style.ActionBarStyle, actionBar.data);

        // Reads the two window animation attributes directly from the toast style; indices 0 and 1
        // follow the order of the attribute array.
        TypedArray toast = app.obtainStyledAttributes(R.style.ClickableToastAnimation,
                new int[] {android.R.attr.windowEnterAnimation, android.R.attr.windowExitAnimation});
        assertEquals(R.anim.popup_show, toast.getResourceId(0, 0));
        assertEquals(R.anim.popup_hide, toast.getResourceId(1, 0));
        toast.recycle();
        // Loading parses each animation XML, so an animation that fails to parse throws here.
        assertNotNull(AnimationUtils.loadAnimation(app, R.anim.popup_show));
        assertNotNull(AnimationUtils.loadAnimation(app, R.anim.popup_hide));
    }
}
