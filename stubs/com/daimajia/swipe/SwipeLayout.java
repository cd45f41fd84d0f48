/*
 * Stand-in for com.daimajia.swipe.SwipeLayout of the AndroidSwipeLayout library
 * (com.daimajia.swipe:library), which no registry here serves. It holds only what the
 * notification rows use: a FrameLayout usable from XML whose last child is the surface, the
 * DragEdge enum, addDrag(DragEdge, View) and setClickToClose(boolean).
 *
 * Dragging the row sideways moves the surface with the finger and reveals the view given for that
 * edge: dragging to the right reveals the Left view, to the left the Right view. On release the
 * row opens fully when more than half of that view shows, and closes otherwise. With
 * click-to-close on, a tap on the surface of an open row closes it instead of reaching the
 * surface's own views.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.EnumMap;
import java.util.Map;

public class SwipeLayout extends FrameLayout {

    public enum DragEdge {
        Left,
        Right
    }

    private static final long SETTLE_DURATION_MS = 200;

    private final Map<DragEdge, View> mDragViews = new EnumMap<>(DragEdge.class);
    private boolean mClickToClose;
    private int mTouchSlop;

    private float mDownX;
    private float mDownY;
    private float mStartOffset;
    private boolean mDragging;
    private boolean mTapToClose;

    public SwipeLayout(Context context) {
        super(context);
        init(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Sets the view revealed by a drag away from dragEdge. A null view means nothing is revealed
     * there, so the surface does not move that way. Calling it again replaces the view.
     */
    public void addDrag(DragEdge dragEdge, View child) {
        mDragViews.put(dragEdge, child);
        View surface = getSurfaceView();
        updateDragViews(surface == null ? 0 : surface.getTranslationX());
        requestLayout();
    }

    public void setClickToClose(boolean clickToClose) {
        mClickToClose = clickToClose;
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /**
     * A revealable view that is a direct child and not the surface, or null.
     */
    private View getDragView(DragEdge dragEdge) {
        View view = mDragViews.get(dragEdge);
        if (view == null || view.getParent() != this || view == getSurfaceView()) {
            return null;
        }
        return view;
    }

    /**
     * FrameLayout lays the children out first; the Left view is then moved to the left edge and
     * the Right view to the right edge, whatever their gravity, so the surface uncovers them.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View leftView = getDragView(DragEdge.Left);
        if (leftView != null) {
            int start = getPaddingLeft();
            leftView.layout(start, leftView.getTop(),
                    start + leftView.getMeasuredWidth(), leftView.getBottom());
        }
        View rightView = getDragView(DragEdge.Right);
        if (rightView != null) {
            int end = right - left - getPaddingRight();
            rightView.layout(end - rightView.getMeasuredWidth(), rightView.getTop(),
                    end, rightView.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getSurfaceView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                // Taking the tap here keeps it from the surface's own views.
                return mTapToClose;
            case MotionEvent.ACTION_MOVE:
                return startDragIfSideways(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View surface = getSurfaceView();
        if (surface == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch or when a tap-to-close was taken above.
                // The gesture is kept, so that it can still become a drag.
                startGesture(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfSideways(ev)) {
                    setSurfaceOffset(clampOffset(mStartOffset + ev.getX() - mDownX));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    settle();
                } else if (mTapToClose) {
                    animateSurfaceTo(0);
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    settle();
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    private void startGesture(MotionEvent ev) {
        View surface = getSurfaceView();
        surface.animate().cancel();
        mDownX = ev.getX();
        mDownY = ev.getY();
        mStartOffset = surface.getTranslationX();
        mDragging = false;
        mTapToClose = mClickToClose && mStartOffset != 0 && isOnSurface(ev.getX(), ev.getY());
    }

    /**
     * Starts a drag once the finger has moved past the touch slop, more sideways than up or down.
     * From then on the parents (the list, the pager) leave the gesture to this row.
     */
    private boolean startDragIfSideways(MotionEvent ev) {
        if (!mDragging) {
            float dx = ev.getX() - mDownX;
            float dy = ev.getY() - mDownY;
            if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                mDragging = true;
                // Measuring from here keeps the surface from jumping by the slop.
                mDownX = ev.getX();
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        return mDragging;
    }

    private boolean isOnSurface(float x, float y) {
        View surface = getSurfaceView();
        float left = surface.getLeft() + surface.getTranslationX();
        return x >= left && x < left + surface.getWidth()
                && y >= surface.getTop() && y < surface.getBottom();
    }

    /**
     * Keeps the surface between fully showing the Right view (negative) and fully showing the
     * Left view (positive).
     */
    private float clampOffset(float offset) {
        View leftView = getDragView(DragEdge.Left);
        View rightView = getDragView(DragEdge.Right);
        float max = leftView == null ? 0 : leftView.getWidth();
        float min = rightView == null ? 0 : -rightView.getWidth();
        return Math.max(min, Math.min(max, offset));
    }

    private void setSurfaceOffset(float offset) {
        getSurfaceView().setTranslationX(offset);
        updateDragViews(offset);
    }

    /**
     * Opens the row on the side being shown when more than half of that view shows; otherwise
     * closes it.
     */
    private void settle() {
        float offset = getSurfaceView().getTranslationX();
        View leftView = getDragView(DragEdge.Left);
        View rightView = getDragView(DragEdge.Right);
        if (offset > 0 && leftView != null && offset > leftView.getWidth() / 2f) {
            animateSurfaceTo(leftView.getWidth());
        } else if (offset < 0 && rightView != null && -offset > rightView.getWidth() / 2f) {
            animateSurfaceTo(-rightView.getWidth());
        } else {
            animateSurfaceTo(0);
        }
    }

    private void animateSurfaceTo(float offset) {
        final View surface = getSurfaceView();
        surface.animate()
                .translationX(offset)
                .setDuration(SETTLE_DURATION_MS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // While closing, the uncovered view stays until the surface is back.
                        updateDragViews(surface.getTranslationX());
                    }
                })
                .start();
    }

    /**
     * Shows only the view that the surface uncovers at this offset, so that a see-through surface
     * does not show the others through it.
     */
    private void updateDragViews(float offset) {
        View leftView = getDragView(DragEdge.Left);
        View rightView = getDragView(DragEdge.Right);
        if (leftView != null) {
            leftView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
        if (rightView != null) {
            rightView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        }
    }
}
