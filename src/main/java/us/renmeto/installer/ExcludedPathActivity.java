/*
 * Lists the paths stored under "ignoreall" in the "ignore" shared preferences and lets the user
 * remove one by tapping it. The activity only hosts ExcludedPathFragment in its container and
 * handles up navigation and back-stack popping. The fragment splits the comma-terminated string
 * into a list that backs an ArrayAdapter. On a tap it rewrites the stored string without that
 * entry, removes the entry from the list, and broadcasts DELETE_DATABASE with the extra both set
 * to true.
 */
package us.renmeto.installer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import us.renmeto.activities.BaseActivity;
import us.renmeto.app.ThemeState;

public class ExcludedPathActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate, ahead of any view inflation.
        applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        setupToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setStatusBarColor(ThemeState.getInstance().getThemeColor());
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new ExcludedPathFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so a fragment on the back stack is popped
        // before the activity closes.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        // With no entries the activity finishes as usual. With exactly one, popping returns to the
        // root screen, so the title is reset to the settings title.
        if (count == 0) {
            super.onBackPressed();
        } else {
            fm.popBackStack();
            if (count == 1) {
                setTitle(R.string.action_settings);
            }
        }
    }

    public static final class ExcludedPathFragment extends Fragment
            implements AdapterView.OnItemClickListener {

        /**
         * The same list object backs arrayAdapter, so removing from it and notifying updates the
         * display.
         */
        ArrayList<String> ignoredPaths;
        private View rootView;
        private AppCompatActivity activity;
        private ListView listView;
        private ArrayAdapter<String> arrayAdapter;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_exclude_layout, container, false);
            // Loading can happen here or in onActivityCreated. The activity field, set inside
            // loadExcludedPaths, records that loading has already run.
            if (getActivity() != null)
                loadExcludedPaths();
            return rootView;
        }

        private void loadExcludedPaths() {
            activity = (AppCompatActivity) getActivity();
            setHasOptionsMenu(true);
            listView = rootView.findViewById(R.id.appslist);
            listView.setOnItemClickListener(this);
            SharedPreferences pref = activity.getSharedPreferences("ignore", Context.MODE_PRIVATE);
            ArrayList<String> paths = null;
            String pathsToBeIgnored = pref.getString("ignoreall", null);
            // Stored as a comma-separated list ending with a comma
            if (pathsToBeIgnored != null && pathsToBeIgnored.length() >= 2) {
                String[] pathsToBeIgnore = pathsToBeIgnored.substring(0, pathsToBeIgnored.length() - 1).split(",");
                paths = new ArrayList<>(Arrays.asList(pathsToBeIgnore));
            }
            ignoredPaths = paths;
            // With nothing stored, an empty list backs the adapter and the empty view shows the
            // message.
            if (ignoredPaths == null) {
                ignoredPaths = new ArrayList<>(0);
                TextView empty = rootView.findViewById(R.id.empty);
                empty.setText("No Path Excluded ");
                listView.setEmptyView(empty);
            }
            arrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, ignoredPaths);
            listView.setAdapter(arrayAdapter);
            arrayAdapter.notifyDataSetChanged();
        }

        @Override
        public final void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // A null activity means onCreateView had no activity and skipped loading.
            if (activity == null)
                loadExcludedPaths();
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final String item = (String) parent.getItemAtPosition(position);
            if (item != null) {
                SharedPreferences pref = activity.getSharedPreferences("ignore", Context.MODE_PRIVATE);
                String ignoredPaths = pref.getString("ignoreall", null);
                // For the stored "/a,/b," and the item "/b", the text becomes ",/a,/b,", then
                // ",/a,", and is saved as "/a,". A value without the item is saved unchanged.
                if (ignoredPaths != null) {
                    // Removing the entry together with its comma keeps the stored trailing-comma
                    // format. Only whole entries match: a leading comma marks where each one starts.
                    String s = ("," + ignoredPaths).replace("," + item + ",", ",").substring(1);
                    System.out.println(s);
                    SharedPreferences.Editor editor = activity.getSharedPreferences("ignore", Context.MODE_PRIVATE).edit();
                    editor.putString("ignoreall", s);
                    editor.commit();
                }
                // Removed by position from the in-memory list, even when nothing was stored.
                this.ignoredPaths.remove(position);
                arrayAdapter.notifyDataSetChanged();
                // Sent on every removal.
                activity.sendBroadcast(new Intent("DELETE_DATABASE").putExtra("both", true));
            }
        }
    }
}
