/*
 * Starts the given activity, then overrides its pending transition with the slide_in_right and
 * slide_out_left animations; the override must follow startActivity to apply.
 */
package us.renmeto.app;

import android.app.Activity;
import android.content.Intent;

import us.renmeto.AppResources;

public final class ActivityNavigator
{
    public static void startActivityWithTransition(final Activity activity, final Intent intent)
    {

        activity.startActivity(intent);
        activity.overridePendingTransition(AppResources.anim.slide_in_right, AppResources.anim.slide_out_left);
    }
}
