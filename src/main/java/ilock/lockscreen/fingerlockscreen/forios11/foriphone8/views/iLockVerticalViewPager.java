package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager whose pages move up and down. ViewPager still lays the pages out side by side; each
 * page is shifted back by its horizontal offset and down by its position times its height, and
 * touches reach ViewPager with x and y swapped, so a vertical swipe turns the pages. Page 0 lies
 * above the current page and the last page below it.
 */
public class iLockVerticalViewPager extends ViewPager {

    public iLockVerticalViewPager(Context context) {
        super(context);
        init();
    }

    public iLockVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageTransformer(true, new VerticalPageTransformer());
        // The edge glow would be drawn at the sides, where no page ends.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private static class VerticalPageTransformer implements ViewPager.PageTransformer {

        /**
         * position is -1 for the page above, 0 for the current page and 1 for the page below,
         * with fractions while scrolling.
         */
        @Override
        public void transformPage(View page, float position) {
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
        }
    }

    /**
     * Maps the event's x onto the height and its y onto the width, so a vertical move looks
     * horizontal to ViewPager.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;

        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping again restores the event for the children that receive it next.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
