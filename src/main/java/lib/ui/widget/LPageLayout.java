/*
 * Makes the pager's non-decor children its pages through a private adapter that returns each child
 * as its own page object and never removes it. addView records each new page, so views added from
 * layout files or code become pages without an adapter of their own. The listener overload turns
 * the pager's scroll-state events into a call at the start of each drag.
 */
package lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * A swipeable pager whose pages are the views added to it, in the order they are added.
 */
public class LPageLayout extends ViewPager {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageDragged(int position);
    }

    /**
     * Page order is the order in which the views were first added.
     */
    private final ArrayList<View> pages = new ArrayList<>();

    private final PagerAdapter pageAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem hands back the view itself, so each view is its own key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages stay children of the pager for its whole life.
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    };

    public LPageLayout(Context context) {
        this(context, null);
    }

    public LPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(pageAdapter);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Decor views are laid out by ViewPager itself and never become pages.
        if (params instanceof ViewPager.LayoutParams && ((ViewPager.LayoutParams) params).isDecor) {
            super.addView(child, index, params);
            return;
        }
        if (!pages.contains(child)) {
            pages.add(child);
            // The given layout params are replaced by the defaults ViewPager uses for a page.
            super.addView(child, index, generateDefaultLayoutParams());
            // Keeps every page attached: with three pages the limit is 3, and a single page still
            // gets the minimum of 1.
            setOffscreenPageLimit(Math.max(1, pages.size()));
            // The adapter is notified only once it is attached.
            if (getAdapter() != null) {
                pageAdapter.notifyDataSetChanged();
            }
        } else {
            // A view that is already a page is added with its params as given and adds no new
            // page.
            super.addView(child, index, params);
        }
    }

    /** The listener hears of scrolls, of the page chosen and of the start of a drag. */
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Fires once as each drag begins, with the page current at that moment.
                if (state == SCROLL_STATE_DRAGGING) {
                    listener.onPageDragged(getCurrentItem());
                }
            }
        });
    }
}
