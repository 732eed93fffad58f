/*
 * Builds one TextView per label: real tabs share the width equally, and extra items keep their
 * natural width. A float indicatorPosition comes from the selection or from page scroll offsets,
 * and onDraw uses it to paint an accent bar under the tab it covers. Selection and drawing do
 * nothing until setItems has run. setupWithPageLayout then links both directions: tab listeners
 * move the pager, and pager callbacks move the indicator and the selected tab.
 */
package lib.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.language.LocaleManager;

/**
 * A row of tabs with a sliding indicator under the selected one. Tabs past tabCount are extra
 * items: a click on one is reported with onTabReselected and its index among the extras. Linked
 * to an LPageLayout, the selection and the page follow each other.
 */
public class LTabBar extends LinearLayout {

    public interface TabListener {
        void onTabSelected(int index, String label);

        void onTabReselected(int index, String label);
    }

    /**
     * Created on the first setTabListener call. Listeners are only appended, so one listener added
     * twice is held twice.
     */
    ArrayList<TabListener> listeners;
    int selectedIndex;
    int tabCount;
    /**
     * Tab labels first, then extra labels. tabViews holds the matching views in the same order,
     * and tabCount marks where the extras begin.
     */
    String[] tabItems = new String[0];
    View[] tabViews;
    LPageLayout viewPager;

    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    /**
     * Selected index plus the scroll fraction, e.g. 1.25 when a swipe from page 1 is a quarter of
     * the way to page 2.
     */
    private float indicatorPosition;

    public LTabBar(Context context) {
        this(context, null);
    }

    public LTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout otherwise skips onDraw, and the indicator would never be painted.
        setWillNotDraw(false);
        indicatorHeight = LocaleManager.dpToPx(context, 3);
        indicatorPaint.setColor(LocaleManager.getThemeAttrColor(context, android.R.attr.colorAccent));
    }

    public void setItems(String[] items, int selected) {
        setItems(items, new String[0], selected);
    }

    /** Tabs, then extra items that act as buttons, and the tab selected at first. */
    public void setItems(String[] items, String[] extraItems, int selected) {
        removeAllViews();
        tabCount = items.length;
        tabItems = new String[items.length + extraItems.length];
        System.arraycopy(items, 0, tabItems, 0, items.length);
        System.arraycopy(extraItems, 0, tabItems, items.length, extraItems.length);
        tabViews = new View[tabItems.length];
        TabClickListener clickListener = new TabClickListener(this);
        for (int i = 0; i < tabItems.length; i++) {
            TextView tab = WidgetFactory.createTextView(getContext(), Gravity.CENTER);
            tab.setText(tabItems[i]);
            tab.setMinHeight(WidgetFactory.getListItemHeight(getContext()));
            tab.setBackgroundResource(0);
            tab.setOnClickListener(clickListener);
            // Zero width with weight 1 splits the leftover width equally among the tabs.
            LayoutParams lp = i < tabCount ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(tab, lp);
            tabViews[i] = tab;
        }
        // Clamped to the tab range: with three tabs, 5 becomes 2 and -1 becomes 0. With no tabs it
        // is 0.
        selectedIndex = Math.max(0, Math.min(selected, tabCount - 1));
        for (int i = 0; i < tabCount; i++) {
            tabViews[i].setSelected(i == selectedIndex);
        }
        setIndicatorPosition(selectedIndex, 0);
    }

    public int getSelectedItem() {
        return selectedIndex;
    }

    /** Selects a tab as a click on it would. */
    public void setSelectedItem(int index) {
        // Only real tabs are clicked. Extras, and calls made before setItems, are ignored.
        if (tabViews != null && index >= 0 && index < tabCount) {
            tabViews[index].performClick();
        }
    }

    public void setTabListener(TabListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    /** Pages follow the tabs, and a swipe selects the tab of the new page. */
    public void setupWithPageLayout(LPageLayout pageLayout) {
        viewPager = pageLayout;
        // false skips the scroll animation, so the pager starts on the selected tab at once.
        pageLayout.setCurrentItem(selectedIndex, false);
        setTabListener(new TabListener() {
            @Override
            public void onTabSelected(int index, String label) {
                pageLayout.setCurrentItem(index);
            }

            @Override
            public void onTabReselected(int index, String label) {
            }
        });
        pageLayout.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                setIndicatorPosition(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Clicks only when the selected tab differs from the new page, so a change that
                // began on the tab side is not clicked a second time.
                if (position != selectedIndex) {
                    setSelectedItem(position);
                }
            }
        });
    }

    void setIndicatorPosition(int index, float offset) {
        indicatorPosition = index + offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabViews == null || tabCount == 0) {
            return;
        }
        int index = (int) indicatorPosition;
        // The integer part picks the tab, clamped to the last real tab so the bar never lands
        // under an extra item. The fraction shifts the bar right by that share of the tab's width:
        // at 1.25, with 100-pixel tabs and tab 1 at left 100, the bar spans 125 to 225.
        View tab = tabViews[Math.min(index, tabCount - 1)];
        float left = tab.getLeft() + tab.getWidth() * (indicatorPosition - index);
        // One tab width wide, filling the bottom indicatorHeight pixels of the bar.
        canvas.drawRect(left, getHeight() - indicatorHeight, left + tab.getWidth(), getHeight(), indicatorPaint);
    }
}
