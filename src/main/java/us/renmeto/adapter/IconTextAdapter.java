/*
 * Backs a list of labelled icons, one row per label, in which one row is drawn as selected using
 * the theme accent color. Label and icon arrays are matched by index, and getCount follows the
 * labels array, so the icons array must be at least as long. Unselected rows take light or dark
 * colors from the theme's dark mode, and only the first three of them get a tinted icon.
 */
package us.renmeto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import us.renmeto.AppResources;
import us.renmeto.app.ThemeState;

public final class IconTextAdapter extends BaseAdapter {

    private Context context;
    private String[] labels;
    private int[] icons;
    /**
     * Stores the row index, which is one less than the value given to setSelected.
     */
    private int selectedPosition = 0;
    private boolean tintIcons = true;
    /**
     * Chooses a transparent background for unselected rows instead of the theme color.
     */
    private boolean plainBackground;

    public IconTextAdapter(Context context, String[] labels, int[] icons) {
        this.context = context;
        this.labels = labels;
        this.icons = icons;
        this.plainBackground = false;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    public void setSelected(int position) {
        // The argument is one based: setSelected(1) highlights row 0, and setSelected(0) stores
        // -1, which no row matches, so nothing is highlighted.
        selectedPosition = position - 1;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        IconHolder holder;

        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(AppResources.layout.item_icon_text, viewGroup, false);
            holder = new IconHolder(view);
            view.setTag(holder);
        } else {
            holder = (IconHolder) view.getTag();
        }

        String label = labels[position];
        int resourceId = icons[position];

        // The selected row gets the selected background, accent text and, while tinting is on, an
        // icon multiplied by the accent color.
        if (position == selectedPosition) {
            view.findViewById(AppResources.id.item_container).setBackgroundColor(ContextCompat.getColor(context, AppResources.color.selected_background));
            holder.labelView.setTextColor(ThemeState.getInstance().getAccentColor());
            if (tintIcons) {
                holder.iconView.setColorFilter(new PorterDuffColorFilter(ThemeState.getInstance().getAccentColor(), PorterDuff.Mode.MULTIPLY));
            }
        } else {
            int defaultColor;
            // Dark mode pairs light text with a dark background; light mode swaps the two.
            if (ThemeState.getInstance().darkMode) {
                defaultColor = ContextCompat.getColor(context, AppResources.color.light);

                if (!plainBackground)
                    view.findViewById(AppResources.id.item_container).setBackgroundColor(ContextCompat.getColor(context, AppResources.color.dark));
                else
                    view.findViewById(AppResources.id.item_container).setBackgroundColor(Color.TRANSPARENT);


            } else {
                defaultColor = ContextCompat.getColor(context, AppResources.color.dark);

                if (!plainBackground)
                    view.findViewById(AppResources.id.item_container).setBackgroundColor(ContextCompat.getColor(context, AppResources.color.light));
                else
                    view.findViewById(AppResources.id.item_container).setBackgroundColor(Color.TRANSPARENT);

            }
            holder.labelView.setTextColor(defaultColor);
            if (tintIcons) {
                // Among unselected rows, only positions 0 to 2 get their icon tinted with the text
                // color; later rows have any filter cleared so they show their own colors.
                if (position < 3) {
                    holder.iconView.setColorFilter(new PorterDuffColorFilter(defaultColor, PorterDuff.Mode.MULTIPLY));
                } else {
                    holder.iconView.clearColorFilter();
                }
            }
        }

        holder.labelView.setText(label);
        holder.iconView.setImageResource(resourceId);

        return view;
    }

    /**
     * Replaces both arrays but sends no refresh, so callers call notifyDataSetChanged when the
     * list has to redraw.
     */
    public void setData(String[] name, int[] icn) {
        labels = name;
        icons = icn;
    }

    /**
     * Once off, getView no longer sets or clears any icon color filter.
     */
    public void disableIconTint() {
        tintIcons = false;
    }

    private final class IconHolder {
        TextView labelView;
        ImageView iconView;

        public IconHolder(View view) {
            labelView = view.findViewById(AppResources.id.item_label);
            iconView = view.findViewById(AppResources.id.item_icon);
        }
    }
}
