/*
 * Lists APK files found on external storage and lets the user select them to install, delete,
 * share or exclude their folders. setupViews wires the widgets and starts a ScanTask, which shows
 * the cached list when the cache database file exists and otherwise walks the stored scan path,
 * parsing each archive with PackageManager. The fragment's adapter, database helper and scanTask
 * fields are shared by the scan, the click handlers and one BroadcastReceiver that handles package
 * changes and app-internal actions. The chosen sort order is persisted as an int under "sortby2",
 * and three methods must map that int the same way. Pull-to-refresh deletes the cache and starts a
 * fresh scan.
 */
package us.renmeto.installer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import us.talrolor.PreferenceUtils;
import us.talrolor.legacy.AppAdapter;
import us.renmeto.AppResources;
import us.renmeto.app.ThemeState;
import us.renmeto.app.ToastUtils;
import us.renmeto.fragment.BaseFragment;
import us.renmeto.image.DeviceUtils;
import us.renmeto.installer.activities.SettingsActivity;
import us.renmeto.listener.ItemClickListener;
import us.renmeto.model.FileItem;
import us.renmeto.sorting.comparators.InstallTimeComparator;
import us.renmeto.sorting.comparators.InstallTimeDescComparator;
import us.renmeto.sorting.comparators.InstalledComparator;
import us.renmeto.sorting.comparators.NameComparator;
import us.renmeto.sorting.comparators.NameDescComparator;
import us.renmeto.sorting.comparators.NotInstalledComparator;
import us.renmeto.sorting.comparators.StatusComparator;
import us.renmeto.sorting.comparators.StatusDescComparator;

