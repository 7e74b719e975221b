/*
 * Robolectric tests that check, as a launcher reading this icon pack would, that every icon and
 * wallpaper name the pack's XML lists and string arrays give resolves to a drawable that loads.
 * The values helper pulls attribute values out of an XML resource with a pull parser, and
 * loadDrawable turns each name into an id and a drawable. The tests combine the two, and also
 * check that the category arrays lie within icon_pack.
 */
package com.velnerio.lollilight;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/** Does a launcher's part: reads the icon pack's lists from the package and loads the icons they name. */
@RunWith(RobolectricTestRunner.class)
public class IconPackTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    private void loadDrawable(String name) {
        // getIdentifier returns 0 when no drawable has that name, and the name is passed as the
        // message so a failure says which entry is missing.
        int id = res.getIdentifier(name, "drawable", app.getPackageName());
        assertNotEquals(name, 0, id);
        // Loading the drawable with no theme checks that the file actually decodes, not only that
        // an id exists for it.
        assertNotNull(name, res.getDrawable(id, null));
    }

    /** The value of the attribute of each element with the tag, in document order. */
    private List<String> values(int xml, String tag, String attribute) throws Exception {
        List<String> values = new ArrayList<>();
        XmlResourceParser parser = res.getXml(xml);
        // next() runs before each check, so the opening START_DOCUMENT event is skipped and the
        // loop ends at END_DOCUMENT.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals(tag)) {
                // A null namespace matches unprefixed attributes, and an element that lacks the
                // attribute adds null to the list.
                values.add(parser.getAttributeValue(null, attribute));
            }
        }
        // Requiring at least one match makes a misspelled tag or attribute fail instead of letting
        // the callers' loops pass with nothing to check.
        assertTrue(tag + " in " + res.getResourceEntryName(xml), !values.isEmpty());
        return values;
    }

    @Test
    public void appfilterMapsComponentsToIconsThatLoad() throws Exception {
        values(R.xml.appfilter, "iconback", "img1").forEach(this::loadDrawable);
        List<String> themed = Arrays.asList(res.getStringArray(R.array.icon_pack));
        for (String component : values(R.xml.appfilter, "item", "component")) {
            // "ComponentInfo{" is 14 characters, so for
            // "ComponentInfo{com.example/com.example.Main}" the substring strips it and the
            // closing brace, leaving "com.example/com.example.Main".
            assertTrue(component, component.startsWith("ComponentInfo{") && component.endsWith("}"));
            // unflattenFromString returns null when the text has no package/class slash.
            assertNotNull(component, ComponentName.unflattenFromString(component.substring(14, component.length() - 1)));
        }
        for (String drawable : values(R.xml.appfilter, "item", "drawable")) {
            loadDrawable(drawable);
            // Each drawable appfilter maps to must also appear in the icon_pack array.
            assertTrue(drawable + " is in icon_pack", themed.contains(drawable));
        }
        assertTrue(res.getBoolean(R.bool.config_iconpack));
        assertTrue(res.getBoolean(R.bool.config_apexskin));
    }

    @Test
    public void iconAndWallpaperListsNameDrawables() throws Exception {
        values(R.xml.drawable, "item", "drawable").forEach(this::loadDrawable);
        values(R.xml.theme_wallpapers, "item", "drawable").forEach(this::loadDrawable);
        // The categories are checked to lie within icon_pack below, so their icons load with it.
        List<String> themed = Arrays.asList(res.getStringArray(R.array.icon_pack));
        themed.forEach(this::loadDrawable);
        // These arrays only need their icons to load; they are not checked against icon_pack.
        for (int array : new int[] {R.array.dock_pack, R.array.latesticons}) {
            Arrays.stream(res.getStringArray(array)).forEach(this::loadDrawable);
        }
        for (String wallpaper : res.getStringArray(R.array.wallpapers)) {
            loadDrawable(wallpaper);
            // Each wallpaper name needs a second drawable with a "_small" suffix, so "wall1" needs
            // both wall1 and wall1_small.
            loadDrawable(wallpaper + "_small");
        }
        for (int category : new int[] {R.array.system, R.array.playicons, R.array.games, R.array.miscicons}) {
            // The entry name of the category array is the failure message, so the failure names
            // which category has an icon missing from icon_pack.
            assertTrue(res.getResourceEntryName(category), themed.containsAll(Arrays.asList(res.getStringArray(category))));
        }
    }
}
