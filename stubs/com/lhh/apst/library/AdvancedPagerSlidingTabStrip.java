/*
 * The tabs here are plain text views with icons: no indicator line is drawn under the selected tab
 * and the strip never scrolls to bring the current tab into view, whereas the library strip does
 * both.
 */
package com.lhh.apst.library;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stands in for AdvancedPagerSlidingTabStrip (com.lhh.apst.library), which no registry serves: a
 * row of tabs, one a page of a ViewPager, each with the page's title and icon (the selected icon
 * on the current page) sized to the adapter's bounds; a tap on a tab shows its page.
 */
public class AdvancedPagerSlidingTabStrip extends HorizontalScrollView {

    /** What a pager adapter gives for icon tabs; icons are drawable resource ids. */
    public interface IconTabProvider {
        Object getPageIcon(int position);

        Object getPageSelectIcon(int position);

        Rect getPageIconBounds();
    }

    private final LinearLayout tabsContainer;
    private ViewPager pager;

    public AdvancedPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(final ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
        tabsContainer.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabs();
    }

    private void updateTabs() {
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setText(adapter.getPageTitle(i));
            if (adapter instanceof IconTabProvider) {
                IconTabProvider provider = (IconTabProvider) adapter;
                Object icon = i == pager.getCurrentItem() ? provider.getPageSelectIcon(i) : provider.getPageIcon(i);
                Drawable drawable = getResources().getDrawable((Integer) icon);
                drawable.setBounds(provider.getPageIconBounds());
                tab.setCompoundDrawables(null, drawable, null, null);
            }
        }
    }
}
