/*
 * Builds SweetAlert dialogs of the error and warning types, with titles and messages taken from
 * resources or arguments. showOtherError is showErrorMessage with fixed strings. showInternetError
 * sets no confirm listener and is the only one that decides whether the dialog can be cancelled.
 */
package com.valdelix.animevenger.util

import android.content.Context
import cn.pedant.SweetAlert.SweetAlertDialog
import com.valdelix.animevenger.R

/**
 * The app's alert dialogs. A null listener makes the button just close the dialog.
 */
object DialogUtil {
    fun showOtherError(context: Context, listener: SweetAlertDialog.OnSweetClickListener?) {
        showErrorMessage(context, context.getString(R.string.other_error_title),
                context.getString(R.string.other_error_message),
                context.getString(android.R.string.ok), listener)
    }

    /**
     * Back presses and outside taps close it only when isCancelable is true. The confirm button
     * keeps the library's own behavior, since no listener is set.
     */
    fun showInternetError(context: Context, isCancelable: Boolean) {
        val dialog = SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(context.getString(R.string.internet_error_title))
                .setContentText(context.getString(R.string.internet_error_message))
                .setConfirmText(context.getString(android.R.string.ok))
        dialog.setCancelable(isCancelable)
        dialog.show()
    }

    fun showErrorMessage(context: Context, title: String, message: String, buttonText: String,
                         listener: SweetAlertDialog.OnSweetClickListener?) {
        SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(title)
                .setContentText(message)
                .setConfirmText(buttonText)
                .setConfirmClickListener(listener)
                .show()
    }

    /**
     * Same shape as showErrorMessage, but with a warning icon and a fixed OK button.
     */
    fun showWarning(context: Context, title: String, message: String, listener: SweetAlertDialog.OnSweetClickListener?) {
        SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(message)
                .setConfirmText(context.getString(android.R.string.ok))
                .setConfirmClickListener(listener)
                .show()
    }
}
