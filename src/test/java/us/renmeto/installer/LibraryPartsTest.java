/*
 * Calls library parts that have no screen of their own. The package and locale observers must each
 * flag a content change on their loader. The recycler adapter must report an add at the end index,
 * and its row option button must report the row's current position after an earlier row is
 * removed. The recycling drawable must keep its bitmap after one of two uses ends and recycle it
 * after the second.
 */
package us.renmeto.installer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.renmeto.image.RecyclingBitmapDrawable;
import us.renmeto.loaders.AppListLoader;
import us.renmeto.loaders.InstalledAppsObserver;
import us.renmeto.loaders.SystemLocaleObserver;
import us.renmeto.model.FileItem;
import us.talrolor.legacy.AppRecyclerAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Library parts that no screen uses, called the way their own members expect. */
public class LibraryPartsTest extends AppTestBase {

    @Test
    public void observersTellTheirLoaderOfAChange() {
        Context app = RuntimeEnvironment.getApplication();
        // loadInBackground is stubbed to return null; only the loader's change flag is read.
        AppListLoader<List<FileItem>> loader = new AppListLoader<List<FileItem>>(app) {
            @Override
            public List<FileItem> loadInBackground() {
                return null;
            }
        };
        new InstalledAppsObserver(loader).onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED));
        // takeContentChanged returns the flag and clears it, so the locale check below starts from
        // false.
        assertTrue(loader.takeContentChanged());
        new SystemLocaleObserver(loader).onReceive(app, new Intent(Intent.ACTION_LOCALE_CHANGED));
        assertTrue(loader.takeContentChanged());
    }

    @Test
    public void recyclerAdapterReportsAddsAtTheirIndexAndRowMenusFollowRemovals() {
        // A themed context, used to inflate the adapter's rows.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.dark_theme);
        Object[] clicked = new Object[2];
        AppRecyclerAdapter adapter = new AppRecyclerAdapter(context, null, (view, item, position) -> {
            clicked[0] = item;
            clicked[1] = position;
        });
        FileItem alpha = new FileItem();
        alpha.setName("Alpha");
        FileItem beta = new FileItem();
        beta.setName("Beta");
        // A mutable list, since setListItems keeps it and add and removeApp change it in place.
        adapter.setListItems(new ArrayList<>(Arrays.asList(alpha, beta)));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // Measuring and laying out a fixed 480 by 800 area makes the RecyclerView bind both rows,
        // so their view holders exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        int[] inserted = {-1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
            }
        });
        // Two items are already there, so the new one is reported at index 2.
        adapter.add(new FileItem());
        assertEquals(2, inserted[0]);

        // Beta's row view is taken before the removal, while Beta is still at position 1.
        View betaRow = list.findViewHolderForAdapterPosition(1).itemView;
        // Removing Alpha moves Beta to position 0.
        adapter.removeApp(0);
        betaRow.findViewById(R.id.optionbutton).performClick();
        assertSame(beta, clicked[0]);
        // 0, not the bound position 1, shows that the click read the holder's adapter position at
        // click time.
        assertEquals(0, clicked[1]);
    }

    @Test
    public void drawableRecyclesItsBitmapOnceNoLongerShown() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        RecyclingBitmapDrawable drawable = new RecyclingBitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
        // Two uses, then two releases: the first release must leave the bitmap alive.
        drawable.setInUse(true);
        drawable.setInUse(true);
        drawable.setInUse(false);
        assertFalse(bitmap.isRecycled());
        drawable.setInUse(false);
        assertTrue(bitmap.isRecycled());
    }
}
