/*
 * Shows a login dialog for the Huawei channel that cannot be cancelled. It dismisses itself and
 * starts HWApi's account authorization only once the privacy checkbox is checked. The privacy text
 * gets clickable links routed through HKRouter, and the linker is cleared when the dialog is
 * dismissed.
 */
package com.hk.zenvenix.channel.huawei;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hk.zenvenix.api.HKApi;
import com.hk.zenvenix.common.dialog.BaseDialog;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.common.utils.ViewUtil;
import com.hk.zenvenix.common.view.HKClickableSpan;
import com.quatazo.sdk.router.HKRouter;
import com.quatazo.sdk.utils.TextViewLinker;

public class HWLoginDialog extends BaseDialog {
    private CheckBox cbPrivacy;
    private TextViewLinker textViewLinker;

    public HWLoginDialog(@NonNull Context context) {
        super(context, ResourceUtil.getStyleId(context, "HKTheme_Dialog"));
        // Back presses and outside touches are ignored, so the login button is the only way to
        // close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getDialogWidth() {
        return ViewUtil.calculateTheLayoutWidth(getContext());
    }

    @Override
    public View initContentView() {
        return LayoutInflater.from(getCtx()).inflate(ResourceUtil.getLayoutId("hw_dialog_login"), null, false);
    }

    @Override
    public void initEvent(View contentView) {
        super.initEvent(contentView);
        View btnLogin = getViewByName("hw_btn_login");
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the checkbox the dialog stays open and a toast asks the user to agree
                // first.
                if (!cbPrivacy.isChecked()) {
                    Toast.makeText(HKApi.getInstance().getContext(), ResourceUtil.getString("hk_tips_agree_privacy"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Dismisses before authorization starts, which also triggers the dismiss listener
                // that clears the linker.
                dismiss();
                HWApi.getInstance().startAuthAccountTask();

            }
        });


        // The login listener reads cbPrivacy only at click time, so assigning it after that
        // listener is attached works.
        cbPrivacy = (CheckBox) getViewByName("hk_iv_privacy_select");
        TextView tvPrivacyTips = (TextView) getViewByName("hk_tv_privacy_tips");
        textViewLinker = new TextViewLinker(tvPrivacyTips, new HKClickableSpan.OnClickListener() {
            @Override
            public void onClick(View view, @Nullable Object tag) {
                HKRouter.doProtocolEvent(HKApi.getInstance().getContext(), tag);
            }
        });
        textViewLinker.bindPrivacyLink();

        // The whole privacy row and the tips text both toggle the checkbox, not only the box
        // itself.
        getViewByName("hk_ll_privacy").setOnClickListener(getCheckBoxListener());
        tvPrivacyTips.setOnClickListener(getCheckBoxListener());

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (textViewLinker != null) {
                    textViewLinker.clear();
                }
            }
        });
    }

    @NonNull
    private View.OnClickListener getCheckBoxListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbPrivacy.setChecked(!cbPrivacy.isChecked());
            }
        };
    }
}
