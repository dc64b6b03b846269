/*
 * Loads and shows a full-screen interstitial ad unless the stored preferences report pro status,
 * in which case every method leaves the ad alone. loadAd creates the ad and starts a request.
 * showAd displays it only when loaded and not already showing, then swaps in a listener that, on
 * close, shows a themed closing screen and finishes the activity after a short delay. The ad
 * object and the showing flag are shared by all methods, and reset clears both, so loadAd must run
 * again before showAd can succeed.
 */
package us.renmeto.installer.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import us.talrolor.PreferenceUtils;
import us.renmeto.app.ThemeState;
import us.renmeto.installer.R;

public final class AdManager {

    InterstitialAd interstitialAd;

    private boolean requested = false;
    private boolean showing = false;

    public final void loadAd(final Context context) {
        // Pro users skip everything, so interstitialAd keeps its previous value (null if never
        // loaded) and showAd will return false.
        if (PreferenceUtils.getInstance(context).isPro()) return;
        try {
            // Each call builds a fresh ad object and drops any earlier one, along with its load
            // state.
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

            // Create ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Begin loading your interstitial.
            interstitialAd.loadAd(adRequest);
            // This listener reloads after the ad is closed, but only until showAd replaces it with
            // its own listener.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    reloadAd(context);
                }

                @Override
                public void onAdFailedToLoad(int i) {

                }
            });
        } catch (Throwable tr) {
            // Any failure is only logged; interstitialAd may then be null or set up without a
            // listener.
            tr.printStackTrace();
        }
    }

    /**
     * Returns true only when show() was called without throwing; once it has, later calls return
     * false until reset.
     */
    public final boolean showAd(final Activity activity, final Handler handler) {
        if (PreferenceUtils.getInstance(activity).isPro()) return false;
        if (interstitialAd != null && interstitialAd.isLoaded() && !showing) {
            try {
                interstitialAd.show();
                // The listener is replaced after show, so closing this ad runs the closing-screen
                // logic below instead of reloadAd.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {

                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // A load failure reported to this listener ends the activity.
                        activity.finish();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdClosed() {
                        ViewStub stub = activity.findViewById(R.id.app_closing);
                        // Without the closing stub in the current layout, the activity finishes at
                        // once.
                        if (stub == null) {
                            activity.finish();
                            return;
                        } else {
                            stub.setLayoutResource(R.layout.activity_app_closing);
                            RelativeLayout child = (RelativeLayout) stub.inflate();
                            View contentView = child.findViewById(R.id.activity_app_closing);
                            contentView.setBackgroundColor(ThemeState.getInstance().getThemeColor());
                            activity.findViewById(R.id.drawer_layout).setVisibility(View.INVISIBLE);
                            // A caller-supplied handler gives a 1000 ms delay; otherwise a new
                            // Handler on the current thread's looper is used with 400 ms.
                            if (handler != null) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            activity.finish();
                                        } catch (Exception tr) {
                                            tr.printStackTrace();
                                        }
                                    }
                                }, 1000);
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.finish();
                                    }
                                }, 400);
                            }
                        }
                        super.onAdClosed();
                    }
                });
                showing = true;
            } catch (Throwable tr) {
                tr.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * After reset, showAd returns false until loadAd or reloadAd builds a new ad.
     */
    public void reset() {
        this.requested = false;
        this.showing = false;
        this.interstitialAd = null;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Reuses the existing ad when there is one and creates it only when null, for example after
     * reset. The listener is set before loading, so every later close triggers another reload.
     */
    private void reloadAd(final Context context) {
        if (PreferenceUtils.getInstance(context).isPro()) return;
        try {
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            }
            AdRequest adRequest = new AdRequest.Builder().build();

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    reloadAd(context);
                }
            });

            // Begin loading your interstitial.
            interstitialAd.loadAd(adRequest);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }
}
