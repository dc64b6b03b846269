/*
 * Makes sure the app can write external storage, asking the user through a dialog when it cannot.
 * On Android M and later the runtime permission is checked; earlier versions count it as granted.
 * When granted, the optional action runs at once and true is returned. Otherwise, unless the host
 * activity is finishing or destroyed, a non-cancelable dialog is shown and false is returned
 * straight away; the outcome then arrives only through the button handler, which requests the
 * permission, opens the app's settings page, or finishes the host.
 */
package us.renmeto.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import us.renmeto.AppResources;
import us.renmeto.activities.BaseActivity;

/**
 * Checks the storage permission and shows a dialog requesting it
 */
public final class StoragePermissionChecker
{
    /**
     * showRationale selects the settings-page route when the system will not show its own prompt;
     * defaultTheme is the fallback theme string for picking a dark or light dialog; actionCallback
     * may be null.
     */
    public final boolean checkStoragePermission(final Activity host,
                                                String defaultTheme,
                                                final boolean showRationale,
                                                BaseActivity.ActionCallback actionCallback)
    {
        final boolean hasStoragePermission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            hasStoragePermission = ContextCompat.checkSelfPermission(host, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }
        else
        {
            hasStoragePermission = true;
        }

        if (hasStoragePermission)
        {
            if (actionCallback != null)
            {
                actionCallback.execute();
            }
            return true;
        }

        // A dialog cannot be attached to a finishing or destroyed activity; isDestroyed exists
        // only from API 17, so older versions check isFinishing alone.
        if (host.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && host.isDestroyed()))
        {
            return false;
        }

        final int title = AppResources.string.permission_title;
        final String content = host.getString(AppResources.string.permission_message);
        final int positiveText = AppResources.string.permission_grant;
        final int negativeText = AppResources.string.permission_deny;

        // The material dialog and the platform fallback both send their buttons to this one
        // handler, so the outcome is the same whichever dialog is shown.
        final DialogCallbacks.ButtonCallback buttonCallback = new DialogCallbacks.ButtonCallback()
        {
            @Override
            public final void onButtonClick(final DialogAction which)
            {
                switch (which)
                {
                    case POSITIVE:
                        // shouldShowRequestPermissionRationale is false both before the first
                        // request and after the user has blocked further prompts, so with
                        // showRationale set those cases go to the settings page instead of a
                        // request that may be denied without any prompt.
                        if (showRationale && !ActivityCompat.shouldShowRequestPermissionRationale(host,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        {
                            final Toast toast = Toast.makeText(host, AppResources.string.permission_settings_hint, Toast.LENGTH_LONG);
                            // From Android 11 a text toast has no view of its own to tint.
                            if (toast.getView() != null)
                                toast.getView().setBackgroundColor(ThemeState.getInstance().getAccentColor());
                            toast.show();

                            final String packageName = host.getPackageName();
                            final int version = Build.VERSION.SDK_INT;
                            final Intent intent = new Intent();

                            // The application details settings action exists from Gingerbread and
                            // takes the package as a package: URI.
                            if (version >= Build.VERSION_CODES.GINGERBREAD)
                            {
                                ActivityNavigator.startActivityWithTransition(host,
                                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.parse("package:" + packageName)));
                            }
                            else
                            {
                                // Older Settings apps read the package name from an extra whose
                                // key differs: pkg on Froyo, the longer key before it.
                                final String appPkgName = (version == Build.VERSION_CODES.FROYO ? "pkg" : "com.android.settings.ApplicationPkgName");

                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                intent.putExtra(appPkgName, packageName);

                                ActivityNavigator.startActivityWithTransition(host, intent);
                            }
                            if (actionCallback != null)
                            {
                                return;
                            }
                        }
                        else
                        {
                            // The result is delivered to the host's onRequestPermissionsResult
                            // with request code 2.
                            ActivityCompat.requestPermissions(host,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                        break;
                    case NEGATIVE:
                        // Denying closes the host activity.
                        host.finish();
                        break;
                }
            }
        };
        MaterialDialog.Builder builder = new MaterialDialog.Builder(host);
        // Resource id 0 is never a valid resource, so the title is set only for a real id.
        if (title != 0)
        {
            builder.title(title);
        }

        if (!host.isFinishing())
        {
            try
            {
                int accent = ContextCompat.getColor(host, AppResources.color.accent_default);
                // The dark theme is used when the stored theme value, falling back to
                // defaultTheme, is 1; cancelable(false) leaves the two buttons as the only way to
                // close the dialog.
                Dialog dialog = builder.content(content)
                        .theme(ThemePreferences.getInstance(host).isDarkTheme(defaultTheme) ? Theme.DARK : Theme.LIGHT)
                        .cancelable(false)
                        .positiveText(positiveText)
                        .positiveColor(accent)
                        .onPositive(new MaterialDialog.SingleButtonCallback()
                        {
                            @Override
                            public void onClick(final MaterialDialog materialDialog, final DialogAction dialogAction)
                            {
                                buttonCallback.onButtonClick(dialogAction);
                            }
                        })
                        .negativeText(negativeText)
                        .negativeColor(accent)
                        .onNegative(new MaterialDialog.SingleButtonCallback()
                        {
                            @Override
                            public void onClick(final MaterialDialog materialDialog, final DialogAction dialogAction)
                            {
                                buttonCallback.onButtonClick(dialogAction);
                            }
                        })
                        .build();

                // The host may have begun finishing while the dialog was built; show can still
                // throw if the window token is gone, which is logged and ignored.
                if (!host.isFinishing())
                {
                    try
                    {
                        dialog.show();
                    }
                    catch (final WindowManager.BadTokenException | IllegalStateException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            catch (final IllegalArgumentException e)
            {
                // If building the material dialog throws IllegalArgumentException, a platform
                // AlertDialog with the same texts and handler is shown instead.
                final Dialog alertDialog = new AlertDialog.Builder(host)
                        .setTitle(title)
                        .setMessage(content)
                        .setCancelable(false)
                        .setPositiveButton(positiveText, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                buttonCallback.onButtonClick(DialogAction.POSITIVE);
                            }
                        })
                        .setNegativeButton(negativeText, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(final DialogInterface d, final int which)
                            {
                                buttonCallback.onButtonClick(DialogAction.NEGATIVE);
                            }
                        })
                        .create();
                // The dialog's context wraps the host; unwrapping it lets a finishing activity be
                // skipped, while a base context that is not an activity still gets the dialog.
                final Context context = ((ContextWrapper) alertDialog.getContext()).getBaseContext();

                if (!(context instanceof Activity) || !((Activity) context).isFinishing())
                {
                    alertDialog.show();
                }
            }
        }
        // False means the permission is not held yet, even when a dialog was shown; the answer
        // comes later through the dialog or the permission result.
        return false;
    }
}
