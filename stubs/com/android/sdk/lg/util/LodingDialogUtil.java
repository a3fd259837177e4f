package com.android.sdk.lg.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/** Stand-in: the sign-in SDK's loading dialog, a plain progress dialog. */
public class LodingDialogUtil {

    private static Dialog dialog;

    public static void show(Context context) {
        dialog = ProgressDialog.show(context, null, "请稍候…");
    }

    public static Dialog getDialog() {
        return dialog;
    }
}
