/*
 * Base dialog whose onCreate asks the subclass for its view, sets it as content, passes it to
 * initEvent, then sizes the window with getDialogWidth and wrapped height.
 */
package com.hk.zenvenix.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.hk.zenvenix.common.utils.ResourceUtil;

/**
 * 描述：弹窗父类，内容由子类提供
 **/
public abstract class BaseDialog extends Dialog {

    private View contentView;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public Context getCtx() {
        return getContext();
    }

    public abstract View initContentView();

    /**
     * Overrides must call super first, because getViewByName searches the stored contentView.
     */
    public void initEvent(View contentView) {
        this.contentView = contentView;
    }

    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Resolves the view id by resource name; this works only after initEvent has stored the
     * content view.
     */
    public View getViewByName(String name) {
        return contentView.findViewById(ResourceUtil.getComponentId(getCtx(), name));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = initContentView();
        setContentView(view);
        initEvent(view);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
