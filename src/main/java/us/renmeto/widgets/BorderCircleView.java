/*
 * FrameLayout that draws a filled circle inside a border ring, sized by its smaller side. When
 * activated, it also draws a selection icon, tinted black on a white fill and white otherwise. The
 * colour setters update the paints and request layout and redraw. onMeasure makes the view square
 * when only the width is fixed.
 */
package us.renmeto.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import us.renmeto.AppResources;

public class BorderCircleView extends FrameLayout {

    private final Paint fillPaint;
    private final Paint borderPaint;
    /**
     * Ring width in pixels from a dimension resource, truncated to int.
     */
    private final int borderWidth;
    private final Drawable icon;
    /**
     * Created lazily on the first activated draw and then reused.
     */
    private PorterDuffColorFilter darkFilter, lightFilter;

    public BorderCircleView(Context context) {
        this(context, null, 0);
    }

    public BorderCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        icon = ContextCompat.getDrawable(context, AppResources.drawable.ic_selected);
        final Resources res = getResources();
        borderWidth = (int) res.getDimension(AppResources.dimen.border_width);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.BLACK);
        // FrameLayout skips onDraw by default, so this is needed for the circles to appear.
        setWillNotDraw(false);
    }

    @Override
    public void setBackgroundColor(int color) {
        fillPaint.setColor(color);
        requestLayout();
        invalidate();
    }

    public final void setBorderColor(int color) {
        this.borderPaint.setColor(color);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Example: width EXACTLY 100 with height AT_MOST 80 gives 100x80, and with height
        // UNSPECIFIED gives 100x100. All other mode combinations use FrameLayout's measuring.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height;
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(width, MeasureSpec.getSize(heightMeasureSpec));
            } else {
                height = width;
            }
            setMeasuredDimension(width, height);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = canvas.getWidth();
        int h = canvas.getHeight();
        int radius;
        if (h < w) {
            radius = h;
        } else {
            radius = w;
        }

        // Example: w=100, h=80, borderWidth=4 gives radius (80-8)/2=36. Both circles are centred
        // at (40,40), inside the top-left square of the smaller side. The border circle has radius
        // 40-4=36 and the fill has 36-4=32, leaving a ring as wide as borderWidth.
        radius = (radius - (borderWidth * 2)) / 2;

        final int extendedRadius = ((radius * 2) + (borderWidth * 2)) / 2;
        canvas.drawCircle(radius + borderWidth,
                radius + borderWidth,
                extendedRadius - 4f,
                borderPaint);

        canvas.drawCircle(radius + borderWidth,
                radius + borderWidth,
                (radius * 2) / 2 - 4f,
                fillPaint);

        if (isActivated()) {
            // Centre the icon within the square formed by the smaller side
            int offset = (Math.min(w, h) / 2) - (icon.getIntrinsicWidth() / 2);

            if (lightFilter == null || darkFilter == null) {
                darkFilter = new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                lightFilter = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            }

            // Only an exact match with opaque white gets the black icon; any other fill gets
            // white.
            if (this.fillPaint.getColor() == Color.WHITE) {
                icon.setColorFilter(darkFilter);
            } else {
                icon.setColorFilter(lightFilter);
            }

            icon.setBounds(offset, offset, offset + icon.getIntrinsicWidth(), offset + icon.getIntrinsicHeight());
            icon.draw(canvas);
        }
    }
}
