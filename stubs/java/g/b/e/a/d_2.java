// Stand-in for the obfuscated AppCompat DrawerArrowDrawable: three bars (the drawer icon) that turn into a back
// arrow as the progress goes from 0 to 1.
package g.b.e.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class d_2 extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private float progress;

    public d_2(Context context) {
        size = (int) (24 * context.getResources().getDisplayMetrics().density);
        // The colour is fixed at white, where AppCompat's drawable takes its colour from the
        // theme's drawer arrow style.
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size / 12f);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float w = b.width() * 0.75f, left = b.left + b.width() * 0.125f, cy = b.exactCenterY(), gap = b.height() / 4f;
        // the outer bars swing from the edges of the drawer icon to the head of the arrow, whose tip is at the left
        float p = progress, y0 = gap * (1 - p), x1 = left + w - w * 0.5f * p, y1 = gap + (w * 0.5f - gap) * p;
        canvas.drawLine(left, cy, left + w, cy, paint);
        canvas.drawLine(left, cy - y0, x1, cy - y1, paint);
        canvas.drawLine(left, cy + y0, x1, cy + y1, paint);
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

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }
}
