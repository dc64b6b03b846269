/*
 * Checkbox preference whose box is tinted on each bind. Checked boxes get the ThemeState accent
 * colour, and unchecked ones get a colour resource chosen by dark mode. CompoundButtonCompat
 * applies the tint on older API levels as well.
 */
package us.renmeto.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.CheckBox;

import us.renmeto.AppResources;
import us.renmeto.app.ThemeState;

public class ThemedCheckBoxPreference extends CheckBoxPreference {

    public ThemedCheckBoxPreference(Context context) {
        super(context);
    }

    public ThemedCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemedCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This superclass constructor exists only from API 21, which the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ThemedCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        CheckBox checkBox = holder.itemView.findViewById(android.R.id.checkbox);
        // Rows whose layout has no standard checkbox keep their default tint.
        if (checkBox == null) return;
        ColorStateList buttonTintList;
        // valueOf yields one colour for every state, so the tint follows the checked state only as
        // of the last bind.
        if (checkBox.isChecked()) {
            buttonTintList = ColorStateList.valueOf(ThemeState.getInstance().getAccentColor());
        } else {
            buttonTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(checkBox.getContext(),
                            ThemeState.getInstance().darkMode ? AppResources.color.checkbox_unchecked_dark : AppResources.color.checkbox_unchecked_light));
        }
        CompoundButtonCompat.setButtonTintList(checkBox, buttonTintList);
    }
}
