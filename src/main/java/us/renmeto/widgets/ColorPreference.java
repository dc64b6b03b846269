/*
 * Non-persisted preference row that shows a colour swatch. setColor stores the colour with a black
 * border, and updateSwatch applies them to the BorderCircleView once a row is bound. Binding
 * applies the stored colour again, so setColor works both before and after the row exists.
 */
package us.renmeto.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.view.View;

import us.renmeto.AppResources;

public class ColorPreference extends Preference {

    private int color;
    private View holderView;
    private int borderColor;

    public ColorPreference(Context context) {
        // The three-argument constructor already calls configure, so it runs again here with the
        // same values.
        this(context, null /*attrs*/, 0 /*defStyle*/);
        configure();
    }

    public ColorPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0 /*defStyle*/);
        configure();
    }

    public ColorPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configure();
    }

    private void configure() {
        setLayoutResource(AppResources.layout.color_preference);
        setWidgetLayoutResource(AppResources.layout.color_preference_widget);
        setPersistent(false /*persistent*/);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holderView = holder.itemView;
        updateSwatch();
    }

    public final void setColor(int color) {
        this.color = color;
        this.borderColor = Color.BLACK;
        updateSwatch();
    }

    private void updateSwatch() {
        if (holderView != null) {
            BorderCircleView swatchView = holderView.findViewById(AppResources.id.color_swatch);
            // A colour value of 0 hides the swatch, while opaque black (a nonzero int) still
            // shows.
            if (color != 0) {
                swatchView.setVisibility(View.VISIBLE);
                swatchView.setBackgroundColor(color);
                swatchView.setBorderColor(borderColor);
            } else {
                swatchView.setVisibility(View.GONE);
            }
        }
    }
}
