package com.selvezo.ihome.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

/**
 * The small animations of the screens: a clear button that spins in and out, text that grows or
 * shrinks when its tab is chosen, and a row that lifts while it is dragged.
 */
public class AnimationUtils {
    private static final long DURATION = 200;
    /** How much a dragged row grows. */
    private static final float LIFTED_SCALE = 1.05f;

    /** Shows the view, turning it half a turn while it fades in. Pass it to view.startAnimation. */
    public static Animation getFadeInRotateWithAlphaAnimation(View view) {
        view.setVisibility(View.VISIBLE);
        return rotateWithAlpha(-180f, 0f, 0f, 1f);
    }

    /** Turns the view half a turn while it fades out, then hides it. */
    public static Animation getFadeOutRotateWithAlphaAnimation(final View view) {
        Animation animation = rotateWithAlpha(0f, 180f, 1f, 0f);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }

    /** Scales the view from its centre, e.g. from 0.8 to 1 of its size. */
    public static void scaleAnimation(View view, float fromX, float toX, float fromY, float toY) {
        ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
    }

    /** Grows the view a little (lifted) or brings it back to its size. */
    public static void scaleXYAnimator(View view, boolean lifted) {
        float scale = lifted ? LIFTED_SCALE : 1f;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), scale),
                ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), scale));
        set.setDuration(DURATION);
        set.start();
    }

    private static Animation rotateWithAlpha(float fromDegrees, float toDegrees, float fromAlpha, float toAlpha) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
        set.setDuration(DURATION);
        return set;
    }
}
