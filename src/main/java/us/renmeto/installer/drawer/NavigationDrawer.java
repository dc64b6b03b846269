/*
 * Supplies the drawer content to DrawerFragment: a header view tinted with the theme colour, two
 * icons chosen by dark mode, and titles from the drawer_array resource.
 */
package us.renmeto.installer.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import us.renmeto.app.ThemeState;
import us.renmeto.fragments.DrawerFragment;
import us.renmeto.installer.R;

public final class NavigationDrawer extends DrawerFragment {
    private View headerBackground;

    @Override
    protected final void setupHeader(ListView listView) {
        // Inflated with listView as parent but not attached, so list layout params apply. The
        // colour is set before the header is added, and the listener is told afterwards if one
        // exists.
        View view = LayoutInflater.from(context).inflate(R.layout.navigation_view_header,
                listView, false);
        headerBackground = view.findViewById(R.id.background);
        applyThemeColor();
        listView.addHeaderView(view);
        if (listener != null) listener.onHeaderAdded();
    }

    @Override
    public final void applyThemeColor() {
        // Depends on setupHeader having run, since that is the only place headerBackground is set.
        headerBackground.setBackgroundColor(ThemeState.getInstance().getThemeColor());
    }

    @Override
    protected final int[] getItemIcons() {
        if (ThemeState.getInstance().darkMode) {
            return new int[]{R.drawable.ic_settings_light, R.drawable.ic_menu_help_white};
        } else {
            return new int[]{R.drawable.ic_settings_dark, R.drawable.ic_menu_help};
        }
    }

    @Override
    protected final String[] getItemTitles() {
        return context.getResources().getStringArray(R.array.drawer_array);
    }

    @Override
    public final void selectItem(int position) {
        // Ignores the requested position and always passes 0 to the base selectItem.
        super.selectItem((0));
    }
}
