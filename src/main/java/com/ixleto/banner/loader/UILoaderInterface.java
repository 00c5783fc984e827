package com.ixleto.banner.loader;

import android.content.Context;
import android.view.View;

/**
 * Makes and fills the pages of a BannerView.
 */
public interface UILoaderInterface<T extends View> {
    /** A new, empty page. */
    T createView(Context context);

    /** Shows the item on the page that sits at the pager position. */
    void displayView(Context context, Object item, int position, T view);
}
