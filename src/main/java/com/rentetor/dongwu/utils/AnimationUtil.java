/*
 * Slides a view by its own height with a TranslateAnimation. One direction brings it up into
 * place, the other moves it down out of place. The shorter overloads fill in 300 ms and a null
 * listener.
 */
package com.rentetor.dongwu.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    /**
     * 上滑显示（View自身高度）动画
     */
    public static void selfSlideUpAnimation(View view) {
        selfSlideUpAnimation(view, 300);
    }

    public static void selfSlideUpAnimation(View view, long durationMillis) {
        selfSlideUpAnimation(view, durationMillis, null);
    }

    /**
     * The Y delta runs from 1.0 to 0 of the view's own height, so the view starts one height below
     * its resting place and rises into it. A null listener is allowed and means no callbacks.
     */
    public static void selfSlideUpAnimation(View view, long durationMillis, Animation.AnimationListener listener) {
        Animation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        animation.setAnimationListener(listener);
        animation.setDuration(durationMillis);
        // setFillEnabled with setFillAfter keeps the last frame after the animation ends. The
        // transform only moves the drawing, not the view's layout bounds or touch area.
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        view.startAnimation(animation);
    }

    /**
     * 下滑隐藏（View自身高度）动画
     */
    public static void selfSlideDownAnimation(View view) {
        selfSlideDownAnimation(view, 300, null);
    }

    public static void selfSlideDownAnimation(View view, long durationMillis) {
        selfSlideDownAnimation(view, durationMillis, null);
    }

    /**
     * The Y delta runs from 0 to 1.0 of the view's height. Because of the fill flags below, the
     * view is left drawn one height lower while its layout position stays the same.
     */
    public static void selfSlideDownAnimation(View view, long durationMillis, Animation.AnimationListener listener) {
        Animation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        animation.setAnimationListener(listener);
        animation.setDuration(durationMillis);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        view.startAnimation(animation);
    }
}
