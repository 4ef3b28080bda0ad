/*
 * Root layout that works out whether the soft keyboard is up by comparing each new measured height
 * with the current height. It does this only while TextInput.showing is true and
 * VideoEngine.movieActive is false. State changes go to a KeyboardStateListener. Separately, while
 * text input is showing, it intercepts the Back key before the IME and passes it to an
 * ImeBackKeyListener.
 */
package com.minelor.spartanwar.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.minelor.spartanwar.utils.input.TextInput;
import com.minelor.spartanwar.utils.video.VideoEngine;

public class MyRelativeLayout extends RelativeLayout {
    private MyRelativeLayout.ImeBackKeyListener imeBackKeyListener = null;
    /**
     * Public and set to true only in onMeasure; nothing in this class sets it back to false.
     */
    public boolean keyboardVisible = false;
    /**
     * True between a detected shrink and the following grow.
     */
    private boolean keyboardShown = false;
    private MyRelativeLayout.KeyboardStateListener keyboardStateChangeListener = null;

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each notify method returns whether a listener was registered. No caller here uses that
     * value.
     */
    private boolean notifyKeyboardHidden() {
        if (this.keyboardStateChangeListener != null) {
            this.keyboardStateChangeListener.onKeyboardHidden();
            return true;
        } else {
            return false;
        }
    }

    private boolean notifyKeyboardShown() {
        if (this.keyboardStateChangeListener != null) {
            this.keyboardStateChangeListener.onKeyboardShown();

            return true;
        } else {
            return false;
        }
    }

    private boolean notifyKeyboardPending() {
        if (this.keyboardStateChangeListener != null) {
            this.keyboardStateChangeListener.onKeyboardPending();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Back is taken over only when TextInput.showing is true and a listener is set. A first
     * ACTION_DOWN starts tracking and is consumed. A tracked, non-canceled ACTION_UP calls the
     * listener and is consumed. Every other event, including repeated downs, goes to super.
     */
    public boolean dispatchKeyEventPreIme(KeyEvent event) {

        //IME_EVENT
        if (TextInput.showing && this.imeBackKeyListener != null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                KeyEvent.DispatcherState dispatcherState = this.getKeyDispatcherState();
                if (dispatcherState != null) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        dispatcherState.startTracking(event, this);
                        return true;
                    }

                    if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && dispatcherState.isTracking(event)) {
                        this.imeBackKeyListener.onImeBackKey();
                        return true;
                    }
                }
            }
        }

        return super.dispatchKeyEventPreIme(event);
    }

    public MyRelativeLayout.ImeBackKeyListener getImeBackKeyListener() {
        return this.imeBackKeyListener;
    }

    /**
     * @param changed 是否布局发生改变
     * @param left x0
     * @param top y0
     * @param right x1
     * @param bottom y1
     *             x0,y0,x1,y1构成布局矩形
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Trace with a height of 1920. Measuring 1100 sets keyboardShown and, the first time,
     * keyboardVisible without calling onKeyboardShown. Measuring 1920 again then notifies hidden.
     * Any later shrink, with keyboardVisible already true, notifies shown. onKeyboardPending fires
     * on every measure pass until keyboardVisible becomes true.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (TextInput.showing && !VideoEngine.movieActive) {
            int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
            int currentHeight = this.getHeight();
            if (!this.keyboardShown) {
                if (measuredHeight < currentHeight) {
                    this.keyboardShown = true;
                    if (!keyboardVisible) {
                        keyboardVisible = true;
                    } else {
                        this.notifyKeyboardShown();
                    }
                }
            }

            if (keyboardVisible) {
                if (this.keyboardShown) {
                    if (measuredHeight > currentHeight) {
                        this.keyboardShown = false;
                        this.notifyKeyboardHidden();
                    }
                }
            } else {
                notifyKeyboardPending();
            }
        }
        // super must still run on every path, because onMeasure has to set the measured
        // dimensions.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    //整个MyRelativeLayout布局容器的尺寸变化后的回调
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(oldw, oldh, oldw, oldh);
    }


    /**
     * 设置ImeBackKeyListener
     */
    public void setImeBackKeyListener(MyRelativeLayout.ImeBackKeyListener listener) {
        this.imeBackKeyListener = listener;
    }

    public void setKeyboardStateChangeListener(MyRelativeLayout.KeyboardStateListener listener) {
        this.keyboardStateChangeListener = listener;
    }

    public interface KeyboardStateListener {
        void onKeyboardShown();

        void onKeyboardHidden();

        void onKeyboardPending();
    }

    public interface ImeBackKeyListener {
        void onImeBackKey();
    }
}
