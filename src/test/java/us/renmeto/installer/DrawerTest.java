/*
 * Drives the main screen's navigation drawer. It checks its three rows: a header in the theme
 * colour, Settings and Help. The toolbar's navigation button must open the drawer, and back must
 * close it without finishing the activity. Settings must start the settings screen and Help a mail
 * chooser.
 */
package us.renmeto.installer;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import us.renmeto.app.ThemeState;
import us.renmeto.installer.activities.MainActivity;
import us.renmeto.installer.activities.SettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends AppTestBase {

    @Test
    public void homeButtonOpensDrawerWhoseRowsOpenSettingsAndHelpAndBackClosesIt() throws Exception {
        MainActivity activity = startMain(apkFolder("apks", "alpha"));
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The drawer fragment's root view is the ListView holding its rows.
        ListView rows = (ListView) activity.getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer_container).getView();

        // header in the theme colour, then Settings and Help
        View header = rows.getAdapter().getView(0, null, rows);
        assertEquals(ThemeState.getInstance().getThemeColor(), ((ColorDrawable) header.getBackground()).getColor());
        // Three adapter rows: the header at 0 and the two labelled items.
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("Settings", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.item_label)).getText());
        assertEquals("Help", ((TextView) rows.getAdapter().getView(2, null, rows).findViewById(R.id.item_label)).getText());

        // the toolbar's home (navigation) button opens the drawer, back closes it and the activity stays
        homeButton(activity).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // Back with the drawer open must only close it.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());

        // A null view still reaches the list's item click listener with the given position and id.
        rows.performItemClick(null, 1, 1);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        rows.performItemClick(null, 2, 2);
        // Help starts a chooser wrapping a SEND intent, and sent() checks both actions.
        Intent mail = sent(activity);
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /** Runs the frames in which the drawer slides (Robolectric draws none by itself). */
    private static void settle(DrawerLayout drawer) {
        // Each pass idles the looper and lets computeScroll move the drawer one step; ten passes
        // are taken as enough to reach its end state.
        for (int i = 0; i < 10; i++) {
            idle();
            drawer.computeScroll();
        }
    }

    private static View homeButton(MainActivity activity) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.activity_toolbar);
        // The navigation button is taken to be the toolbar's first ImageButton child.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no home button");
    }
}
