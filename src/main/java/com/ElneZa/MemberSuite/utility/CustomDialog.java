/*
 * Each call makes a new AlertDialog.Builder and shows the dialog at once, so nothing is kept
 * between dialogs and one instance can serve any number of them.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Alert dialogs with one or two buttons; the buttons report to a listener with the dialog.
 */
public class CustomDialog {

    public interface AlertButtonListener {
        void onPositiveButtonClick(Dialog dialog);
    }

    public interface AlertTwoButtonListener {
        void onPositiveButtonClick(Dialog dialog);

        void onNegativeButtonClick(Dialog dialog);
    }

    public CustomDialog() {
    }

    /**
     * A null or empty title shows the message alone.
     */
    public void showAlert(Context context, String title, String message, String buttonText, final AlertButtonListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The platform passes the AlertDialog itself, which is a Dialog, so the cast
                // holds; the button closes the dialog on its own after this call, so the listener
                // need not dismiss it.
                listener.onPositiveButtonClick((Dialog) dialog);
            }
        });
        // Needs a context that can show a window, such as an activity.
        builder.show();
    }

    /**
     * Like showAlert but with a negative button; the listener receives both clicks and must not be
     * null, as it is called without a check.
     */
    public void showAlertWithTwoButton(Context context, String title, String message, String positiveText, String negativeText, final AlertTwoButtonListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onPositiveButtonClick((Dialog) dialog);
            }
        });
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onNegativeButtonClick((Dialog) dialog);
            }
        });
        builder.show();
    }
}
