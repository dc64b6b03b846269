package us.renmeto.fragment;

import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds the host activity and the storage header views, which subclasses assign.
 */
public abstract class BaseFragment extends Fragment {
    protected AppCompatActivity activity;
    protected ProgressBar storageProgress;
    protected TextView totalText, availableText;

    /**
     * Shows total and available bytes of the external storage, e.g. "Total: 10 GB", and the used
     * share (0..100) on the bar. Without mounted storage both are 0.
     */
    @SuppressWarnings("deprecation")
    protected void updateStorageStats() {
        long total = 0, available = 0;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            total = (long) stat.getBlockCount() * stat.getBlockSize();
            available = (long) stat.getAvailableBlocks() * stat.getBlockSize();
        }
        totalText.setText("Total: " + Formatter.formatFileSize(activity, total));
        availableText.setText("Available: " + Formatter.formatFileSize(activity, available));
        storageProgress.setProgress(total > 0 ? (int) ((total - available) * 100 / total) : 0);
    }
}
