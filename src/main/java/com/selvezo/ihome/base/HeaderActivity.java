/*
 * Wraps every subclass screen in a shared layout with a custom toolbar header and places the
 * subclass's own layout inside its content frame. onCreate inflates the header layout and looks up
 * its views, and the setContentView overrides then insert the subclass view into that frame and
 * make the whole wrapper the activity content. The toolbar becomes the support action bar with its
 * built-in title turned off, so titles are drawn by a separate TextView. Subclasses change the
 * back area, title, center and right containers through the public setters, and react to taps by
 * overriding onGoBack and onRightClick.
 */
package com.selvezo.ihome.base;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvezo.ihome.R;

public class HeaderActivity extends BaseActivity {
    protected AppBarLayout appBarLayout;
    protected Toolbar toolbar;
    /**
     * Root of the inflated header layout, holding both the toolbar and the content frame; it stays
     * null until initView runs.
     */
    private View RootView;
    private ImageView back;
    private TextView backText;
    private ImageView rightImg;
    private TextView rightTitle;
    private FrameLayout centerContainer;
    private FrameLayout rightContainer;
    private TextView title;
    private View line;
    private ValueAnimator valueAnimator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate, and a subclass must call super.onCreate before its own
        // setContentView, or RootView is still null and the content is dropped.
        initView();
    }


    private void initView() {
        RootView = LayoutInflater.from(this).inflate(R.layout.activity_header, null);
        appBarLayout = RootView.findViewById(R.id.app_bar_layout);
        toolbar = RootView.findViewById(R.id.toolbar);
        back = toolbar.findViewById(R.id.back);
        backText = toolbar.findViewById(R.id.back_text);
        line = RootView.findViewById(R.id.line);
        // Runs only once toolbar has been looked up, because setToolbar installs that view as the
        // support action bar.
        setToolbar();
        title = toolbar.findViewById(R.id.title);
        centerContainer = toolbar.findViewById(R.id.center_container);
        rightContainer = toolbar.findViewById(R.id.right_container);
        rightImg = toolbar.findViewById(R.id.right_img);
        rightTitle = toolbar.findViewById(R.id.right_title);
        // The whole back area takes the tap, whether it shows the icon or the text, and routes it
        // to onGoBack.
        toolbar.findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGoBack(v);
            }
        });
        // The listener sits on the container itself, so it fires onRightClick for whatever view is
        // shown there.
        rightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick(v);
            }
        });
    }


    @Override
    public void setContentView(View layoutView) {
        // If called before initView, the call returns silently and nothing is shown.
        if (layoutView == null || RootView == null) return;
        FrameLayout frameLayout = (FrameLayout) RootView.findViewById(R.id.content_frameLayout);
        frameLayout.addView(layoutView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The activity content is the wrapper, not the passed view, so the header always stays on
        // top of the subclass layout.
        super.setContentView(RootView);
    }


    @Override
    public void setContentView(View layoutView, ViewGroup.LayoutParams params) {
        if (layoutView == null || RootView == null) return;
        FrameLayout frameLayout = (FrameLayout) RootView.findViewById(R.id.content_frameLayout);
        frameLayout.addView(layoutView, params);
        // The same params object is used both for the child inside the frame and for the wrapper
        // as activity content.
        super.setContentView(RootView, params);
    }


    @Override
    public void setContentView(@LayoutRes int layoutId) {
        if (RootView == null) return;
        // Inflating with a null parent drops the layout params of the inflated root, so the
        // MATCH_PARENT params below decide its size instead.
        View layoutView = LayoutInflater.from(this).inflate(layoutId, null);
        FrameLayout frameLayout = (FrameLayout) RootView.findViewById(R.id.content_frameLayout);
        frameLayout.addView(layoutView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        super.setContentView(RootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }


    public void setToolbarNavigationIcon(@DrawableRes int id) {
        if (toolbar != null && back != null)
            back.setImageResource(id);
    }

    public void setToolbarNavigationIcon(@NonNull Drawable icon) {
        if (toolbar != null && back != null)
            back.setImageDrawable(icon);
    }

    /**
     * resId is a color resource id; a lookup failure is caught and printed, leaving the background
     * as it was.
     */
    public void setToolBarBackground(int resId) {
        try {
            if (toolbar != null) {
                toolbar.setBackgroundColor(ContextCompat.getColor(this, resId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToolbar(boolean flag) {
        appBarLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides any action bar that already exists, then makes the toolbar the action bar; without
     * turning off the title display, the toolbar would draw its own title next to the custom
     * TextView.
     */
    private void setToolbar() {
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    public void showToolbarBack(boolean flag) {
        if (getSupportActionBar() != null) {
            if (back != null && backText != null) {
                // INVISIBLE keeps the icon's space in the layout, and disabling the back area
                // stops onGoBack from firing while it is hidden.
                back.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
                toolbar.findViewById(R.id.back_layout).setEnabled(flag);
                backText.setVisibility(View.GONE);
            }
        }
    }

    public void setToolbarBackText(String text) {
        if (getSupportActionBar() != null) {
            if (backText != null && back != null) {
                // Shows text in place of the icon and enables the back area again, undoing any
                // earlier showToolbarBack(false).
                back.setVisibility(View.GONE);
                backText.setVisibility(View.VISIBLE);
                backText.setText(text);
                toolbar.findViewById(R.id.back_layout).setEnabled(true);
            }
        }
    }

    public void setToolbarBackText(int id) {
        if (getSupportActionBar() != null) {
            if (backText != null && back != null) {
                back.setVisibility(View.GONE);
                backText.setVisibility(View.VISIBLE);
                backText.setText(id);
                toolbar.findViewById(R.id.back_layout).setEnabled(true);
            }
        }
    }

    public void setTitle(String text) {
        if (title != null) {
            title.setText(text);
            // Clears the toolbar's own title so that only the custom title TextView shows text.
            toolbar.setTitle("");
        }
    }

    @Override
    public void setTitle(int resid) {
        if (title != null) {
            title.setText(resid);
            toolbar.setTitle("");
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (this.title != null) {
            this.title.setText(title);
            toolbar.setTitle("");
        }
    }


    @Override
    public void setTitleColor(int id) {
        // The argument is read as a color resource id and resolved with ContextCompat, not used as
        // a color value.
        if (title != null)
            title.setTextColor(ContextCompat.getColor(this, id));
    }

    public void addViewToCenterContainer(View view) {
        if (centerContainer != null) {
            // Clearing first keeps at most one child in the container, so each call replaces the
            // view from the call before.
            if (centerContainer.getChildCount() > 0)
                centerContainer.removeAllViews();
            centerContainer.addView(view);
        }
    }

    public void addViewToRightContainer(View view) {
        if (rightContainer != null) {
            if (rightContainer.getChildCount() > 0)
                rightContainer.removeAllViews();
            rightContainer.addView(view);
        }
    }

    public void showRight(boolean flag) {
        // GONE also gives up the container's space, and the hidden container can no longer take
        // taps.
        if (rightContainer != null)
            rightContainer.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    public void setRightImgRes(int resId) {
        if (rightContainer != null && rightImg != null) {
            rightImg.setImageResource(resId);
        }
    }

    /**
     * Closes the screen by default; subclasses override this to change what the back area does.
     */
    public void onGoBack(View v) {
        finish();
    }


    public void showLine(boolean flag) {
        // There is no null check, so this must run only after initView has found line.
        if (flag) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }
    }

    /**
     * Empty hook, so taps on the right container do nothing unless a subclass overrides it.
     */
    public void onRightClick(View view) {

    }


    public void setRightTitleColor(int resId) {
        if (rightTitle != null)
            rightTitle.setTextColor(ContextCompat.getColor(this, resId));
    }

    /**
     * @param resId 字符串Res
     */
    public void setRightTitle(@StringRes int resId) {
        // Also makes the title visible, in case it was hidden in the layout.
        if (rightTitle != null) {
            rightTitle.setVisibility(View.VISIBLE);
            rightTitle.setText(getResources().getString(resId));
        }
    }


    /**
     * @param resId      字符串Res
     * @param colorResId 字体颜色Res
     * @param textSizeDp 字体大小，dp为单位的int类型
     */
    public void setRightTitle(@StringRes int resId, @ColorRes int colorResId, @NonNull int textSizeDp) {
        if (rightTitle != null) {
            rightTitle.setVisibility(View.VISIBLE);
            rightTitle.setTextColor(getResources().getColor(colorResId));
            // The size is taken in dp and scaled by screen density, for example 14 on a density of
            // 2.0 gives 28 pixels.
            rightTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp);
            rightTitle.setText(getResources().getString(resId));
        }
    }


}
