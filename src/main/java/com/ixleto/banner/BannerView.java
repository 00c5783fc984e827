package com.ixleto.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixleto.banner.loader.UILoaderInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A row of pages, one per item of a list, that loops. With more than one item, a copy of the last
 * item's page comes before the first and a copy of the first after the last, and the banner moves
 * from a copy to the page it copies, so paging past either end goes round. Pager positions
 * (start, displayView, getViewPager().getCurrentItem()) therefore run one ahead of the list:
 * position 1 shows item 0. The OnPageChangeListener hears list indexes, and hears a page as
 * selected only once the pager stands on the item's own page, not on a copy, so that the current
 * item's page is the one a listener updates. A single item is one page at position 0, without
 * copies; selecting it at start is not reported.
 */
public class BannerView extends FrameLayout {
    private static final long AUTO_PLAY_MS = 3000;

    private final ViewPager viewPager;
    private List<?> items = Collections.emptyList();
    private UILoaderInterface<? extends View> loader;
    private ViewPager.OnPageChangeListener listener;
    private List<View> pages = Collections.emptyList();
    private boolean autoPlay;
    /** The list index last told to the listener, so that leaving a copy is not told again. */
    private int reportedIndex = -1;
    /** While setCurrentItem moves the pager, the end of an earlier scroll doesn't leave a copy. */
    private boolean paging;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            setCurrentItem(true);
            postDelayed(this, AUTO_PLAY_MS);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (listener != null) {
                    listener.onPageScrolled(toItemIndex(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int index = toItemIndex(position);
                if (!isCopy(position) && index != reportedIndex) {
                    reportedIndex = index;
                    if (listener != null) {
                        listener.onPageSelected(index);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE && !paging) {
                    leaveCopy();
                }
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /** The banner's look. This banner has one style, 0: the pages without an indicator. */
    public BannerView setBannerStyle(int style) {
        return this;
    }

    /** Whether start() pages on by itself every 3 s. */
    public BannerView isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /** The items (null for none) and the loader of their pages, used by the next start(). */
    public BannerView setUILoader(List<?> items, UILoaderInterface<? extends View> loader) {
        this.items = items != null ? items : Collections.emptyList();
        this.loader = loader;
        return this;
    }

    public BannerView setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Makes and fills every page, then shows the page at the pager position, kept within the
     * real pages (1 to the item count when there are copies). Its item is reported as selected.
     */
    public void start(int position) {
        List<View> newPages = new ArrayList<>();
        int count = items.size() > 1 ? items.size() + 2 : items.size();
        for (int i = 0; i < count; i++) {
            newPages.add(createPage(loader, i));
        }
        pages = newPages;
        reportedIndex = -1;
        // A new adapter puts the pager back at position 0, so the move below is always reported.
        viewPager.setAdapter(new PagesAdapter(newPages));
        if (loops()) {
            viewPager.setCurrentItem(Math.max(1, Math.min(position, items.size())), false);
        }
        removeCallbacks(autoPlayTask);
        if (autoPlay && loops()) {
            postDelayed(autoPlayTask, AUTO_PLAY_MS);
        }
    }

    /**
     * Pages to the next (or previous) item. At an end it first stands, without a scroll, on the
     * copy that looks the same, and scrolls on from there to the item's own page.
     */
    public void setCurrentItem(boolean next) {
        if (pages.isEmpty()) {
            return;
        }
        leaveCopy();
        paging = true;
        int position = viewPager.getCurrentItem();
        if (loops() && next && position == items.size()) {
            viewPager.setCurrentItem(0, false);
        } else if (loops() && !next && position == 1) {
            viewPager.setCurrentItem(items.size() + 1, false);
        }
        viewPager.setCurrentItem(viewPager.getCurrentItem() + (next ? 1 : -1));
        paging = false;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** The page shown, or null when there are none. */
    public View getCurrentView() {
        return pages.isEmpty() ? null : pages.get(viewPager.getCurrentItem());
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    private <T extends View> View createPage(UILoaderInterface<T> loader, int position) {
        T view = loader.createView(getContext());
        loader.displayView(getContext(), items.get(toItemIndex(position)), position, view);
        return view;
    }

    private boolean loops() {
        return items.size() > 1;
    }

    private int toItemIndex(int position) {
        return loops() ? (position - 1 + items.size()) % items.size() : position;
    }

    private boolean isCopy(int position) {
        return loops() && (position == 0 || position == items.size() + 1);
    }

    /** From a copy, moves without a scroll to the page that it copies. */
    private void leaveCopy() {
        if (loops()) {
            int position = viewPager.getCurrentItem();
            if (position == 0) {
                viewPager.setCurrentItem(items.size(), false);
            } else if (position == items.size() + 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    private static class PagesAdapter extends PagerAdapter {
        private final List<View> pages;

        PagesAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
