/*
 * Shows a dialog whose grid holds one circle for each color of an array resource, with the circle
 * at currentPosition ticked. A tap calls the callback with the position, the color and this
 * picker's pickedType, then dismisses the dialog. The colors are read once per show into an int
 * array that the adapter and the click listener share. Subclasses only choose pickedType.
 */
package us.renmeto;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.afollestad.materialdialogs.MaterialDialog;

import us.renmeto.widgets.BorderCircleView;

/**
 * A dialog with a grid of color circles. The current one is ticked; a tap reports the pick, then
 * closes the dialog.
 */
public class ThemeColorPicker {

    private final int pickedType;

    public ThemeColorPicker() {
        this(0);
    }

    /**
     * pickedType is passed back with every pick: 0 here, 1 for AccentColorPicker.
     */
    protected ThemeColorPicker(int pickedType) {
        this.pickedType = pickedType;
    }

    public final void show(Activity activity, final int currentPosition, final ThemeColorCallback callback, int colorArrayRes) {
        // Read through a TypedArray so color references in the array are resolved.
        TypedArray array = activity.getResources().obtainTypedArray(colorArrayRes);
        final int[] colors = new int[array.length()];
        for (int i = 0; i < colors.length; i++) {
            // An entry with no value reads as 0.
            colors[i] = array.getColor(i, 0);
        }
        // The TypedArray must be recycled once read. The colors are copied out first, so the
        // adapter never touches it.
        array.recycle();

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_color_picker, null);
        GridView gridView = view.findViewById(R.id.color_grid);

        // The dialog is built, not shown, so the click listener below can capture and dismiss it.
        // It is shown last.
        final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .title(R.string.color_picker_title)
                .customView(view, false)
                .build();

        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return colors.length;
            }

            @Override
            public Object getItem(int position) {
                return colors[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused. Each one is recolored and its activated state is
                // reset, so a reused circle never keeps an old tick.
                BorderCircleView circle = (BorderCircleView) convertView;
                if (circle == null) {
                    circle = new BorderCircleView(parent.getContext());
                }
                circle.setBackgroundColor(colors[position]);
                // The activated state marks the current color. With a currentPosition outside
                // 0..count-1, no circle is ticked.
                circle.setActivated(position == currentPosition);
                return circle;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes colors directly, e.g. a tap on the third circle reports 2 and
                // colors[2].
                callback.onColorSelected(position, colors[position], pickedType);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public interface ThemeColorCallback {

        void onColorSelected(int position, int color, int pickedType);
    }
}
