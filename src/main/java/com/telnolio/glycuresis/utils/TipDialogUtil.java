/*
 * Creates a TipsMessageDialog for the given context and shows it at once, keeping no reference for
 * later dismissal.
 */
package com.telnolio.glycuresis.utils;

import android.content.Context;

import com.telnolio.glycuresis.dialog.TipsMessageDialog;

/**
 *@功能描述 操作提示建议
 */
public class TipDialogUtil {

    public static void showTipDialog(Context context) {

        TipsMessageDialog tipsMessageDialog = new TipsMessageDialog(context);
        tipsMessageDialog.show();

    }
}
