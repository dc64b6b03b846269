/*
 * Supplies the tab pages shown inside a fragment, one page per TabInfo, building each page from
 * its stored class and labelling its tab with the stored title. It pages with the fragment's child
 * fragment manager, so the pages are nested inside that fragment.
 */
package us.renmeto.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

public final class TabPagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    private final ArrayList<TabInfo> pages = new ArrayList<TabInfo>();

    public TabPagerAdapter(AppCompatActivity activity, Fragment fragment) {
        super(fragment.getChildFragmentManager());

        this.context = activity;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int i) {
        TabInfo tabInfo = pages.get(i);
        // A new fragment is created by class name on each call, which needs the page class to have
        // a public no-argument constructor.
        return Fragment.instantiate(this.context, tabInfo.pageClass.getName());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position past the end falls back to the first page's title.
        if (position < pages.size()) {
            return pages.get(position).title;
        }
        return pages.get(0).title;
    }

    /**
     * Pairs a tab title with the fragment class that builds the page.
     */
    static final class TabInfo {
        private String title;
        private Class<?> pageClass;
    }
}
