package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a blurred copy of another view, lined up with it, and then an overlay colour on top.
 * The blurred view is drawn into a bitmap an eighth of its size, blurred there and drawn back
 * scaled up, so the blur is cheap enough to redo on every draw. The copy is made when this view
 * draws; callers invalidate it after the blurred view changes.
 */
public class iLock_BlurView extends View {

    private static final int DOWNSAMPLE_FACTOR = 8;

    /**
     * Three box blurs in a row come close to a Gaussian blur.
     */
    private static final int BOX_PASSES = 3;

    private View mBlurredView;
    private int mBlurRadius;
    private int mOverlayColor = Color.TRANSPARENT;

    private Bitmap mBitmapToBlur;
    private Canvas mBlurringCanvas;
    private int[] mPixels;
    private int[] mScratch;

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int[] mBlurredLocation = new int[2];
    private final int[] mOwnLocation = new int[2];

    public iLock_BlurView(Context context) {
        super(context);
    }

    public iLock_BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public iLock_BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBlurredView(View blurredView) {
        mBlurredView = blurredView;
        invalidate();
    }

    /**
     * The radius is in pixels of the downscaled copy, so on screen the blur reaches about eight
     * times as far.
     */
    public void setBlurRadius(int radius) {
        mBlurRadius = radius;
        invalidate();
    }

    /**
     * The colour drawn over the blur, alpha included; for example 0x7b000000 darkens it by about
     * half.
     */
    public void setOverlayColor(int color) {
        mOverlayColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBlurredView != null && prepare()) {
            mBitmapToBlur.eraseColor(Color.TRANSPARENT);
            mBlurredView.draw(mBlurringCanvas);
            blur();

            // Both views may sit anywhere in the window, so the copy is placed by their window
            // positions to lie exactly over the blurred view.
            mBlurredView.getLocationInWindow(mBlurredLocation);
            getLocationInWindow(mOwnLocation);
            canvas.save();
            canvas.translate(mBlurredLocation[0] - mOwnLocation[0],
                    mBlurredLocation[1] - mOwnLocation[1]);
            canvas.scale((float) mBlurredView.getWidth() / mBitmapToBlur.getWidth(),
                    (float) mBlurredView.getHeight() / mBitmapToBlur.getHeight());
            canvas.drawBitmap(mBitmapToBlur, 0, 0, mBitmapPaint);
            canvas.restore();
        }
        canvas.drawColor(mOverlayColor);
    }

    /**
     * Makes the small bitmap and its canvas for the blurred view's current size. Returns false
     * while that view has no size yet.
     */
    private boolean prepare() {
        int width = mBlurredView.getWidth();
        int height = mBlurredView.getHeight();
        if (width <= 0 || height <= 0) {
            return false;
        }
        int scaledWidth = (width + DOWNSAMPLE_FACTOR - 1) / DOWNSAMPLE_FACTOR;
        int scaledHeight = (height + DOWNSAMPLE_FACTOR - 1) / DOWNSAMPLE_FACTOR;
        if (mBitmapToBlur == null
                || mBitmapToBlur.getWidth() != scaledWidth
                || mBitmapToBlur.getHeight() != scaledHeight) {
            mBitmapToBlur = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
            mBlurringCanvas = new Canvas(mBitmapToBlur);
            mBlurringCanvas.scale((float) scaledWidth / width, (float) scaledHeight / height);
            mPixels = new int[scaledWidth * scaledHeight];
            mScratch = new int[scaledWidth * scaledHeight];
        }
        return true;
    }

    /**
     * Blurs mBitmapToBlur in place. The radius is read as that of a Gaussian blur with
     * sigma = 0.4 * radius + 0.6, and each of the three box passes gets the box width that
     * adds up to that sigma: sqrt(12 * sigma^2 / 3 + 1). Radius 15 gives boxes of radius 6.
     */
    private void blur() {
        if (mBlurRadius <= 0) {
            return;
        }
        double sigma = 0.4 * mBlurRadius + 0.6;
        int boxRadius = (int) Math.round(
                (Math.sqrt(12.0 * sigma * sigma / BOX_PASSES + 1) - 1) / 2);
        if (boxRadius < 1) {
            return;
        }
        int width = mBitmapToBlur.getWidth();
        int height = mBitmapToBlur.getHeight();
        mBitmapToBlur.getPixels(mPixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < BOX_PASSES; i++) {
            // Each call blurs along rows and writes the result transposed, so two calls blur
            // both ways and end in the original layout.
            boxBlurRowsTransposed(mPixels, mScratch, width, height, boxRadius);
            boxBlurRowsTransposed(mScratch, mPixels, height, width, boxRadius);
        }
        mBitmapToBlur.setPixels(mPixels, 0, width, 0, 0, width, height);
    }

    /**
     * Averages each pixel of in (width x height, row by row) with the radius pixels on either side
     * in its row, treating pixels past the ends as copies of the end pixel, and writes the result
     * to out transposed (height x width).
     */
    private static void boxBlurRowsTransposed(int[] in, int[] out, int width, int height, int radius) {
        int window = 2 * radius + 1;
        int last = width - 1;
        for (int y = 0; y < height; y++) {
            int rowStart = y * width;
            int sumA = 0;
            int sumR = 0;
            int sumG = 0;
            int sumB = 0;
            for (int i = -radius; i <= radius; i++) {
                int pixel = in[rowStart + Math.min(Math.max(i, 0), last)];
                sumA += pixel >>> 24;
                sumR += (pixel >> 16) & 0xff;
                sumG += (pixel >> 8) & 0xff;
                sumB += pixel & 0xff;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = ((sumA / window) << 24)
                        | ((sumR / window) << 16)
                        | ((sumG / window) << 8)
                        | (sumB / window);
                int leaving = in[rowStart + Math.max(x - radius, 0)];
                int entering = in[rowStart + Math.min(x + radius + 1, last)];
                sumA += (entering >>> 24) - (leaving >>> 24);
                sumR += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                sumG += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                sumB += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }
}
