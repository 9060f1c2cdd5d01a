package com.mivitra.taxi.client.core.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

/**
 * The app's dialogs and toasts. One progress dialog shows at a time.
 */
public final class Messages {

    private static ProgressDialog progress;

    private Messages() {
    }

    public interface Listener {
        void onClick();
    }

    public static void showProgress(Context context) {
        closeMessage();
        progress = ProgressDialog.show(context, null, null, true, false);
    }

    public static void closeMessage() {
        if (progress != null) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            progress = null;
        }
    }

    public static void showToast(Context context, int messageId, boolean longDuration) {
        Toast.makeText(context, messageId, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static AlertDialog.Builder getBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }
}
