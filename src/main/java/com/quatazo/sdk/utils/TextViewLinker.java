/*
 * Turns the first occurrence of each of the two bracketed titles in a TextView's text into a
 * tagged HKClickableSpan. clear restores plain text and removes link handling.
 */
package com.quatazo.sdk.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.hk.zenvenix.common.view.HKClickableSpan;

/**
 * 描述：给文字中的《用户协议》《隐私政策》加上链接
 **/
public class TextViewLinker {

    private final TextView textView;
    private final HKClickableSpan.OnClickListener listener;

    public TextViewLinker(TextView textView, HKClickableSpan.OnClickListener listener) {
        this.textView = textView;
        this.listener = listener;
    }

    public void bindPrivacyLink() {
        // Rebuilds from the plain text, dropping any existing spans, so calling this twice does
        // not stack links.
        String text = textView.getText().toString();
        SpannableString spannable = new SpannableString(text);
        link(spannable, text, "《用户协议》", "user");
        link(spannable, text, "《隐私政策》", "privacy");
        textView.setText(spannable);
        // LinkMovementMethod is needed for taps on a ClickableSpan to reach its onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void link(SpannableString spannable, String text, String word, String tag) {
        // indexOf finds only the first match; an absent title is skipped without error.
        int start = text.indexOf(word);
        if (start >= 0) {
            // The tags are the ones HKRouter.doProtocolEvent checks. For example, in
            // "请您阅读并同意《用户协议》" the span covers indices 7 up to 13, end exclusive.
            spannable.setSpan(new HKClickableSpan(tag, listener), start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void clear() {
        textView.setText(textView.getText().toString());
        // Removing the movement method stops link handling along with the spans.
        textView.setMovementMethod(null);
    }
}
