/*
 * Displays images loaded by Universal Image Loader in an ImageView as a rounded-corner drawable
 * whose scaling depends on the bitmap's orientation. The displayer passes the corner radius
 * inherited from RoundedBitmapDisplayer and two ScaleToFit modes to a new ScaledRoundedDrawable.
 * One mode is for bitmaps taller than wide, the other for bitmaps wider than tall. The drawable
 * recomputes a destination rectangle and a shader matrix each time its bounds change, and draw
 * fills that rectangle with the shader. dstRect starts empty, so nothing is visible until bounds
 * are first set.
 */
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
        // Only ImageView targets are supported. Any other ImageAware makes display throw rather
        // than fall back.
        if(!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        } else {
            imageAware.setImageDrawable(new ScaledRoundedDrawable(bitmap, this.cornerRadius, this.portraitScale, this.landscapeScale));
        }
    }

    /**
     * The paint draws through the bitmap shader, so where the pixels land depends only on the
     * shader's local matrix, not on a drawBitmap call.
     */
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
            // CLAMP repeats the edge pixels wherever dstRect is larger than the scaled image. In
            // the CENTER, START and END modes dstRect matches the scaled image.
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
            // is the bitmap's width scaled to that height. Example: bounds 300x400, bitmap
            // 200x500, CENTER gives a scaled width of 160, space=70 and dstRect (70,0,230,400).
            // setRectToRect then scales by 0.8 to fill it exactly. A scaled width larger than the
            // bounds width makes space negative, so dstRect extends past the bounds.
            if (srcRect.height() > srcRect.width()) {
                float scaledWidth = srcRect.width() * bounds.height() / srcRect.height();
                // FILL makes dstRect the whole bounds, and setRectToRect then stretches each axis
                // independently, ignoring the bitmap's aspect ratio.
                if (portraitScale == Matrix.ScaleToFit.FILL) {
                    dstRect.set(0, 0, bounds.width(), bounds.height());
                } else if (portraitScale == Matrix.ScaleToFit.CENTER) {
                    // 只填充Y方向
                    float space = (bounds.width() - scaledWidth) / 2;
                    dstRect.set(space, 0, bounds.width() - space, bounds.height());
                } else if (portraitScale == Matrix.ScaleToFit.START) {
                    // 只填充Y方向，贴左边
                    float space = bounds.width() - scaledWidth;
                    // The right edge works out to scaledWidth, so dstRect starts at the left
                    // and is as wide as the scaled bitmap.
                    dstRect.set(0, 0, bounds.width() - space, bounds.height());
                } else {
                    // 只填充Y方向，贴右边
                    float space = bounds.width() - scaledWidth;
                    // The left edge is placed at the leftover space, so the image sits against the
                    // right edge.
                    dstRect.set(space, 0, bounds.width(), bounds.height());
                }
                matrix.setRectToRect(srcRect, dstRect, portraitScale);
            } else if (srcRect.height() < srcRect.width()) {
                float scaledHeight = srcRect.height() * bounds.width() / srcRect.width();
                if (landscapeScale == Matrix.ScaleToFit.FILL) {
                    dstRect.set(0, 0, bounds.width(), bounds.height());
                } else if (landscapeScale == Matrix.ScaleToFit.CENTER) {
                // 只填充X方向
                    float space = (bounds.height() - scaledHeight) / 2;
                    dstRect.set(0, space, bounds.width(), bounds.height() - space);
                } else if (landscapeScale == Matrix.ScaleToFit.START) {
                    // 只填充X方向，贴上边
                    float space = bounds.height() - scaledHeight;
                    // The bottom edge works out to scaledHeight, so the image sits against the top
                    // edge.
                    dstRect.set(0, 0, bounds.width(), bounds.height() - space);
                } else {
                    // 只填充X方向，贴下边
                    float space = bounds.height() - scaledHeight;
                    // The top edge is placed at the leftover space, so the image sits against the
                    // bottom edge.
                    dstRect.set(0, space, bounds.width(), bounds.height());
                }
                matrix.setRectToRect(srcRect, dstRect, landscapeScale);
            } else {
                // Square bitmaps use FILL into the whole bounds whatever modes are configured. A
                // 100x100 bitmap in 300x400 bounds is stretched 3x horizontally and 4x vertically.
                dstRect.set(0, 0, bounds.width(), bounds.height());
                matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.FILL);
            }
            // The matrix goes on the shader rather than the canvas, so draw only has to fill
            // dstRect to get the bitmap in place.
            shader.setLocalMatrix(matrix);
        }

        @Override
        public void draw(Canvas canvas) {
            // Corners are rounded on dstRect, so in the non-FILL modes they follow the image's
            // edges rather than the corners of the bounds.
            canvas.drawRoundRect(dstRect, cornerRadius, cornerRadius, paint);
        }

        @Override
        public int getOpacity() {
            // Rounded corners leave transparent pixels, so the drawable cannot report itself
            // opaque.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and the color filter act through the shared paint and apply from the next
            // draw.
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }
    }
}
