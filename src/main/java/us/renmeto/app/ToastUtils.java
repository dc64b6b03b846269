/*
 * Shows a long toast whose background is tinted with the accent color cached in ThemeState.
 */
package us.renmeto.app;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils
{
    public static void showToast(final Context context, final String message)
    {
        final Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.getView().setBackgroundColor(ThemeState.getInstance().getAccentColor());
        toast.show();
    }
}
