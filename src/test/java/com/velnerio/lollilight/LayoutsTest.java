/*
 * Tests that every layout and menu inflates under the application's manifest theme, and that
 * chosen layouts contain the view ids the code names. It also checks that the tab strip's custom
 * attributes, written in activity_main, read back through the PagerSlidingTabStrip styleable with
 * the expected colors, sizes and flags. inflate and inflateMenu share the themed screen context,
 * and assertViews builds on inflate.
 */
package com.velnerio.lollilight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.ShareActionProvider;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /**
     * Namespace URI used to match android:id when the tab strip element is searched for in the raw
     * layout XML.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Wraps the application with the theme id from its application info, so theme attributes in
     * the layouts resolve against that theme.
     */
    private final Context screen = new ContextThemeWrapper(app, app.getApplicationInfo().theme);
    private final Resources res = app.getResources();

    private View inflate(int layout) {
        // With a null parent, the result is the root of the inflated layout itself and no parent
        // layout params are applied.
        return LayoutInflater.from(screen).inflate(layout, null);
    }

    private Menu inflateMenu(int menu) {
        // PopupMenu needs an anchor view, but the popup is never shown; only its Menu is used, so
        // an empty view is enough.
        PopupMenu popup = new PopupMenu(screen, new View(screen));
        popup.inflate(menu);
        return popup.getMenu();
    }

    @Test
    public void everyLayoutAndMenuInflates() throws Exception {
        // Reflection reads every static int in R.layout, so a newly added layout is covered
        // without editing the test; menus below work the same way.
        for (Field layout : R.layout.class.getFields()) {
            // A malformed layout throws during inflation; the field name is the message that
            // identifies it.
            assertNotNull(layout.getName(), inflate(layout.getInt(null)));
        }
        for (Field menu : R.menu.class.getFields()) {
            assertNotNull(menu.getName(), inflateMenu(menu.getInt(null)));
        }
    }

    @Test
    public void eachLayoutHoldsTheViewsThatItsIdsName() {
        assertViews(R.layout.clock, R.id.hour, R.id.ampm, R.id.date);
        assertViews(R.layout.activity_main, R.id.tabs, R.id.pager);
        assertViews(R.layout.dialog_layout, R.id.parentPanel, R.id.topPanel, R.id.titleDividerTop,
                R.id.title_template, R.id.titleDivider);
        assertViews(R.layout.dialog_list, R.id.dialogList);
        assertViews(R.layout.dialog_listitem_checkbox, R.id.check);
        assertViews(R.layout.dialog_listitem_radio, R.id.radio);
        assertViews(R.layout.fragment_list, R.id.listContainer, R.id.ListView, R.id.progressContainer);
        assertViews(R.layout.fragment_text, R.id.txtAbout, R.id.txtCredit, R.id.txtBullshit);
        assertViews(R.layout.icon_main, R.id.icon_grid);
        assertViews(R.layout.activity_icon, R.id.latesticons, R.id.systemicons, R.id.playicons, R.id.gamesicons,
                R.id.miscicons);
        assertViews(R.layout.list_item_header, R.id.titleFrame, R.id.button);
        assertViews(R.layout.silk_date_picker, R.id.month, R.id.day, R.id.year);
        assertViews(R.layout.wallpaper_chooser, R.id.wallpaper, R.id.gallery, R.id.set);

        Menu share = inflateMenu(R.menu.share_menu);
        // The share item's action provider is created from the class named in the menu XML, so
        // this checks that the class resolves to ShareActionProvider.
        assertTrue(share.findItem(R.id.menu_item_share).getActionProvider() instanceof ShareActionProvider);
        // The title must equal the apply string resource as resolved for the current
        // configuration.
        assertEquals(app.getString(R.string.apply), inflateMenu(R.menu.theme_popup).findItem(R.id.apply).getTitle());
    }

    private void assertViews(int layout, int... ids) {
        // findViewById searches the root and all its descendants, so an id may sit at any depth in
        // the layout.
        View root = inflate(layout);
        for (int id : ids) {
            // The id's resource entry name is the failure message, so a missing view is reported
            // by name.
            assertNotNull(res.getResourceEntryName(id), root.findViewById(id));
        }
    }

    @Test
    public void tabStripAttributesReadBackThroughTheStyleable() throws Exception {
        XmlResourceParser parser = res.getLayout(R.layout.activity_main);
        // The loop advances until it reaches a start tag whose android:id equals R.id.tabs;
        // getAttributeResourceValue returns the default 0 for tags without an id, so those are
        // passed over.
        while (parser.next() != XmlPullParser.START_TAG || parser.getAttributeResourceValue(ANDROID, "id", 0) != R.id.tabs) {
            // If the element is never found, the parser reaches END_DOCUMENT and this assertion
            // fails, ending the loop there.
            assertTrue(parser.getEventType() != XmlPullParser.END_DOCUMENT);
        }
        // The attribute set wraps the parser at the tab strip element, and obtaining it through
        // the themed context resolves references by styleable index.
        TypedArray tabs = screen.obtainStyledAttributes(Xml.asAttributeSet(parser), R.styleable.PagerSlidingTabStrip);
        // Dimensions come back in pixels, so the expected dp values are scaled; at density 1.5,
        // 3dp is 4.5px.
        float dp = res.getDisplayMetrics().density;
        assertEquals(res.getColor(R.color.accent_blue, null),
                tabs.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, 0));
        assertEquals(res.getColor(R.color.background_tabs, null),
                tabs.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, 0));
        assertEquals(res.getColor(R.color.background_tab_pressed, null),
                tabs.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, 0));
        assertEquals(3 * dp, tabs.getDimension(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, 0), 0.01);
        assertEquals(1 * dp, tabs.getDimension(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, 0), 0.01);
        assertEquals(12 * dp, tabs.getDimension(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, 0), 0.01);
        assertEquals(res.getDimension(R.dimen.activity_horizontal_margin),
                tabs.getDimension(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, 0), 0.01);
        assertEquals(52 * dp, tabs.getDimension(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, 0), 0.01);
        assertEquals(R.drawable.background_tab,
                tabs.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, 0));
        assertTrue(tabs.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, false));
        assertTrue(tabs.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, false));
        // The TypedArray is returned to its pool and must not be read after this.
        tabs.recycle();
    }
}
