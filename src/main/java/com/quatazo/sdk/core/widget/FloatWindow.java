/*
 * Singleton exposing a showing flag; the flag starts false and this class has no setter for it.
 */
package com.quatazo.sdk.core.widget;

/**
 * 描述：SDK悬浮窗，华为渠道使用HMS浮标，这里不显示
 **/
public class FloatWindow {

    private boolean isShowing;

    private FloatWindow() {
    }

    private static class SingleHolder {
        public static final FloatWindow INSTANCE = new FloatWindow();
    }

    public static FloatWindow getInstance() {
        return SingleHolder.INSTANCE;
    }

    public boolean isShowing() {
        return isShowing;
    }
}
