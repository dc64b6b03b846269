package us.renmeto.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import us.renmeto.R;
import us.renmeto.adapter.IconTextAdapter;
import us.renmeto.app.ThemeState;

/**
 * The navigation drawer's content: a header from setupHeader, then one row per title. The drawer
 * itself is the activity's navigation_drawer_container inside its DrawerLayout.
 */
public abstract class DrawerFragment extends Fragment implements AdapterView.OnItemClickListener {

    protected Context context;

    protected DrawerListener listener;

    public IconTextAdapter adapter;

    private DrawerLayout drawerLayout;

    private View containerView;

    private ActionBarDrawerToggle drawerToggle;

    protected abstract void setupHeader(ListView listView);

    public abstract void applyThemeColor();

    protected abstract int[] getItemIcons();

    protected abstract String[] getItemTitles();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;

        // The hosting activity must implement DrawerListener.
        listener = (DrawerListener) context;
    }

    /**
     * The header is added before the adapter is set, so it takes ListView position 0 and the
     * rows start at 1.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(context);

        listView.setBackgroundColor(ContextCompat.getColor(context, ThemeState.getInstance().darkMode ? R.color.dark : R.color.light));

        setupHeader(listView);

        adapter = new IconTextAdapter(context, getItemTitles(), getItemIcons());

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        return listView;
    }

    /**
     * Runs after the activity has set its toolbar as action bar, so the toggle can take over the
     * toolbar's home button.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        drawerLayout = listener.getDrawerLayout();

        containerView = getActivity().findViewById(R.id.navigation_drawer_container);

        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout,
                (Toolbar) getActivity().findViewById(R.id.activity_toolbar), R.string.drawer_open, R.string.drawer_close);

        drawerLayout.addDrawerListener(drawerToggle);

        drawerToggle.syncState();
    }

    /**
     * position is the ListView position, header included.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectItem(position);

        closeDrawer();

        if (listener != null) {
            listener.onDrawerItemSelected(position);
        }
    }

    /**
     * Highlights the row through the adapter, whose setSelected is one-based.
     */
    public void selectItem(int position) {
        adapter.setSelected(position);
    }

    /**
     * Does nothing before the list and its header exist.
     */
    public final void updateThemeColor() {
        if (adapter == null) return;

        applyThemeColor();

        adapter.notifyDataSetChanged();
    }

    public final boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(containerView);
    }

    public final void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(containerView);
        }
    }

    public interface DrawerListener {

        DrawerLayout getDrawerLayout();

        void onDrawerItemSelected(int position);

        // No activity acts on it.
        default void onHeaderAdded() {
        }
    }
}
