package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * The control centre's vertical slider (brightness and volume): a rounded bar whose lower part,
 * up to the level (0 to 100), is filled, with an icon near its bottom. Of the two icons given to
 * setBmImage, the first is drawn while the fill stays below the icon's centre (on the dark track)
 * and the second once the fill covers it. Dragging sets the level from the finger's height,
 * 0 at the bottom and 100 at the top, and reports it.
 */
public class iLock_MyViewBG extends View {

    public interface OnTouchViewSeekBar {
        void touchDown(iLock_MyViewBG v);

        void touchMove(iLock_MyViewBG v, int value);

        void touchUp(iLock_MyViewBG v);
    }

    private static final int COLOR_TRACK = Color.parseColor("#66000000");
    private static final int COLOR_FILL = Color.WHITE;

    private Bitmap bmTrack;
    private Bitmap bmFill;
    private int progress = 0;
    private OnTouchViewSeekBar onTouchViewSeekBar;

    private final Paint paintTrack = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintIcon = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF rectBar = new RectF();
    private final Path pathBar = new Path();
    private final Rect rectIcon = new Rect();

    public iLock_MyViewBG(Context context) {
        super(context);
        init();
    }

    public iLock_MyViewBG(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public iLock_MyViewBG(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paintTrack.setColor(COLOR_TRACK);
        paintFill.setColor(COLOR_FILL);
    }

    /**
     * bmTrack is the icon for the empty (dark) part of the bar, bmFill the icon for the filled part.
     */
    public void setBmImage(Bitmap bmTrack, Bitmap bmFill) {
        this.bmTrack = bmTrack;
        this.bmFill = bmFill;
        invalidate();
    }

    /**
     * Sets the level, 0 to 100; values outside are held to the nearest end.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setOnTouchViewSeekBar(OnTouchViewSeekBar onTouchViewSeekBar) {
        this.onTouchViewSeekBar = onTouchViewSeekBar;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float radius = Math.min(width, height) / 4f;
        rectBar.set(0, 0, width, height);
        pathBar.reset();
        pathBar.addRoundRect(rectBar, radius, radius, Path.Direction.CW);

        canvas.save();
        canvas.clipPath(pathBar);
        canvas.drawRect(rectBar, paintTrack);
        float fillTop = height - height * progress / 100f;
        canvas.drawRect(0, fillTop, width, height, paintFill);
        canvas.restore();

        // The icon is a square of 40% of the bar's width, centred one half-width above the bottom.
        int iconSize = (int) (Math.min(width, height) * 0.4f);
        int iconCenterX = width / 2;
        int iconCenterY = height - Math.min(width, height) / 2;
        rectIcon.set(iconCenterX - iconSize / 2, iconCenterY - iconSize / 2,
                iconCenterX + iconSize / 2, iconCenterY + iconSize / 2);
        Bitmap icon = fillTop <= iconCenterY ? bmFill : bmTrack;
        if (icon != null) {
            canvas.drawBitmap(icon, null, rectIcon, paintIcon);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The pager and panels above must not take this drag for their own.
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (onTouchViewSeekBar != null) {
                    onTouchViewSeekBar.touchDown(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                int value = levelFromY(event.getY());
                if (value != progress) {
                    setProgress(value);
                    if (onTouchViewSeekBar != null) {
                        onTouchViewSeekBar.touchMove(this, value);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onTouchViewSeekBar != null) {
                    onTouchViewSeekBar.touchUp(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int levelFromY(float y) {
        int height = getHeight();
        if (height == 0) {
            return progress;
        }
        int value = Math.round((height - y) * 100f / height);
        return Math.max(0, Math.min(100, value));
    }
}
