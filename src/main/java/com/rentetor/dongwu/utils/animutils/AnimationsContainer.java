package com.rentetor.dongwu.utils.animutils;

import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ArrayRes;

import java.lang.ref.SoftReference;

/**
 * Plays a frame-by-frame animation on an ImageView. The frames are the drawables listed in an
 * array resource, shown one after another at the given rate and repeated until stopped.
 */
public class AnimationsContainer {
    private static AnimationsContainer mInstance;

    private int mFramesResId;
    private int mFps;

    private AnimationsContainer(@ArrayRes int framesResId, int fps) {
        mFramesResId = framesResId;
        mFps = fps;
    }

    /**
     * Returns the shared container, set to the given frames array and frames per second.
     */
    public static synchronized AnimationsContainer getInstance(@ArrayRes int framesResId, int fps) {
        if (mInstance == null) {
            mInstance = new AnimationsContainer(framesResId, fps);
        } else {
            mInstance.mFramesResId = framesResId;
            mInstance.mFps = fps;
        }
        return mInstance;
    }

    /**
     * Builds an animation of the current frames for the given view. It does not run until start().
     */
    public FramesSequenceAnimation createProgressDialogAnim(ImageView imageView) {
        return new FramesSequenceAnimation(imageView, getFrames(imageView, mFramesResId), mFps);
    }

    private static int[] getFrames(ImageView imageView, int resId) {
        TypedArray array = imageView.getContext().getResources().obtainTypedArray(resId);
        int[] frames = new int[array.length()];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return frames;
    }

    public class FramesSequenceAnimation {
        private final int[] mFrames;
        private final int mDelayMillis;
        private final SoftReference<ImageView> mSoftReferenceImageView;
        private final Handler mHandler;
        private int mIndex;
        private boolean mShouldRun;
        private boolean mIsRunning;

        FramesSequenceAnimation(ImageView imageView, int[] frames, int fps) {
            mFrames = frames;
            mDelayMillis = 1000 / Math.max(fps, 1);
            mSoftReferenceImageView = new SoftReference<>(imageView);
            mHandler = new Handler(Looper.getMainLooper());
            mIndex = -1;
            if (frames.length > 0) {
                imageView.setImageResource(frames[0]);
            }
            // Once the view leaves its window there is nothing left to animate.
            imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    stop();
                }
            });
        }

        private int getNext() {
            mIndex++;
            if (mIndex >= mFrames.length) {
                mIndex = 0;
            }
            return mFrames[mIndex];
        }

        /**
         * Starts showing the frames in a loop. Does nothing while already running or without frames.
         */
        public synchronized void start() {
            mShouldRun = true;
            if (mIsRunning || mFrames.length == 0) {
                return;
            }
            mIsRunning = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ImageView imageView = mSoftReferenceImageView.get();
                    if (!mShouldRun || imageView == null) {
                        mIsRunning = false;
                        return;
                    }
                    imageView.setImageResource(getNext());
                    mHandler.postDelayed(this, mDelayMillis);
                }
            });
        }

        /**
         * Stops after the frame now shown.
         */
        public synchronized void stop() {
            mShouldRun = false;
        }
    }
}
