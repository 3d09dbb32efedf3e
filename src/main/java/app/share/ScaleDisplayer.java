package app.share;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Draws the bitmap with rounded corners. The scale mode depends on the bitmap's shape:
 * portraitScale when it is taller than wide, landscapeScale when it is wider, and FILL when it is
 * square.
 */
public class ScaleDisplayer extends RoundedBitmapDisplayer {
    public final Matrix.ScaleToFit portraitScale;
    public final Matrix.ScaleToFit landscapeScale;

    public ScaleDisplayer(int cornerRadius, Matrix.ScaleToFit portraitScale, Matrix.ScaleToFit landscapeScale) {
        super(cornerRadius);
        this.portraitScale = portraitScale;
        this.landscapeScale = landscapeScale;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Only ImageViewAware is accepted; any other wrapper throws.
        if(!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        } else {
            imageAware.setImageDrawable(new ScaledRoundedDrawable(bitmap, this.cornerRadius, this.portraitScale, this.landscapeScale));
        }
    }

    public static class ScaledRoundedDrawable extends Drawable {

        public final Matrix.ScaleToFit portraitScale;
        public final Matrix.ScaleToFit landscapeScale;

        public final float cornerRadius;
        public final BitmapShader shader;
        public final RectF srcRect;
        public final RectF dstRect = new RectF();
        public final Paint paint;

        public ScaledRoundedDrawable(Bitmap bitmap, int cornerRadius, Matrix.ScaleToFit portraitScale, Matrix.ScaleToFit landscapeScale) {
            this.cornerRadius = (float)cornerRadius;
            // CLAMP repeats the edge pixels wherever dstRect is larger than the scaled image. This
            // happens in the CENTER, START and END modes.
            this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.srcRect =new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            this.portraitScale = portraitScale;
            this.landscapeScale = landscapeScale;
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
            this.paint.setShader(this.shader);
        }

        @Override
        public void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            Matrix matrix = new Matrix();
            // In the non-FILL portrait modes, dstRect spans the full bounds height and its width
            // is the bitmap's pixel width, not its scaled width. Example: bounds 300x400, bitmap
            // 200x500, CENTER gives space=50 and dstRect (50,0,250,400). setRectToRect then scales
            // by 0.8 to 160x400, centred. A bitmap wider than the bounds makes space negative, so
            // dstRect extends past the bounds.
            if (srcRect.height() > srcRect.width()) {
                if (portraitScale == Matrix.ScaleToFit.FILL) {
                    dstRect.set(0, 0, bounds.width(), bounds.height());
                } else if (portraitScale == Matrix.ScaleToFit.CENTER) {
                    // 只填充Y方向
                    float space = (bounds.width() - srcRect.width()) / 2;
                    dstRect.set(space, 0, bounds.width() - space, bounds.height());
                } else if (portraitScale == Matrix.ScaleToFit.START) {
                    // 只填充Y方向，贴左边
                    float space = bounds.width() - srcRect.width();
                    // The right edge works out to srcRect.width(), so dstRect starts at the left
                    // and is as wide as the bitmap.
                    dstRect.set(0, 0, bounds.width() - space, bounds.height());
                } else {
                    // 只填充Y方向，贴右边
                    float space = bounds.width() - srcRect.width();
                    dstRect.set(space, 0, bounds.width(), bounds.height());
                }
                matrix.setRectToRect(srcRect, dstRect, portraitScale);
            } else if (srcRect.height() < srcRect.width()) {
                // The landscape branch mirrors the portrait one, with height and width swapped.
                if (landscapeScale == Matrix.ScaleToFit.FILL) {
                    dstRect.set(0, 0, bounds.width(), bounds.height());
                } else if (landscapeScale == Matrix.ScaleToFit.CENTER) {
                // 只填充X方向
                    float space = (bounds.height() - srcRect.height()) / 2;
                    dstRect.set(0, space, bounds.width(), bounds.height() - space);
                } else if (landscapeScale == Matrix.ScaleToFit.START) {
                    // 只填充X方向，贴上边
                    float space = bounds.height() - srcRect.height();
                    dstRect.set(0, 0, bounds.width(), bounds.height() - space);
                } else {
                    // 只填充X方向，贴下边
                    float space = bounds.height() - srcRect.height();
                    dstRect.set(0, space, bounds.width(), bounds.height());
                }
                matrix.setRectToRect(srcRect, dstRect, landscapeScale);
            } else {
                dstRect.set(0, 0, bounds.width(), bounds.height());
                matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.FILL);
            }
            // The shader maps the bitmap into dstRect, and draw() rounds that same rect. The
            // corners therefore follow dstRect, not the view bounds.
            shader.setLocalMatrix(matrix);
        }

        @Override
        public void draw(Canvas canvas) {
            // Only dstRect is painted; the rest of the bounds stays empty.
            canvas.drawRoundRect(dstRect, cornerRadius, cornerRadius, paint);
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because the corners and any area outside dstRect are transparent.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }
    }
}
