/*
 * A preference row that, when tapped, sends a DELETE_DATABASE broadcast with the boolean extra
 * both set to true. Whatever receiver handles that action does the deleting.
 */
package us.talrolor;

import android.content.Context;
import android.content.Intent;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;

public class Cache extends Preference {

    public Cache(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override

    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

    }


    @Override
    protected void onClick() {

        Context context=getContext();
        context.sendBroadcast(new Intent("DELETE_DATABASE").putExtra("both",true));
    }
}
