/*
 * Decides at each app start whether to show a prompt. It keeps a launch counter, the first-launch
 * time and an opt-out flag in the private popup1 preferences, and it never prompts again once
 * dontshowagain is true.
 */
package us.talrolor;

import android.content.Context;
import android.content.SharedPreferences;

public class Popup1 {
    private static int minLaunches = 1;
    private static int minDays      = 0;
    public static boolean app_launched(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("popup1", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) { return false; }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }
        else{
            // Any launch after the first raises the threshold to three. From a fresh install,
            // launch 1 returns true and resets the count, launches 2 and 3 return false, launch 4
            // returns true, and so on every third start.
            minLaunches = 3;
            minDays = 0;
        }


        // Wait at least n days before opening
        if (launch_count >= minLaunches) {
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (minDays * 24 * 60 * 60 * 1000)) {
                editor.putLong("launch_count", 0);
                editor.commit();
                return true;
            }
        }

        editor.commit();
        return false;
    }
}
