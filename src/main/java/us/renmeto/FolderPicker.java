package us.renmeto;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A folder browser starting at the external storage root.
 */
public final class FolderPicker {

    public interface Callback {

        void onFolderSelected(File folder);
    }

    /**
     * The activity must implement Callback; Select hands it the folder shown in the title.
     */
    public static final class Dialog {

        private final Activity activity;
        private File folder;
        private File[] subFolders;

        public Dialog(Activity activity) {
            this.activity = activity;
            this.folder = Environment.getExternalStorageDirectory();
        }

        public final void show() {
            // autoDismiss is off so a tap on a row opens it in the same dialog.
            new MaterialDialog.Builder(activity)
                    .title(folder.getAbsolutePath())
                    .items(listFolder())
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                            // Row 0 is "..", when the folder has a parent.
                            if (folder.getParentFile() != null) {
                                folder = position == 0 ? folder.getParentFile() : subFolders[position - 1];
                            } else {
                                folder = subFolders[position];
                            }
                            dialog.setTitle(folder.getAbsolutePath());
                            dialog.setItems(listFolder());
                        }
                    })
                    .autoDismiss(false)
                    .positiveText(R.string.folder_picker_select)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            ((Callback) activity).onFolderSelected(folder);
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

        /**
         * Fills subFolders, sorted by name, and returns the rows: ".." first, then their names.
         * An unreadable folder lists no sub-folders.
         */
        private CharSequence[] listFolder() {
            ArrayList<File> folders = new ArrayList<>();
            File[] files = folder.listFiles();
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    if (file.isDirectory()) {
                        folders.add(file);
                    }
                }
            }
            subFolders = folders.toArray(new File[folders.size()]);

            ArrayList<CharSequence> rows = new ArrayList<>();
            if (folder.getParentFile() != null) {
                rows.add("..");
            }
            for (File file : subFolders) {
                rows.add(file.getName());
            }
            return rows.toArray(new CharSequence[rows.size()]);
        }
    }
}
