package com.mivitra.taxi.client.core.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.google.common.primitives.Booleans;

import java.util.Arrays;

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

    /**
     * The message with an ok button and, unless otherId is 0, a second button. A button with no
     * listener only closes the dialog.
     */
    public static void showMessage(Context context, CharSequence message, int okId, Listener ok, int otherId, Listener other) {
        AlertDialog.Builder builder = getBuilder(context).setMessage(message).setPositiveButton(okId, onClick(ok));
        if (otherId != 0) {
            builder.setNegativeButton(otherId, onClick(other));
        }
        builder.show();
    }

    /** Asks for a text in the input view; ok reads it from there. */
    public static void showInput(Context context, int titleId, View input, Listener ok) {
        getBuilder(context).setTitle(titleId).setView(input)
                .setPositiveButton(android.R.string.ok, onClick(ok))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Lets the passenger pick one of the items, or several when multiple; checked holds the picks, which back keeps as ok does. */
    public static void showChoice(Context context, int titleId, CharSequence[] items, boolean[] checked, boolean multiple, Listener ok) {
        AlertDialog.Builder builder = getBuilder(context).setTitle(titleId).setPositiveButton(android.R.string.ok, onClick(ok));
        if (multiple) {
            builder.setMultiChoiceItems(items, checked, (dialog, which, isChecked) -> checked[which] = isChecked);
        } else {
            builder.setSingleChoiceItems(items, Booleans.indexOf(checked, true), (dialog, which) -> {
                Arrays.fill(checked, false);
                checked[which] = true;
            });
        }
        if (ok != null) {
            builder.setOnCancelListener(dialog -> ok.onClick());
        }
        builder.show();
    }

    private static DialogInterface.OnClickListener onClick(Listener listener) {
        return listener == null ? null : (dialog, which) -> listener.onClick();
    }

    /** Notifies about a booking: tagged "direct_tag" with the booking id, it opens the intent. */
    public static void notify(Context context, String channel, int titleId, String text, String bookId, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(channel, context.getString(titleId), NotificationManager.IMPORTANCE_HIGH));
        }
        int id = Integer.parseInt(bookId);
        manager.notify("direct_tag", id, new NotificationCompat.Builder(context, channel)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(titleId))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
    }
}
