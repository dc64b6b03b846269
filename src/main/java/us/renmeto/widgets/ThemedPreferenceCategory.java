/*
 * Category header whose title is set to capitals and to the ThemeState accent colour each time it
 * is bound, so theme changes show on the next bind.
 */
package us.renmeto.widgets;

import android.content.Context;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.TextView;

import us.renmeto.app.ThemeState;

public class ThemedPreferenceCategory extends PreferenceCategory {

    public ThemedPreferenceCategory(Context context) {
        super(context);
    }

    public ThemedPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemedPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // The layout must contain a TextView with the standard title id, or setAllCaps throws.
        TextView title = (TextView) holder.findViewById(android.R.id.title);
        title.setAllCaps(true);
        title.setTextColor(ThemeState.getInstance().getAccentColor());
    }
}
