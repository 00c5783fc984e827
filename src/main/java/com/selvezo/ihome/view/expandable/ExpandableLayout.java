package com.selvezo.ihome.view.expandable;

/**
 * A layout that opens to its content's full height and closes to nothing, with an animation
 * reported to a listener.
 */
public interface ExpandableLayout {

    void expand();

    void collapse();

    /** Collapses when open, expands otherwise; ignored while an animation runs. */
    void toggle();

    boolean isExpanded();

    void setListener(SimpleExpandableLayoutListener listener);

    /**
     * A listener whose methods all do nothing; callers override those they need.
     */
    class SimpleExpandableLayoutListener {

        /**
         * Each animation frame: the height the animation started from, the height it goes to,
         * and the current height.
         */
        public void onAnimationUpdated(int startHeight, int endHeight, float currentHeight) {
        }

        /** The layout has finished opening. */
        public void onOpened() {
        }

        /** The layout has finished closing. */
        public void onClosed() {
        }
    }
}
