/*
 * Backs a list of app entries: each row shows a name with version, a size and date line, a
 * checkbox tied to the entry's selected flag, an options button and an icon. mApps is the live
 * list that rows, selection and removal work on. The name filter searches mOriginalValues, a
 * snapshot taken when getFilter is first called, and publishing replaces mApps with the result.
 * Storage sizes are worked out per entry by a calculator chosen from the running API level. Most
 * edits call notifyDataSetChanged themselves, but the remove overloads, setListItems and
 * updateOriginalValue leave the refresh to the caller.
 */
package us.renmeto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.renmeto.AppResources;
import us.renmeto.app.CacheSizeCalculator;
import us.renmeto.app.LegacyCacheSizeCalculator;
import us.renmeto.app.StorageStatsCacheSizeCalculator;
import us.renmeto.app.ThemeState;
import us.renmeto.image.ImageLoader;
import us.renmeto.listener.ItemClickListener;
import us.renmeto.model.FileItem;

public class AppListAdapter extends BaseAdapter implements Filterable {
    /**
     * Snapshot searched by the filter; null means the next getFilter call copies mApps afresh.
     */
    protected List<FileItem> mOriginalValues;
    protected ItemClickListener listener;
    protected int layout;
    /**
     * Live list behind every row; after a filter it holds the filtered result.
     */
    protected List<FileItem> mApps;
    protected ImageLoader mImageLoader;
    /**
     * Text color of the row last bound; it is kept as a field, not a local.
     */
    protected int color;
    private boolean showCheckbox = true;
    /**
     * Chooses the icon key in getView and is set through setInstalledAppAdapter.
     */
    private boolean installedMode = false;

    public AppListAdapter(AppCompatActivity context, ItemClickListener listener, int layout) {
        mImageLoader = ImageLoader.getInstance(context);
        this.listener = listener;
        this.layout = layout;

        mApps = new ArrayList<>();
    }


    public void setPauseDiskCache(boolean state) {
        if (mImageLoader != null)
            mImageLoader.setPauseWork(state);
    }

    public void setShowCheckbox(boolean isShow) {
        showCheckbox = isShow;
    }

