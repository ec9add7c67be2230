/*
 * Prompt dialog configured through its Builder: title, message, up to two buttons and
 * cancelability. The Builder holds every setting, and builder() creates the dialog. BaseDialog's
 * onCreate then inflates the hk_dialog_notice layout and calls initEvent, which fills the views
 * found by resource name. A button with null text is hidden. Otherwise a click runs its optional
 * listener and then dismisses the dialog. The width comes from ViewUtil instead of wrap content.
 */
package com.hk.zenvenix.common.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.common.utils.ViewUtil;

/**
 * 描述：通用提示弹窗，标题、内容、取消与确认按钮
 **/
public class NoticeDialog extends BaseDialog {

    private final Builder builder;

    private NoticeDialog(Builder builder) {
        // The theme is looked up by name through the builder's activity, which also becomes the
        // dialog's context.
        super(builder.activity, ResourceUtil.getStyleId(builder.activity, "HKTheme_Dialog"));
        this.builder = builder;
        setCancelable(builder.cancelable);
        // One flag controls both back-key cancel and touch-outside cancel.
        setCanceledOnTouchOutside(builder.cancelable);
    }

    @Override
    protected int getDialogWidth() {
        return ViewUtil.calculateTheLayoutWidth(getCtx());
    }

    @Override
    public View initContentView() {
        return LayoutInflater.from(getCtx()).inflate(ResourceUtil.getLayoutId("hk_dialog_notice"), null, false);
    }

    @Override
    public void initEvent(View contentView) {
        // super must run first so getViewByName can find the title, message and buttons in the
        // stored view.
        super.initEvent(contentView);
        ((TextView) getViewByName("hk_tv_title")).setText(builder.title);
        ((TextView) getViewByName("hk_tv_message")).setText(builder.message);
        bindButton("hk_btn_negative", builder.negativeText, builder.negativeListener);
        bindButton("hk_btn_positive", builder.positiveText, builder.positiveListener);
    }

    private void bindButton(String name, CharSequence text, final View.OnClickListener listener) {
        TextView button = (TextView) getViewByName(name);
        // Only null hides the button, so a one-button dialog simply skips setNegativeButton; an
        // empty string still shows an empty button.
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // dismiss runs after the listener on every click, so listeners never need to close
                // the dialog themselves.
                dismiss();
            }
        });
    }

    public static class Builder {

        private final Activity activity;
        private CharSequence title;
        private CharSequence message;
        private CharSequence negativeText;
        private CharSequence positiveText;
        private View.OnClickListener negativeListener;
        private View.OnClickListener positiveListener;
        /**
         * Dialogs are cancelable unless setCancelable(false) is called.
         */
        private boolean cancelable = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * This only creates the dialog; the caller still calls show(), which triggers onCreate and
         * the view setup.
         */
        public NoticeDialog builder() {
            return new NoticeDialog(this);
        }
    }
}
