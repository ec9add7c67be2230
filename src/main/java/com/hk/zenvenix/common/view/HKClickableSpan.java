/*
 * A ClickableSpan that carries an arbitrary tag and hands it, together with the clicked view, to a
 * listener, so one listener can serve several spans and tell them apart.
 */
package com.hk.zenvenix.common.view;

import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 描述：带标记的可点击文字
 **/
public class HKClickableSpan extends ClickableSpan {

    private final Object tag;
    private final OnClickListener listener;

    public HKClickableSpan(Object tag, OnClickListener listener) {
        this.tag = tag;
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // The listener must be non-null; the tag may be null, as the interface allows.
        listener.onClick(widget, tag);
    }

    public interface OnClickListener {
        void onClick(View view, @Nullable Object tag);
    }
}
