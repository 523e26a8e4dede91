package com.tornerel.tax.config;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The in-app browser's button icons, drawn in code: enabled arrows in white, the "UN" ones
 * (nowhere to go) in grey.
 */
public enum BrowserIcon {
    LEFT_ARROW(true),
    UNLEFT_ARROW(false),
    RIGHT_ARROW(true),
    UNRIGHT_ARROW(false);

    public static final int SIZE_DP = 24;

    public final boolean enabled;

    BrowserIcon(boolean enabled) {
        this.enabled = enabled;
    }

    public Drawable createDrawable(Context context) {
        return new IconDrawable(this, CommonUtils.dipToPx(context, SIZE_DP));
    }

    /** Draws one icon into its bounds. */
    public static final class IconDrawable extends Drawable {
        public final BrowserIcon icon;
        public final int size;
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public IconDrawable(BrowserIcon icon, int size) {
            this.icon = icon;
            this.size = size;
            paint.setColor(icon.enabled ? Color.WHITE : Color.GRAY);
            paint.setStrokeWidth(Math.max(1, size / 10f));
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float l = bounds.left + bounds.width() * 0.25f, r = bounds.right - bounds.width() * 0.25f;
            float t = bounds.top + bounds.height() * 0.25f, btm = bounds.bottom - bounds.height() * 0.25f;
            float cy = bounds.exactCenterY();
            Path path = new Path();
            switch (icon) {
                case LEFT_ARROW:
                case UNLEFT_ARROW:
                    paint.setStyle(Paint.Style.FILL);
                    path.moveTo(r, t);
                    path.lineTo(l, cy);
                    path.lineTo(r, btm);
                    path.close();
                    canvas.drawPath(path, paint);
                    break;
                default:
                    paint.setStyle(Paint.Style.FILL);
                    path.moveTo(l, t);
                    path.lineTo(r, cy);
                    path.lineTo(l, btm);
                    path.close();
                    canvas.drawPath(path, paint);
                    break;
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
