/*
 * Shows toasts and a two-button dialog built from the dialog_common layout and kept in one static
 * field. showDialog closes any dialog still open before building the next one, and dismissDialog
 * closes and clears it.
 */
package com.mall.dpt.mallof315.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.mall.dpt.mallof315.R;

public class Utils {
    private static Dialog dialog;

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 提示对话框; 按钮文字为空时用"确定"/"取消", 两个按钮的点击交给listener
     */
    public static void showDialog(Activity activity, String title, String message, String sureText,
                                  String cancelText, View.OnClickListener listener) {
        dismissDialog();
        dialog = new Dialog(activity);
        // This must come before setContentView, since window features cannot be requested once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common);
        ((TextView) dialog.findViewById(R.id.txtDialogTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.txtDialogMessage)).setText(message);
        TextView sure = (TextView) dialog.findViewById(R.id.txtDialogSure);
        TextView cancel = (TextView) dialog.findViewById(R.id.txtDialogCancel);
        sure.setText(TextUtils.isEmpty(sureText) ? "确定" : sureText);
        cancel.setText(TextUtils.isEmpty(cancelText) ? "取消" : cancelText);
        // One listener serves both buttons and can tell them apart by view id. The buttons never
        // close the dialog themselves, so the listener has to call dismissDialog.
        sure.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