    protected LayoutInflater getLayoutInflater(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext());
    }

    /**
     * The sort is in place on the live list, so after a filter only the visible subset is
     * reordered.
     */
    public void sort(Comparator<FileItem> comparator) {
        if (mApps != null) {
            Collections.sort(mApps, comparator);
            notifyDataSetChanged();
        }
    }

    public void unSelectedAll() {
        for (FileItem item : mApps) item.setSelected(false);
        notifyDataSetChanged();
    }

    /**
     * Installed items are skipped, not cleared, so an installed item that was already selected
     * stays selected.
     */
    public void SelectAllExceptIgnore() {
        for (FileItem item : mApps) {
            if (!item.isInstalled()) {
                item.setSelected(true);
            }
        }
        notifyDataSetChanged();
    }

    public void SelectAll() {
        for (FileItem item : mApps) {
            item.setSelected(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Matches package names ignoring case and removes only the first match; a refresh is sent even
     * when nothing matched.
     */
    public void removeApp(String packageName) {
        for (int i = 0; i < mApps.size(); i++) {
            if (mApps.get(i).getPackageName().equalsIgnoreCase(packageName)) {
                mApps.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only the upper bound is checked here.
     */
    public void removeApp(int position) {
        if (mApps != null && position < mApps.size()) {
            mApps.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        if (mApps == null)
            return 0;
        return mApps.size();
    }

    @Override
    public FileItem getItem(int position) {
        // Out of range positions are clamped, so with four items position -3 returns item 0 and
        // position 10 returns item 3.
        if (position < 0) {
            position = 0;
        } else if (position >= getCount()) {
            position = getCount() - 1;
        }
        return mApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = getLayoutInflater(parent).inflate(layout, parent, false);
            holder = new ViewHolder();

            holder.titleView = convertView.findViewById(AppResources.id.app_name);
            holder.iconView = convertView.findViewById(AppResources.id.app_icon);
            holder.sizeView = convertView.findViewById(AppResources.id.app_size);
            holder.checkBox = convertView.findViewById(AppResources.id.app_check);
            holder.moreButton = convertView.findViewById(AppResources.id.app_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With an empty list the inflated view is returned unbound.
        if (mApps.size() > 0) {

            final FileItem item = mApps.get(position);
            if (showCheckbox) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            // The new listener has to be set before setChecked, because a recycled view still
            // carries the listener of its previous item, and setChecked would otherwise write this
            // item's state into that other item.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(
                        CompoundButton buttonView, boolean isChecked) {
                    item.setSelected(isChecked);
                }
            });

            holder.checkBox.setChecked(item.isSelected());

            // Read items take the theme accent; others take white or black by dark mode, so the
            // text contrasts with the background.
            if (item.isRead()) {
                color = ThemeState.getInstance().getAccentColor();
            } else {
                if (ThemeState.getInstance().darkMode) {
                    color = Color.WHITE;
                } else {
                    color = Color.BLACK;
                }
            }
            holder.titleView.setTextColor(color);
            holder.sizeView.setTextColor(color);
            // For example, name "Maps" and version name "2.0" give "Maps V2.0".
            String s = item.getName() + " V" + item.getVersionName();
            holder.titleView.setText(s);

            if (item.getFormattedSize() == null) {
                // A null formatted size shows "0 KB", three spaces, then the formatted date.
                holder.sizeView.setText("0 KB" + "   " + item.getFormattedDate());
            } else {
                holder.sizeView.setText(
                        item.getFormattedSize() + "   " + item.getFormattedDate());
            }

            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up at click time from the current list rather than from
                    // the item bound here.
                    if (listener != null)
                        listener.onItemOptionsClick(v, mApps.get(position), position);
                }
            });

            if ((mImageLoader != null)) {
                // The image source depends on the mode: getFilePath() normally, getPackageName()
                // when set up for installed apps.
                if (!installedMode)
                    mImageLoader.loadImage(item.getFilePath(), holder.iconView);
                else
                    mImageLoader.loadImage(item.getPackageName(), holder.iconView);
            }
        }

        return convertView;
    }

    /**
     * Dropping the snapshot makes the next getFilter copy the new list.
     */
    public void setListItems(List<FileItem> list) {
        mApps = list;
        mOriginalValues = null;
    }

    public void setInstalledAppAdapter(boolean state) {
        installedMode = state;
        if (mImageLoader != null) {
            // The image loader's mode is kept in step with installedMode, which getView uses to
            // choose between package name and file path as the icon key.
            if (state)
                mImageLoader.setLoadMode(0);
            else
                mImageLoader.setLoadMode(1);
        }
    }

    @Override
    public Filter getFilter() {
        // The snapshot is taken only on the first run, so later runs always filter the full list,
        // not the last result. It is copied here, on the UI thread that edits mApps.
        if (mApps != null && mOriginalValues == null) {
            mOriginalValues = new ArrayList<>(mApps);
        }
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Runs on the UI thread after performFiltering, which Filter runs on a worker
                // thread.
                mApps = (List<FileItem>) results.values; // has the filtered values
                notifyDataSetChanged(); // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults(); // Holds the results of a filtering operation in values
                List<FileItem> filteredArrayNames = new ArrayList<>();

                if (mApps == null) {
                    results.count = filteredArrayNames.size();
                    results.values = filteredArrayNames;
                    return results;
                }
                // An empty query publishes the snapshot list itself, not a copy, so mApps and
                // mOriginalValues then refer to the same list.
                if (constraint == null || constraint.length() == 0) {
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                } else {
                    // Matching is a case-insensitive substring test on the name, so the query "Ma"
                    // becomes "ma" and keeps both "Maps" and "Gmail".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalValues.size(); i++) {
                        FileItem dataNames = mOriginalValues.get(i);
                        String name = dataNames.getName().toLowerCase();
                        if (name.contains(constraint.toString().toLowerCase())) {
                            filteredArrayNames.add(dataNames);
                        }

                    }
                    results.count = filteredArrayNames.size();
                    results.values = filteredArrayNames;
                }
                return results;
            }
        };
    }

    /**
     * Counts over mApps only, so after a filter, selected items that were filtered out are not
     * counted.
     */
    public int getSelectedCount() {
        if (mApps == null)
            return 0;
        int count = 0;
        for (FileItem item : mApps) {
            if (item.isSelected())
                count++;
        }
        return count;
    }

    public List<FileItem> getAllItems() {
        return mApps;
    }

    /**
     * Same case-insensitive first-match rule as removeApp, but no refresh is sent.
     */
    public void remove(String packageName) {
        for (int i = 0; i < mApps.size(); i++) {
            if (mApps.get(i).getPackageName().equalsIgnoreCase(packageName)) {
                mApps.remove(i);
                return;
            }
        }
    }

    public void remove(int position) {
        mApps.remove(position);
    }

    /**
     * Both lists are emptied in place; when they are the same list the second clear does nothing
     * more.
     */
    public void clearAll() {
        if (mApps != null)
            mApps.clear();
        if (mOriginalValues != null)
            mOriginalValues.clear();
        notifyDataSetChanged();
    }


    /**
     * Clears the installed flag on the first package name match; the item stays in the list.
     */
    public void fileDelete(String packageName) {
        for (int i = 0; i < mApps.size(); i++) {
            if (mApps.get(i).getPackageName().equalsIgnoreCase(packageName)) {
                mApps.get(i).setInstalled(false);
                notifyDataSetChanged();
                return;
            }
        }

    }


    /**
     * Null or empty names are ignored. The first match gets both its selected and installed flags
     * cleared.
     */
    public void removeInstalled(String packageName) {
        if (packageName != null && !packageName.equalsIgnoreCase("")
                && mApps != null) {
            for (int i = 0; i < mApps.size(); i++) {
                if (mApps.get(i).getPackageName().equalsIgnoreCase(packageName)) {
                    mApps.get(i).setSelected(false);
                    mApps.get(i).setInstalled(false);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Marks the first matching item that is not yet installed as installed and returns it. Returns
     * null when nothing matches or the item is already installed.
     */
    public FileItem addInstalled(String packageName) {
        if (packageName != null && !packageName.equalsIgnoreCase("")
                && mApps != null) {
            for (int i = 0; i < mApps.size(); i++) {
                if (mApps.get(i).getPackageName().equalsIgnoreCase(packageName) && !mApps.get(i).isInstalled()) {
                    mApps.get(i).setInstalled(true);
                    notifyDataSetChanged();
                    return mApps.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Only replaces an existing snapshot, and with the live list itself rather than a copy.
     */
    public void updateOriginalValue() {
        if (mOriginalValues != null) {
            mOriginalValues = mApps;
        }

    }

    /**
     * Only selected entries are measured; the count is read once before the loop.
     */
    public void refreshAllAppStorageSize(Context context) {
        int SIZE = getCount();

        for (int i = 0; i < SIZE; i++) {
            if (mApps.get(i).isSelected()) {
                refreshStorageSize(mApps.get(i), context);
            }
        }
    }

    public void refreshAppStorageSize(int position, AppCompatActivity activity) {
        if (position < mApps.size()) {
            refreshStorageSize(mApps.get(position), activity);
        }
    }


    public void remove(FileItem item) {
        if (mApps != null)
            mApps.remove(item);
    }

    /**
     * A new calculator is built on every call: the storage stats one from API 26 (O) onward, the
     * legacy one below it. initialize must run before computeCacheSize, which receives the entry
     * to measure.
     */
    public void refreshStorageSize(FileItem appInfo, Context context) {
        CacheSizeCalculator calculator;
        boolean needNewApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        if (needNewApi) {
            calculator = new StorageStatsCacheSizeCalculator();
        } else {
            calculator = new LegacyCacheSizeCalculator();
        }

        calculator.initialize(context);
        calculator.computeCacheSize(context, context.getPackageManager(), appInfo);
    }

    /**
     * Creates the list lazily, so adding works even after setListItems(null).
     */
    public void add(FileItem item) {
        if (mApps == null)
            mApps = new ArrayList<>();
        mApps.add(item);
        notifyDataSetChanged();
    }

    /**
     * A checked item copies its formatted size and size into the entry at index and returns false.
     * Otherwise the item is removed by equality, not by index, and true reports the removal.
     */
    public boolean refreshApp(FileItem item, int index) {
        // The index is only checked against the size; the item passed in decides which branch
        // runs.
        if (mApps != null && mApps.size() > index) {
            if (item.isChecked()) {
                mApps.get(index).setFormattedSize(item.getFormattedSize());
                mApps.get(index).setSize(item.getSize());
                return false;
            } else {
                mApps.remove(item);
                return true;
            }
        }
        return false;
    }

    /**
     * Cached child views of one row, stored as the row view's tag so recycled rows skip
     * findViewById.
     */
    public final class ViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public TextView sizeView;
        public ImageButton moreButton;
        public AppCompatCheckBox checkBox;
    }
}
