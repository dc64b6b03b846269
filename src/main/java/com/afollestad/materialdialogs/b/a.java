package com.afollestad.materialdialogs.b;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

public final class a {

    /**
     * Picks black when the theme's primary text color is dark and white otherwise, then keeps 30%
     * of its alpha. For opaque black that gives alpha round(255 * 0.3) = 77, so 0x4D000000. An
     * unresolved attribute falls back to 0, which counts as dark.
     */
    public static int a(Context context) {
        int primaryColorDark = a(context, android.R.attr.textColorPrimary, 0);
        if (a(primaryColorDark)) {
            primaryColorDark = Color.BLACK;
        } else {
            primaryColorDark = Color.WHITE;
        }
        return a(primaryColorDark, 0.3f);
    }

    /**
     * Only the alpha channel is scaled and RGB is kept. For example, factor 0.4 on alpha 255 gives
     * 102. The callers here pass factors below 1.
     */
    public static int a(int color, float factor) {
        final int alpha = Math.round(Color.alpha(color) * factor);
        final int red = Color.red(color);
        final int green = Color.green(color);
        final int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Each helper resolves one attribute against the current theme. The recycle in finally returns
     * the TypedArray even when the getter throws.
     */
    public static int a(Context context, int attr, int fallback) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, fallback);
        } finally {
            a.recycle();
        }
    }

    public static ColorStateList a(Context context, int attr, ColorStateList fallback) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            TypedValue value = a.peekValue(0);
            if (value == null) return fallback;
            // A plain color becomes a two-state list through d, so the disabled state gets 40%
            // alpha. References such as selector resources go through getColorStateList instead.
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                // The value is a color
                return d(context, value.data);
            } else {
                ColorStateList result = a.getColorStateList(0);
                if (result != null) return result;
                return fallback;
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * Returns null when the attribute resolves to no string, because a new TypedValue starts with
     * string == null.
     */
    public static String a(Context context, int attr) {
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(attr, tv, true);
        return (String) tv.string;
    }

    public static GravityEnum a(Context context, int attr, GravityEnum fallback) {
        // The attribute stores the codes 0, 1 and 2. The fallback is mapped to the same codes, and
        // any other stored value ends up as START.
        int defValue = 0; // 0 = start, 1 = center, 2= end
        switch (fallback) {
            case END:
                defValue = 2;
                break;
            case CENTER:
                defValue = 1;
        }
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            switch (a.getInt(0, defValue)) {
                case 1:
                    return GravityEnum.CENTER;
                case 2:
                    return GravityEnum.END;
                default:
                    return GravityEnum.START;
            }
        } finally {
            a.recycle();
        }
    }

    public static Drawable b(Context context, int attr) {
        return e(context, attr);
    }

    private static Drawable e(Context context, int attr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }


    public static int c(Context context, int attr) {
        return f(context, attr);
    }

    private static int f(Context context, int attr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            // Returns -1 when the attribute is unset, so callers can tell it apart from a real
            // size.
            return a.getDimensionPixelSize(0, -1);
        } finally {
            a.recycle();
        }
    }

    public static boolean a(Context context, int attr, boolean fallback) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getBoolean(0, fallback);
        } finally {
            a.recycle();
        }
    }

    // true when the color is dark
    public static boolean a(int color) {
        // Weighted luma with alpha ignored. Mid gray 128 gives 1 - 128/255 ≈ 0.498, which counts
        // as light. 127 gives ≈ 0.502, which counts as dark.
        final double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness >= 0.5;
    }

    @SuppressWarnings("deprecation")
    public static void a(View view, Drawable d) {
        // setBackground only exists from Jelly Bean on. Older devices need the deprecated call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            view.setBackgroundDrawable(d);
        else view.setBackground(d);
    }

    public static void a(DialogInterface dialogInterface, final MaterialDialog.Builder builder) {
        final MaterialDialog materialDialog = (MaterialDialog) dialogInterface;
        // A dialog without an input view has nothing to focus or type into.
        if (materialDialog.getInputEditText() == null) {
            return;
        }
        // Posting delays focus and the keyboard request until the queued layout pass, after the
        // view is attached.
        materialDialog.getInputEditText().post(new Runnable() {
            @Override
            public void run() {
                materialDialog.getInputEditText().requestFocus();
                InputMethodManager imm = (InputMethodManager) builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(materialDialog.getInputEditText(), InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public static ColorStateList d(Context context, int color) {
        int[][] states = new int[2][];
        int[] colors = new int[2];
        int i = 0;
        int textColorPrimary = a(context, android.R.attr.textColorPrimary, 0);
        // 0 means "use the theme's primary text color". Because of this, fully transparent black
        // can't be asked for.
        if (color == 0) color = textColorPrimary;
        // Disabled state
        states[i] = new int[]{-android.R.attr.state_enabled};
        colors[i] = a(color, 0.4f);
        i++;

        // Default enabled state
        states[i] = new int[0];
        colors[i] = color;
        i++;

        return new ColorStateList(states, colors);
    }
}
