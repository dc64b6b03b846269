/*
 * Splash screen that paints its background in the theme colour and shows the app's version name.
 * After a 100 ms delay it asks StoragePermissionChecker to check storage permission, passing
 * itself as the ActionCallback. execute starts MainActivity and finishes the splash. A permission
 * result with request code 2 either calls execute or, on denial, runs the checker again with the
 * denied flag set and stores that denial.
 */
package us.renmeto.installer.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import us.talrolor.PreferenceUtils;
import us.renmeto.activities.BaseActivity;
import us.renmeto.app.StoragePermissionChecker;
import us.renmeto.app.ThemePreferences;
import us.renmeto.installer.R;

public class SplashScreenActivity extends AppCompatActivity
        implements BaseActivity.ActionCallback {

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        View root = findViewById(R.id.background);
        root.setBackgroundColor(ThemePreferences.getInstance(this).getThemeColor());
        // If the version lookup fails, the stack trace is printed and the text view keeps its
        // layout value.
        try {
            PackageInfo mInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            TextView appVersionText = findViewById(R.id.txt_app_ver);
            appVersionText.setText(mInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler = new Handler();
        // Posted on a kept handler so onDestroy can drop the check if the activity closes within
        // the delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                StoragePermissionChecker permChecker = new StoragePermissionChecker();
                SplashScreenActivity activity = SplashScreenActivity.this;
                permChecker.checkStoragePermission(activity,
                        ThemePreferences.getInstance(activity).getUserTheme(),
                        PreferenceUtils.getInstance(activity).isPermissionDenied(),
                        activity);
            }
        }, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void execute() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            // An empty result array, as when the request is cancelled, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                execute();
            } else {
                // The checker is rerun with denied set to true before the flag is stored for later
                // launches.
                new StoragePermissionChecker().checkStoragePermission(this,
                        ThemePreferences.getInstance(this).getUserTheme(),
                        true, this);
                PreferenceUtils.getInstance(this).setPermissionDenied(true);
            }
        }
    }

}
