/*
 * Declares a listener told which dialog button was pressed.
 */
package us.renmeto.app;

import com.afollestad.materialdialogs.DialogAction;

public final class DialogCallbacks
{
    public interface ButtonCallback
    {
        void onButtonClick(DialogAction button);
    }
}
