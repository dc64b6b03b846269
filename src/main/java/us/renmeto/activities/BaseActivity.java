/*
 * Base for the app's themed activities. Before the window is built, it reads the stored theme mode
 * and applies the light or dark style. Subclasses then call its helpers to color the action bar,
 * status bar, navigation bar and recents entry. The status bar is colored in two layers:
 * setStatusBarColor drives a lazily created SystemBarTintManager from preferences, while
 * setStatusBarView and updateStatusBarTint paint a view sized to the status bar and set the tint
 * manager to transparent. themeMode and the shared ThemeSingleton dark flag are refreshed
 * together, so dialogs follow the activity's light or dark choice.
 */
package us.renmeto.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.afollestad.materialdialogs.internal.ThemeSingleton;
import com.afollestad.materialdialogs.util.DialogUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import us.renmeto.R;
import us.renmeto.app.ThemePreferences;
import us.renmeto.app.ThemeState;
import us.renmeto.image.DeviceUtils;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created by the first setStatusBarColor call on KitKat or later and null before that;
     * updateStatusBarTint allows for the null.
     */
    protected SystemBarTintManager tintManager;

    /**
     * Set by setStatusBarView. updateStatusBarTint dereferences it, so that method must not run
     * before it is set.
     */
    protected View statusBarView;

    /**
     * Starts at 1, the dark mode, and is overwritten from preferences by updateThemeMode on every
     * create.
     */
    public int themeMode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme affects only views inflated after it, so the theme is applied before
        // super.onCreate and before any subclass calls setContentView.
        applyActivityTheme(this);

        super.onCreate(savedInstanceState);
    }

    public final void applyNavigationBarColor (int color) {
        if (DeviceUtils.isLollipopOrLater()) {
            if (ThemePreferences.getInstance(this).isSolidNavigationBarEnabled()) {
                // Window.setNavigationBarColor takes effect only while
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set. Clearing the flag when the solid
                // preference is off leaves the system's default bar, and before Lollipop nothing
                // is changed.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                getWindow().setNavigationBarColor(color);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
    }

    protected final void applyStatusBarMargin(View node) {
        if (DeviceUtils.isKitKatOrLater() && node.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) node.getLayoutParams();

            // Overwrites all four margins: top becomes the status bar height and left, right and
            // bottom become 0. Views without margin params, and devices before KitKat, are left
            // untouched.
            marginParams.setMargins(0, DeviceUtils.getStatusBarHeight(this), 0, 0);

            node.requestLayout();
        }
    }

    protected final void setStatusBarView(View node) {
        statusBarView = node;

        if (DeviceUtils.isKitKatOrLater()) {
            if (statusBarView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) statusBarView.getLayoutParams();

                // The view gets exactly the status bar's height. The field is stored on every
                // device, but sizing and tinting happen only on KitKat or later.
                marginParams.height = DeviceUtils.getStatusBarHeight(this);

                statusBarView.requestLayout();
            }

            updateStatusBarTint();
        }
    }

    protected final void updateStatusBarTint() {
        statusBarView.setBackgroundColor(ThemeState.getInstance().getThemeColor());

        if (tintManager != null) {
            // The tint manager is set to transparent so the bar's color comes from statusBarView's
            // background, the current ThemeState color. Running this after setStatusBarColor
            // overrides any tint color that call set.
            tintManager.setStatusBarTintColor(Color.TRANSPARENT);
        }
    }

    protected final void applyColors() {
        applyThemeColors();
    }

    protected final void applyTaskDescription(int color) {
        if (DeviceUtils.isLollipopOrLater()) {
            // The launcher icon drawable is cast to BitmapDrawable. Any exception from building or
            // setting the description is printed and the recents entry keeps its previous look.
            try {
                ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(
                                                                        getString(R.string.app),
                                                                        ((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.launch_icon)).getBitmap(),
                                                                        color);

                setTaskDescription(taskDescription);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the stored mode and sets the matching style. Only 0 (light) and 1 (dark) pick a style;
     * any other value leaves the activity's default theme and is still returned.
     */
    protected final int applyActivityTheme(final Activity baseActivity) {
        updateThemeMode();

        switch (themeMode) {
            case 0:

                ThemeSingleton.get().darkTheme = false;

                baseActivity.setTheme(R.style.light_theme);
                break;
            case 1:

                ThemeSingleton.get().darkTheme = true;

                baseActivity.setTheme(R.style.dark_theme);
                break;
        }

        return themeMode;
    }

    private boolean isDarkTheme() {
        return themeMode == 1;
    }

    /**
     * Refreshes themeMode from preferences. Every value other than 1 counts as not dark.
     */
    protected final int updateThemeMode() {

        themeMode = ThemePreferences.getInstance(this).getThemeValue();

        // Keeps the dialogs' global dark flag in step with themeMode. For example, a stored 2
        // gives darkTheme false.
        ThemeSingleton.get().darkTheme = isDarkTheme();

        return themeMode;

    }

    public final void setActionBarColor(int color) {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar == null) {
            return;
        }

        // With the solid preference on, the bar is a flat fill of color. Otherwise the color
        // argument is ignored and a drawable resource is chosen by dark or light theme.
        if (ThemePreferences.getInstance(this).isSolidActionBarEnabled()) {
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
        } else {
            if (isDarkTheme()) {
                actionBar.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.actionbar_background));
            } else {
                actionBar.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.actionbar_shadow));
            }
        }
    }

    protected final void setupToolbar () {
        Toolbar toolbar = findViewById(R.id.activity_toolbar);

        // The popup theme is the opposite of the activity theme: a dark activity gets light_popup
        // and a light one gets dark_popup.
        if (isDarkTheme()) {
            toolbar.setPopupTheme(R.style.light_popup);
        } else {
            toolbar.setPopupTheme(R.style.dark_popup);
        }

        applyStatusBarMargin(toolbar);

        setSupportActionBar(toolbar);

        int themeColor = ThemeState.getInstance().getThemeColor();

        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setActionBarColor(themeColor);
    }

    @Override
    protected void onResume () {
        super.onResume();
    }

    protected final void applyThemeColors() {
        applyTaskDescription(ThemePreferences.getInstance(this).getThemeColor(false));

        int accentColor = ThemePreferences.getInstance(this).getAccentColor();

        // The same accent-based state list is built for each dialog button kind (positive,
        // neutral, negative), while widgetColor takes the raw accent value.
        ThemeSingleton.get().positiveColor = DialogUtils.getActionTextStateList(this, accentColor);
        ThemeSingleton.get().neutralColor = DialogUtils.getActionTextStateList(this, accentColor);
        ThemeSingleton.get().negativeColor = DialogUtils.getActionTextStateList(this, accentColor);
        ThemeSingleton.get().widgetColor = accentColor;

    }

    public final void setStatusBarColor(int color) {

        if (DeviceUtils.isKitKatOrLater()) {
            if (tintManager == null) {
                tintManager = new SystemBarTintManager(this);
            }

            // Tinting is enabled only when both the tinted status bar and solid action bar
            // preferences are on. For example, tinted on with solid off disables the tint.
            if (ThemePreferences.getInstance(this).isTintedStatusBarEnabled()) {
                if (ThemePreferences.getInstance(this).isSolidActionBarEnabled()) {
                    tintManager.setStatusBarTintColor(color);

                    tintManager.setStatusBarTintEnabled(true);
                } else {
                    tintManager.setStatusBarTintEnabled(false);
                }
            } else {
                tintManager.setStatusBarTintEnabled(false);
            }

            // Every call on KitKat or later also passes the color to the navigation bar;
            // applyNavigationBarColor itself does nothing before Lollipop.
            applyNavigationBarColor(color);
        }
    }

    public interface ActionCallback {

        void execute();
    }
}