/**
 * TargetApi tells lint that Honeycomb-level calls here, such as executeOnExecutor, are intended;
 * the scan start still checks DeviceUtils.hasHoneycomb before using them.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class AppListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
		AdapterView.OnItemClickListener, ItemClickListener{
	/**
	 * Null until a scan's onPreExecute or the no-storage branch of setupViews creates it, and
	 * replaced by a new instance on every scan, so every callback null-checks it and reads the
	 * current instance.
	 */
	AppAdapter adapter;
	private View rootView;
	private ListView appList;
	private ProgressBar progressBar;
	private TextView footerText, noSdCardText, warningView;
	private Button installButton;
	private ImageButton selectAllButton, deleteButton;
    /**
     * Its status is checked by onRefresh and by the DELETE_DATABASE branch so that a second scan
     * or a cache deletion never overlaps a running one.
     */
    private AsyncTask<FileItem, Integer, Void> scanTask;
	private View footerView;
	/**
	 * Replaced by reloadDatabase after the cache file is deleted; ScanTask reads this field, not a
	 * copy, when it loads or inserts rows.
	 */
	private AppCacheDbHelper database;
	private int savedFirstVisible;
	private AdView adView;
	private String packageName;
	private SwipeRefreshLayout swipeRefresh;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			if (ThemeState.getInstance().darkMode) {
				rootView = inflater.inflate(R.layout.fragment_layout, container, false);
			} else {
				rootView = inflater.inflate(R.layout.fragment_layout_light, container, false);
			}
		// When getActivity() is still null here, setup is deferred; onActivityCreated detects this
		// through the activity field still being null.
		if(getActivity()!=null)
		setupViews();
		return rootView;
	}


	/**
	 * One receiver instance serves both registrations in setupViews: package broadcasts and the
	 * app's own actions.
	 */
	private BroadcastReceiver packageReceiver = new PackageReceiver();
	@SuppressLint("InflateParams")
	private void setupViews() {
		// Setting activity here is what marks setup as done; onActivityCreated checks it for null
		// to avoid a second run.
		this.activity = (AppCompatActivity) getActivity();
		this.packageName = activity.getPackageName();
		setHasOptionsMenu(true);
		adView = rootView.findViewById(R.id.ad);
		// Ads are requested only when the pro flag is off; otherwise the AdView stays without a
		// loaded ad.
		if (!(PreferenceUtils.getInstance(activity)).isProEnabled()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			
			adView.loadAd(adRequest);
	} 

	storageProgress = rootView.findViewById(R.id.progressBar);
	// A maximum of 100 means the storage bar's progress is a percentage.
	storageProgress.setMax(100);
	totalText = rootView.findViewById(R.id.tot1);
	availableText = rootView.findViewById(R.id.avail1);
	noSdCardText = rootView.findViewById(R.id.nosd);
	appList = rootView.findViewById(R.id.appslist);
	appList.setOnItemClickListener(this);
	warningView = rootView.findViewById(R.id.warning);
	warningView.setOnClickListener(this);
	selectAllButton = rootView.findViewById(R.id.check1);
	// The tag holds a three-state cycle used by onClick: 0 is none selected, 1 is all except
	// ignored, and 2 is all.
	selectAllButton.setTag(0);
	selectAllButton.setOnClickListener(this);
	installButton = rootView.findViewById(R.id.bkp);
	// Must come after installButton is looked up, because applyAccentColor tints that button.
	applyAccentColor();
	deleteButton = rootView.findViewById(R.id.delete);
	installButton.setOnClickListener(this);
	installButton.setText(getResources().getString(R.string.install));
	deleteButton.setOnClickListener(this);
	appList.setFastScrollEnabled(true);
	// pause disk cache loading of icons while the list is flinging
	appList.setOnScrollListener(new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view,
				int scrollState) {
			// Only a fling pauses disk-cache icon loading; idle and touch scrolling both resume
			// it.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				if (adapter != null) {
					adapter.setPauseDiskCache(true);
				}
			} else {
				if (adapter != null) {
					adapter.setPauseDiskCache(false);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	});
	LayoutInflater inflater = (LayoutInflater) activity
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	// The footer shows scan progress and the "Found Apk" count; onPostExecute removes it when the
	// scan ends.
	footerView = inflater.inflate(R.layout.footer_layout, null, false);
	appList.addFooterView(footerView);
	appList.getDivider().setAlpha(0);
	// get progress view of footer
	footerText = footerView.findViewById(R.id.scan);
	progressBar = footerView.findViewById(R.id.pbHeaderProgress);

	database = AppCacheDbHelper.getInstance(activity);
	swipeRefresh = rootView.findViewById(R.id.swipe_container);
	swipeRefresh.setOnRefreshListener(this);
	swipeRefresh.setColorSchemeResources(R.color.md_blue_700, R.color.md_green_700,
			R.color.md_orange_700, R.color.md_red_700);
	swipeRefresh.setRefreshing(false);

	// Without mounted storage no scan runs; an empty adapter is installed instead, so later
	// callbacks still find one.
	if (Environment.getExternalStorageState().equals(
			Environment.MEDIA_MOUNTED)) {
		// On Honeycomb and later, plain execute() runs tasks one at a time, so the thread pool
		// lets this scan start without waiting behind other AsyncTasks.
		if (DeviceUtils.hasHoneycomb()) {
			scanTask = new ScanTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			scanTask = new ScanTask().execute();
		}
	} else {
		noSdCardText.setVisibility(View.VISIBLE);
		adapter = new AppAdapter(activity,this,getItemLayout());
		ArrayList<FileItem> appsList = new ArrayList<>();
		adapter.setListItems(appsList);
		appList.setAdapter(adapter);
		// Applies the saved sort order from "sortby2", even though the list is empty at this
		// point.
		adapter.sort(createSortComparator());
		updateStorageStats();
	}
	// The light theme reuses the white outline icon and tints it black so it stays visible on a
	// light background.
	if (ThemeState.getInstance().darkMode) {
		deleteButton.setImageResource(R.drawable.ic_delete_white_24dp);
		selectAllButton.setImageResource(R.drawable.ic_check_box_outline_blank_white_24dp);
	} else {
		deleteButton.setImageResource(R.drawable.ic_delete_black_24dp);
		selectAllButton.setImageResource( R.drawable.ic_check_box_outline_blank_white_24dp);
		selectAllButton.setColorFilter(ContextCompat.getColor(selectAllButton.getContext(),R.color.black));
	}

	// The package filter needs a "package" data scheme, and a filter with a data scheme rejects
	// intents that carry no data, so the app actions below use a separate filter on the same
	// receiver.
	registerPackageReceiver();
	IntentFilter filterBackup = new IntentFilter("installer.Backup.REFRESH");
	filterBackup.addAction("accent_color_changed");
	filterBackup.addAction("installer.Restore.REFRESH_LISTVIEW");
	filterBackup.addAction("DELETE_DATABASE");
	activity.registerReceiver(packageReceiver, filterBackup);
	}

	@SuppressWarnings("deprecation")
	private void applyAccentColor() {
		ViewCompat.setBackgroundTintList(installButton,
				ColorStateList.valueOf((ThemeState.getInstance())
						.getAccentColor()));
	}

	/**
	 * The initial value is overwritten on both branches; dark mode picks the dark card layout and
	 * light mode picks the light one.
	 */
	private static int getItemLayout() {
		int layoutId = R.layout.card_list_item;
		if (ThemeState.getInstance().darkMode) {
			layoutId = R.layout.card_list_item;
		} else {
			layoutId = R.layout.card_list_item_light;
		}
		return layoutId;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A null activity means onCreateView skipped setupViews because the fragment had no
		// activity yet.
		if(activity==null){

			setupViews();
		}
	}

	@Override
	public void onRefresh() {

		// The swipe spinner is stopped at once; the footer's progress bar shows the scan's
		// progress instead.
		swipeRefresh.setRefreshing(false);
		// A refresh that arrives while a scan is pending or running is ignored, so two scans never
		// fill the list at once.
		if(scanTask!=null){
			if(scanTask.getStatus()==AsyncTask.Status.PENDING || scanTask.getStatus()==AsyncTask.Status.RUNNING){
				return;
			}
		}
		// doInBackground chooses between loading the cache and walking storage by whether the
		// database file exists, so deleting it here is what forces a real rescan.
		reloadDatabase();
		// This receiver also handles DELETE_DATABASE, but skips it while the new scan runs.
		activity.sendBroadcast(new Intent(
				"DELETE_DATABASE"));
		// onPreExecute installs a new adapter anyway; clearing the old one empties the visible
		// list right away.
		if (adapter != null) {
			adapter.clearAll();
		}
		updateStorageStats();
		// onPostExecute removed the previous footer, so a fresh one is inflated and added for this
		// scan's progress.
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.footer_layout, null, false);
		appList.addFooterView(footerView);
		if (DeviceUtils.hasHoneycomb()) {
			scanTask = new ScanTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			scanTask = new ScanTask().execute();
		}
	}



	@Override
	public void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
	// The footer row has no data item, so a tap on it yields null and is skipped.
	FileItem item = (FileItem) parent
				.getItemAtPosition(position);
		if (item != null) {
			if (item.isSelected()) {
				item.setSelected(false);

			} else {
				item.setSelected(true);

			}
			// Toggles the tapped item's selection and redraws the rows so the change shows.
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onResume() {
		// Storage figures are refreshed on every resume, because files may have changed while the
		// fragment was hidden.
		updateStorageStats();
		super.onResume();
	}
	@Override
	public void onDestroyView() {
		// Paired with the two registrations in setupViews, which runs once per view.
		activity.unregisterReceiver(packageReceiver);
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		// cancel(true) interrupts the worker thread; scanDirectory also checks isCancelled before
		// each entry and returns early.
		if(scanTask!=null)
			scanTask.cancel(true);
		// Releases the helper that getInstance handed out.
		if(database!=null)
		database.releaseInstance();
		super.onDestroy();
	}
	@Override
	public void onPause() {
		savedFirstVisible = appList.getFirstVisiblePosition();
		super.onPause();
	}

	/**
	 * A new helper is fetched only when deleteCacheFile reports success; otherwise the current
	 * helper is kept.
	 */
	private void reloadDatabase() {
		if (database.deleteCacheFile(activity)) {
			database = AppCacheDbHelper.getInstance(activity);
		}
	}

	private void registerPackageReceiver() {
		// Covers installs, removals and changes; this receiver acts on added and removed but has
		// no branch for changed.
		IntentFilter filter = new IntentFilter(
				Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addDataScheme("package");
		activity.registerReceiver(packageReceiver, filter);
	}
	private final class PackageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// For package broadcasts the name is the URI's scheme-specific part, e.g.
			// "package:com.example.app" gives "com.example.app"; app-internal intents carry no
			// data, so the "pkgname" extra is used, and if there are no extras the name is "".
			String action = intent.getAction();
			String pkgName = null;
			Uri data = intent.getData();
			if (data != null) {
				pkgName = data.getEncodedSchemeSpecificPart();
			} else {
				Bundle extras = intent.getExtras();
				if (extras != null)
					pkgName = extras.getString("pkgname");
				else {
					pkgName = "";
				}
			}
			// Actions are compared ignoring case; each branch works on the adapter current at the
			// time of receipt.
			if (Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(action)) {
				if (adapter != null) {
					adapter.removeInstalled(pkgName);
				}
			} else if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action)) {
				if (adapter != null) {
					adapter.addInstalled(pkgName);
				}
			} else if ("installer.Backup.REFRESH".equalsIgnoreCase(action)) {

				// This action is registered but only logs a line; the list is not changed.
				System.out.println("refresh intent received");
				
			} else if ("accent_color_changed".equalsIgnoreCase(action)) {
				// Retints the install button and redraws the rows so they pick up the new accent
				// color.
				applyAccentColor();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("DELETE_DATABASE".equalsIgnoreCase(action)) {
				// A running scan is already writing a fresh cache (onRefresh deletes the old one
				// itself before it starts), so it is left alone.
				if (scanTask == null || scanTask.getStatus() == AsyncTask.Status.FINISHED)
					reloadDatabase();
			} else if ("installer.Restore.REFRESH_LISTVIEW"
					.equalsIgnoreCase(action)) {
				// The list-view refresh action has the adapter recompute per-item state through
				// updateLoc.
				if (adapter != null) {
					adapter.updateLoc();
				}
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		final MenuItem searchItem = menu.findItem(R.id.action_search);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		// Every keystroke filters the adapter; submitting collapses the search view and clears the
		// filter with an empty query, restoring the full list.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				MenuItemCompat.collapseActionView(searchItem);
				if (adapter != null) {
					adapter.getFilter().filter("");
				}
				return false;
			}
			@Override
			public boolean onQueryTextChange(String newText) {
				if (adapter != null) {
					adapter.getFilter().filter(newText);
				}
				return false;
			}
		});
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Codes map 1 to name, 2 to status, 3 to install time, 4 to install time descending, 5 to
		// name descending, 6 to status descending, 7 to installed first and 8 to not installed
		// first; the default of 8 and any unknown code check "not installed first".
		int sortBy = activity.getPreferences(Context.MODE_PRIVATE).getInt("sortby2", 8);
		int selId = R.id.sortbynotinstalled;
		switch (sortBy) {
		case 1:
			// NAME
			selId = R.id.sortbyname;
			break;
		case 2:
			// STATUS
			selId = R.id.sortbystatus;
			break;
		case 3:
			// INSTALL time
			
			selId = R.id.sortbyinstalltime;
			break;
		case 5:
			// NAME D
			selId = R.id.sortbynamed;
			break;
		case 6:
			// STATUS D
			selId = R.id.sortbystatusd;
			break;
		case 4:
			// INSTALL time D
			selId = R.id.sortbyinstalltimed;
			break;
		case 7:
			selId = R.id.sortbyinstalled;
			break;
		case 8:
			selId = R.id.sortbynotinstalled;
			break;
		}
		// The sort item is checked only if the current menu contains it.
		if (menu.findItem(selId) != null) {
			menu.findItem(selId).setChecked(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This per-activity preferences file is the same one read by onPrepareOptionsMenu and
		// createSortComparator, so the code stored for each sort item must match their switches.
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		switch (item.getItemId()) {
		case R.id.setting:
			Intent nextFrag = new Intent(activity,SettingsActivity.class);
			startActivity(nextFrag);		return true;
		case R.id.rate:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Opens this app's own store page through a market: URI.
			intent.setData(Uri.parse("market://details?id=" + packageName));
			startActivity(intent);

			return true;
		case R.id.sortbyname:
			// Each sort item resorts the list, marks itself checked and saves its code; apply()
			// writes asynchronously, which is enough because later reads use the in-memory
			// preferences.
			sortList(new NameComparator());
			item.setChecked(true);
			preferences.edit().putInt("sortby2", 1).apply();
			return true;
		case R.id.sortbynamed:
			sortList(new NameDescComparator());
			item.setChecked(true);
			preferences.edit().putInt("sortby2", 5).apply();
			return true;
		case R.id.sortbystatus:
			sortList(new StatusComparator());
			item.setChecked(true);
			preferences.edit().putInt("sortby2", 2).apply();
			return true;
		case R.id.sortbystatusd:
			sortList(new StatusDescComparator());
			item.setChecked(true);
			preferences.edit().putInt("sortby2", 6).apply();
			return true;
		case R.id.sortbyinstalltime:
			sortList(new InstallTimeComparator());
			item.setChecked(true);
			preferences.edit().putInt("sortby2", 3).apply();
			return true;
		case R.id.sortbyinstalltimed:
			sortList(new InstallTimeDescComparator());
			item.setChecked(true);
			preferences.edit().putInt("sortby2", 4).apply();
			return true;
		case R.id.sortbyinstalled:
			sortList(new InstalledComparator());
			item.setChecked(true);
			preferences.edit().putInt("sortby2", 7).apply();
			return true;
		case R.id.sortbynotinstalled:
			sortList(new NotInstalledComparator());
			item.setChecked(true);
			preferences.edit().putInt("sortby2", 8).apply();
			return true;
		default:
			return false;
		}
	}

	/**
	 * Does nothing until an adapter exists, so choosing a sort before the first scan only saves
	 * the preference.
	 */
	private void sortList(Comparator<FileItem> comparator) {
		if (adapter != null) {
			adapter.sort(comparator);
		}
	}

	/**
	 * Rebuilds the comparator from the saved code; any code outside 1 to 8 falls back to not
	 * installed first, the same as the default.
	 */
	private Comparator<FileItem> createSortComparator() {

		int sortBy = this.activity.getPreferences(Context.MODE_PRIVATE).getInt("sortby2", 8);
		switch (sortBy) {
		case 1:
			// NAME
			return new NameComparator();
		case 2:
			// STATUS
			return new StatusComparator();
		case 3:
			// INSTall TIME
			return new InstallTimeComparator();
		case 4:
			// INSTall TIME d
			return new InstallTimeDescComparator();
		case 5:
			// NAME d
			return new NameDescComparator();
		case 6:
			// STATUS d
			return new StatusDescComparator();
		case 7:
			// INSTALLED FIRST
			return new InstalledComparator();
		case 8:
			// NOT INSTALLED FIRST
			return new NotInstalledComparator();
		}
		return new NotInstalledComparator();
	}

	@Override
	public void onClick(View v) {
		if(v==installButton){
			int count = 0;
			
			if (adapter != null) {
				count = adapter.getSelectedCount();
			}
			// With nothing selected, a toast appears and no install screen or dialog opens; the
			// delete branch below does the same.
			if (count == 0) {
				Toast.makeText(activity,
						"select app first!",
						Toast.LENGTH_SHORT).show();
				return;
			}
			
					// getFilePath() holds the apk's absolute path, set during the scan; one install
					// screen is started per selected item.
					for (FileItem item : adapter
							.getAllItems()) {
						if (item.isSelected()) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(
									Uri.fromFile(new File(item.getFilePath())),
									"application/vnd.android.package-archive");
							startActivity(intent);

						}
					
			
		}}
		else if(v==deleteButton){
			int count = 0;
			
			if (adapter != null) { 
				count = adapter.getSelectedCount();
			}
			if (count == 0) {
				Toast.makeText(activity,
						"select app first!",
						Toast.LENGTH_SHORT).show();
				return;
			}
			MaterialDialog.Builder deleteDialogBuilder = new MaterialDialog.Builder(activity);
			deleteDialogBuilder = deleteDialogBuilder.title("Delete Apps");
			deleteDialogBuilder = deleteDialogBuilder.content("Are You sure u want to Delete selected apps From sdcard?");
			deleteDialogBuilder = deleteDialogBuilder.positiveText("Yes").negativeText("No");
			deleteDialogBuilder = deleteDialogBuilder
			.callback(new MaterialDialog.ButtonCallback() {
			
				@Override
				public void onPositive(MaterialDialog dialog) {
					// Removing index i shifts later items down by one, so i is decremented to
					// revisit the same index and count shrinks to keep the bound. For example,
					// with items 2 and 3 selected, deleting 2 moves the old item 3 to index 2, and
					// it is checked next. Files that are missing or fail to delete stay listed and
					// selected.
					if (adapter == null) {
						return;
					}
					int count = adapter.getCount();
					for (int i = 0; i < count; i++) {
						FileItem item = adapter
								.getItem(i);
						if (item.isSelected()) {
							File file = new File(item.getFilePath());
							if (file.exists()) {
								if (file.delete()) {
									adapter.removeApp(i);
									count--;
									i--;
								}
							}
						}
					}
					// The redraw is run only after the whole loop.
					adapter.updateOriginalValue();
					adapter.notifyDataSetChanged();


				}
			});
			 final MaterialDialog deleteDialog = deleteDialogBuilder.build();
			 deleteDialog.setCancelable(true);
			 deleteDialog.show();
			return;
			
		}
		else if(v==selectAllButton){
			if (adapter == null || adapter.getCount() <= 0) {
				return;
			}
			// State 0 selects everything except ignored items and shows an accent-tinted
			// indeterminate icon. State 1 selects all, and its icon keeps that tint. Any other
			// state clears the selection and restores the theme's outline icon and tint.
			if (selectAllButton.getTag().equals(0)) {
				selectAllButton.setTag(1);
					selectAllButton.setImageResource(R.drawable.ic_indeterminate_check_box_white_24dp);
				selectAllButton.setColorFilter(ThemeState.getInstance().getAccentColor());
				adapter.SelectAllExceptIgnore();

			} else if (selectAllButton.getTag().equals(1)) {
				selectAllButton.setTag(2);
				selectAllButton.setImageResource(R.drawable.ic_check_box_white_24dp);
					
				adapter.SelectAll();
			} else {
				selectAllButton.setTag(0);
				if(ThemeState.getInstance().darkMode){
				selectAllButton
				.setImageResource(R.drawable.ic_check_box_outline_blank_white_24dp);selectAllButton.clearColorFilter();
				}else{
					selectAllButton.setImageResource( R.drawable.ic_check_box_outline_blank_white_24dp);
					selectAllButton.setColorFilter(ContextCompat.getColor(selectAllButton.getContext(),R.color.black));
				}
				adapter.unSelectedAll();
			}
			return;
		}
		else if(v==warningView){
			// Shows the scan path stored in PreferenceUtils, which doInBackground may have
			// overwritten.
			AlertDialog dialog = new AlertDialog.Builder(activity).create();
			String warning;
				warning = "The app is scanning your this path"+PreferenceUtils.getInstance(activity).getScanPath()+" if you believe you have a different better path then change scanPath in setting and then reload the list";
			dialog.setTitle("Scanning Removable Storage Or External sdcard");
			dialog.setMessage(warning);
			dialog.setCancelable(true);
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
				    dialog.dismiss();
				}
			});
			dialog.show();
			return;
		}
	}

	@Override
	public void onItemOptionsClick(View v,final FileItem item,final int position) {
		// Each popup item uses its string resource id both as its id and as its title, and the
		// switch below matches on those ids.
		PopupMenu popup = new PopupMenu(activity, v);
		final Menu popupItems = popup.getMenu();
		popupItems.add(0,R.string.install, 0, R.string.install);
		popupItems.add(0,R.string.delete, 1, R.string.delete);
		popupItems.add(0,R.string.exclude_path, 2, R.string.exclude_path);
		popupItems.add(0,R.string.shareapp, 2, R.string.shareapp);
		popupItems.add(0,R.string.sharelink, 3, R.string.sharelink);
		popupItems.add(0,R.string.search, 4, R.string.search);
		popup.show();//showing popup menu     
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() { 
			public boolean onMenuItemClick(MenuItem menuItem) {
				 switch (menuItem.getItemId())
			{
			 case R.string.install: {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(
							Uri.fromFile(new File(item.getFilePath())),
							"application/vnd.android.package-archive");
					activity.startActivity(intent);
			 }
				 break;
			 case R.string.delete:{
				 // Removes the row at the position passed in by the adapter, and only after the
				 // file was actually deleted.
				 File file = new File(item.getFilePath());
					if (file.exists()) {
						if (file.delete())
							adapter.removeApp(position);
						}
			 }
			 break;
			 case R.string.exclude_path:{
                 item.markAsRead();
                 // remember the parent folder of this apk so it is skipped in later scans
                 String ignored = activity.getSharedPreferences("ignore", Context.MODE_PRIVATE).getString("ignoreall", "")
                         .concat(String.format("%s,", new File(item.getFilePath()).getParent()));
                 SharedPreferences.Editor editor = activity.getSharedPreferences("ignore", Context.MODE_PRIVATE).edit();
                 editor.putString("ignoreall", ignored);
                 // commit() writes synchronously, so the list is saved before the broadcast below
                 // lets the receiver delete the cache and the next scan rereads the list.
                 editor.commit();
                 adapter.removeApps(item);
                 activity.sendBroadcast(new Intent("DELETE_DATABASE"));
			 }
				break;
			 case R.string.shareapp: {
				 Intent shareIntent = new Intent(Intent.ACTION_SEND);
				 shareIntent.setType("application/vnd.android.package-archive");
				 shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + item.getFilePath()));
				 try {
					 activity.startActivity(Intent.createChooser(shareIntent,
							 activity.getResources().getString(AppResources.string.chooser_title)));
				 } catch (ActivityNotFoundException e) {
					 e.printStackTrace();
					 ToastUtils.showToast(activity, "No App Found to Share");
				 }
			 }
				 break;
			 case R.string.sharelink: {
				 Intent linkIntent = new Intent(Intent.ACTION_SEND);
				 linkIntent.setType("text/plain");
				 // getPackageName() holds the package name taken from the archive, which forms the store
				 // link.
				 linkIntent.putExtra(Intent.EXTRA_TEXT,
						 String.format("Name : %s", item.getName()) + "\n"
						 + String.format("Link : market://details?id=%s", item.getPackageName()));
				 try {
					 activity.startActivity(Intent.createChooser(linkIntent,
							 activity.getResources().getString(AppResources.string.chooser_title)));
				 } catch (ActivityNotFoundException e) {
					 e.printStackTrace();
					 ToastUtils.showToast(activity, "No App Found to Share");
				 }
			 }
					break;
			 case R.string.search:
				 try {
					 activity.startActivity(new Intent(Intent.ACTION_VIEW)
							 .setData(Uri.parse(String.format("market://details?id=%s", item.getPackageName()))));
				 } catch (ActivityNotFoundException e) {
					 e.printStackTrace();
					 ToastUtils.showToast(activity, "PlayStore App Not Found");
				 }
				 break;
			}
				// Returning false reports the click as not consumed.
				return false;        
			}        
		});

    }

	/**
	 * onPreExecute runs on the UI thread and installs a new empty adapter. doInBackground either
	 * loads the cache or walks storage, pushing each item to the adapter on the UI thread.
	 * onPostExecute sorts the list, reports the path status and removes the footer.
	 */
	final class ScanTask extends AsyncTask<FileItem, Integer, Void> {

		/**
		 * processedCount counts APKs added; scannedCount counts every entry visited at any depth;
		 * totalCount is only the number of top-level entries. The percentage can therefore exceed
		 * 100: with 10 top-level entries and 25 visited, it is 250.
		 */
		int processedCount = 0;
		int scannedCount = 0;
		boolean pathValid;
		int totalCount = 0;
		String message = "";
		// folders excluded from the list, read once per scan
		final String[] excludedFolders = activity.getSharedPreferences("ignore", Context.MODE_PRIVATE).getString("ignoreall", "").split(",");
		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is the percentage and values[1] is the APK count; percentages above the
			// bar's maximum are dropped rather than clamped.
			if (values[0] <= progressBar.getMax()) {
				progressBar.setProgress(values[0]);
			}
			String foundApk = String.format("%s %d","Found Apk:", values[1]);
			footerText.setText(foundApk);
		}

		/**
		 * Matching is by substring, so any path containing an excluded folder string is skipped.
		 */
		private boolean isExcluded(String path) {
			for (String folder : excludedFolders) {
				if (!folder.isEmpty() && path.contains(folder)) return true;
			}
			return false;
		}

		/**
		 * Walks depth-first, recursing into each directory as it is met, and counts every file and
		 * directory in scannedCount.
		 */
		private void scanDirectory(Iterator<File> iterator,
				PackageManager packageManager) {
			while (iterator.hasNext()) {
				if (this.isCancelled()) {
					return;
				}
				File subFile = iterator.next();
				scannedCount++;
				if (subFile.isDirectory()) {
					String subFilePath = subFile.getAbsolutePath();
					Log.e("SUB", "NEW DIRECTORY " + subFile.getAbsolutePath());
					// listFiles returns null for folders that cannot be read; those folders are
					// skipped.
					File[] listSubFiles = new File(subFilePath).listFiles();
					if (listSubFiles != null) {
						scanDirectory(Arrays.asList(listSubFiles).iterator(),
								packageManager);
					}
				} else if (subFile.getName().toLowerCase().contains(".apk") && !isExcluded(subFile.getAbsolutePath())) {
					final FileItem item = new FileItem();
					item.setFilePath(subFile.getAbsolutePath());
					// Archives that PackageManager cannot parse return null; they add no item, but
					// the entry still counts toward progress.
					final PackageInfo info = packageManager
							.getPackageArchiveInfo(item.getFilePath(), 0);
					if (info != null) {
						// Pointing sourceDir and publicSourceDir at the archive lets loadLabel
						// read the label from the APK's own resources.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
							info.applicationInfo.sourceDir = item.getFilePath();
							info.applicationInfo.publicSourceDir = item.getFilePath();
						}
						item.setPackageName(info.packageName);
						item.setName(info.applicationInfo.loadLabel(
								packageManager).toString());
						item.setVersionName(info.versionName);
						item.setVersionCode(info.versionCode);
						item.setSize(new File(item.getFilePath()).length());
						item.setFormattedSize(Formatter.formatFileSize(activity,
								new File(item.getFilePath()).length()));
						// The date shown is the file's last-modified time, formatted as
						// month-day-year.
						DateFormat formatter = new SimpleDateFormat("MM-dd-yyyy");

						item.setDateAdded(new File(item.getFilePath()).lastModified());

						item.setFormattedDate(formatter.format(new Date(item.getDateAdded())));
						item.setInstalled(false);
						Log.e("new", "app loaded " + item.getName());

						item.setSelected(false);
						// An app counts as installed when getApplicationInfo finds its package
						// name and does not throw NameNotFoundException.
						try {
							packageManager.getApplicationInfo(item.getPackageName(), 0);
							item.setInstalled(true);
						} catch (PackageManager.NameNotFoundException e) {
							item.setInstalled(false);
						}
						// The adapter is a UI object, so items are added on the UI thread; the
						// field is read when the Runnable runs, not when it is posted.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adapter.add(item);
							}
						});
						processedCount++;
						// totalCount is at least 1 here, because the walk only starts with a
						// non-empty top-level listing, so the division is defined. Each APK entry
						// publishes progress twice: here and again at the end of the loop.
						publishProgress(new Integer[] {
								scannedCount * 100 / totalCount,
								processedCount });
						// cache the scanned apk in the database
						AppCacheDbHelper dbHelper = database;
						String name = item.getName();
						String appPackage = item.getPackageName();
						String versionName = item.getVersionName();
						int versionCode = item.getVersionCode();
						String dir = item.getFilePath();
						long size = item.getSize();
						String formattedSize = item.getFormattedSize();
						String date = item.getFormattedDate();
						long dateAdded = item.getDateAdded();
						boolean installed = item.isInstalled();
						try {
							SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
							writableDatabase.beginTransaction();
							ContentValues values = new ContentValues();
							values.put("name", name);
							values.put("package_name", appPackage);
							values.put("code", versionCode);
							values.put("ver_name", versionName);
							values.put("dir", dir);
							values.put("sizenf", size);
							values.put("sizef", formattedSize);
							values.put("date", date);
							values.put("datenf", dateAdded);
							if (installed) {
								// The "sel" column stores the installed flag as 1 or 0.
								values.put("sel", 1);
							} else {
								values.put("sel", 0);
							}
							writableDatabase.insert("app1", null, values);
							writableDatabase.setTransactionSuccessful();
							writableDatabase.endTransaction();
							System.out.println("record inserted");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				publishProgress(new Integer[] { scannedCount * 100 / totalCount,
						processedCount });

			}

		}

		@Override
		protected void onPreExecute() {
		// A new adapter for each scan means the list starts empty and fills as items arrive.
		adapter = new AppAdapter(activity,AppListFragment.this, getItemLayout());
		appList.setAdapter(adapter);
	}

		@Override
		protected void onPostExecute(Void result) {
			// Items arrived in walk order, so the saved sort is applied once at the end.
			adapter.sort(createSortComparator());
			updateStorageStats();
			// pathValid is false only when the stored scan path is missing or is not a directory;
			// a cache load always leaves it true.
			if (!pathValid) {
				AlertDialog pathDialog = new AlertDialog.Builder(activity).create();
				pathDialog.setTitle("Scan Path Does not Exist");
				pathDialog.setMessage("The Scan Path Pointed by you in setting in not valid.Please check the path and change in setting\n.If u don't remember the default path or what u want to change just clear data of context app and app will automatically set to default path i.e whole sdcard scan");
				pathDialog.setCancelable(true);
			pathDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Change ScanPath", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(activity,
							SettingsActivity.class);
					startActivity(intent);
					dialog.cancel();
				}
			});
			pathDialog.show();
			} else {
				Toast.makeText(activity,
						"The App is scanning following path: "+PreferenceUtils.getInstance(activity).getScanPath()+" Please go into settings to change scan Path",
						Toast.LENGTH_LONG).show();
			}
			// onRefresh adds a new footer before the next scan, so removing this one here keeps a
			// single footer.
			appList.removeFooterView(footerView);
			Intent refreshIntent = new Intent(
					"installer.Restore.REFRESH");
			refreshIntent.putExtra("pkgname", "");
			activity.sendBroadcast(refreshIntent);
		}

		@Override
		protected Void doInBackground(FileItem... params) {

			PackageManager packageManager = activity
					.getPackageManager();
			// pick the storage root to scan and store it as the scan path
			String scanPath = null;
			// Before Honeycomb the primary external storage is used; on later versions only
			// SECONDARY_STORAGE becomes the candidate, while EXTERNAL_STORAGE and
			// EMULATED_STORAGE_TARGET are only logged.
			if (!DeviceUtils.hasHoneycomb()) {
				scanPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
			} else {
				String externalStorage = System.getenv("EXTERNAL_STORAGE");
				if (externalStorage != null) {
					Log.e("storage", externalStorage);
				}
				scanPath = System.getenv("SECONDARY_STORAGE");
				if (scanPath != null) {
					Log.e("storage", scanPath);
				}
				String emulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");
				if (emulatedStorageTarget != null) {
					Log.e("storage", emulatedStorageTarget);
				}
			}
			// When the environment gives no path, or the path is neither writable nor a directory,
			// the previously stored scan path stays in use.
			if (!TextUtils.isEmpty(scanPath)) {
				File scanFile = new File(scanPath);
				if (scanFile.canWrite() || scanFile.isDirectory()) {
					PreferenceUtils.getInstance(activity).setScanPath(scanPath);
				}
			}
			boolean pathValidLocal = true;
			// When the cache file exists, its rows replace the list and no files are walked.
			if (new File(database
					.getDbPath()).exists()) {
				pathValidLocal = true;
				final List<FileItem> cachedApps = database
						.loadApps();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.setListItems(cachedApps);
						adapter.notifyDataSetChanged();
					}
				});

			} else {
				String apkPath = PreferenceUtils.getInstance(activity).getScanPath();
				File apkFile = new File(apkPath);
				if (apkFile.exists() && apkFile.isDirectory()) {
					pathValidLocal = true;
					File[] subFiles = apkFile.listFiles();
					// If listFiles returns null, totalCount stays 0 and nothing is scanned, but
					// the path is still reported as valid.
					if (subFiles != null) {
						totalCount = subFiles.length;
						scanDirectory(Arrays.asList(subFiles).iterator(),
								packageManager);
					}
				} else {
					pathValidLocal = false;
				}
			}
			pathValid = pathValidLocal;
			return null;
		}
	}

}
