package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), whose 1.0 releases, with the
 * "Loadmore" API that the app calls, are not served. It wraps one content view: pulling the
 * content down at its top, or up at its end, by more than 64dp and letting go calls the
 * listener's onRefresh or onLoadmore. A line of text above or below the content tells the state
 * until finishRefresh or finishLoadmore.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int NONE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private final TextView header;
    private final TextView footer;
    /** How far the content must be pulled to refresh or load, in pixels. */
    private final float trigger;
    private final int touchSlop;

    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private OnRefreshLoadmoreListener listener;
    private int state = NONE;
    private float downY;
    private boolean dragging;
    private boolean pullingDown;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        trigger = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = addIndicator(Gravity.TOP);
        footer = addIndicator(Gravity.BOTTOM);
    }

    /** A line of text behind the content, shown as the content moves away from it. */
    private TextView addIndicator(int gravity) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setVisibility(INVISIBLE);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) trigger, gravity));
        return view;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        this.listener = listener;
        return this;
    }

    /** Refreshes right after the caller's current work (on the main thread), as if the user had pulled. */
    @Override
    public boolean autoRefresh() {
        if (state != NONE || !enableRefresh) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (state == NONE) {
                    begin(REFRESHING);
                }
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (state == REFRESHING) {
            reset();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore(boolean success) {
        if (state == LOADING) {
            reset();
        }
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDrag(event.getY() - downY);
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Taken when no child takes it, so that a pull on an empty list still arrives.
                downY = event.getY();
                dragging = false;
                return state == NONE;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!dragging) {
                    startDrag(dy);
                }
                if (dragging) {
                    pull(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (Math.abs(content().getTranslationY()) >= trigger) {
                        begin(pullingDown ? REFRESHING : LOADING);
                    } else {
                        reset();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** A drag starts once the finger has moved past the slop toward an end the content is at. */
    private void startDrag(float dy) {
        View content = content();
        if (state != NONE || content == null) {
            return;
        }
        if (dy > touchSlop && enableRefresh && !canScroll(content, -1)) {
            dragging = true;
            pullingDown = true;
        } else if (dy < -touchSlop && enableLoadmore && !canScroll(content, 1)) {
            dragging = true;
            pullingDown = false;
        }
    }

    /** Moves the content half as far as the finger, toward the end the drag started at. */
    private void pull(float dy) {
        float offset = pullingDown ? Math.max(dy, 0) / 2 : Math.min(dy, 0) / 2;
        content().setTranslationY(offset);
        boolean far = Math.abs(offset) >= trigger;
        TextView indicator = pullingDown ? header : footer;
        indicator.setVisibility(VISIBLE);
        if (pullingDown) {
            indicator.setText(far ? "释放立即刷新" : "下拉刷新");
        } else {
            indicator.setText(far ? "释放立即加载" : "上拉加载更多");
        }
    }

    private void begin(int newState) {
        state = newState;
        boolean refresh = newState == REFRESHING;
        TextView indicator = refresh ? header : footer;
        indicator.setText(refresh ? "正在刷新..." : "正在加载...");
        indicator.setVisibility(VISIBLE);
        View content = content();
        if (content != null) {
            content.setTranslationY(refresh ? trigger : -trigger);
        }
        if (listener != null) {
            if (refresh) {
                listener.onRefresh(this);
            } else {
                listener.onLoadmore(this);
            }
        }
    }

    private void reset() {
        state = NONE;
        header.setVisibility(INVISIBLE);
        footer.setVisibility(INVISIBLE);
        View content = content();
        if (content != null) {
            content.setTranslationY(0);
        }
    }

    /** The wrapped view: the child that is not one of the two lines of text. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    /** Whether the view, or a shown view inside it, can still scroll that way (-1 up, 1 down). */
    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
