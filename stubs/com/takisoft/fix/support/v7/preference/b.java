// Stand-in for the preference-fix library's fragment (not served by a package registry): a plain
// PreferenceFragmentCompat whose onCreatePreferences calls the screen's a().
package com.takisoft.fix.support.v7.preference;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

public abstract class b extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        a();
    }

    public abstract void a();
}
