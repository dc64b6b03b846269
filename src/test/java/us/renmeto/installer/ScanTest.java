package us.renmeto.installer;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import us.renmeto.installer.activities.MainActivity;
import us.renmeto.model.FileItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ScanTest extends AppTestBase {

    @Test
    public void scanListsEachApkAndCachesIt() throws Exception {
        File folder = apkFolder("apks", "alpha", "beta");
        MainActivity activity = startMain(folder);
        assertEquals(2, list(activity).getAdapter().getCount() - list(activity).getFooterViewsCount());
        FileItem alpha = (FileItem) list(activity).getAdapter().getItem(0);
        assertEquals("Alpha", alpha.getName());
        assertEquals("1.2", alpha.getType());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(folder.getAbsolutePath()));
        assertTrue(new File(AppCacheDbHelper.getInstance(activity).getDbPath()).exists());
    }
}
