// Stand-in for RateThisApp (com.kobakei.ratethisapp; not served): a rating dialog with the
// configured title and message; its buttons open the app's store page or decline, and tell the callback.
package com.kobakei.ratethisapp

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object RateThisApp {
    private var config = Config()
    private var callback: Callback? = null

    class Config {
        internal var titleId = 0
        internal var messageId = 0
        internal var noButtonTextId = 0

        fun setTitle(titleId: Int) {
            this.titleId = titleId
        }

        fun setMessage(messageId: Int) {
            this.messageId = messageId
        }

        fun setNoButtonText(noButtonTextId: Int) {
            this.noButtonTextId = noButtonTextId
        }
    }

    interface Callback {
        fun onYesClicked()
        fun onNoClicked()
        fun onCancelClicked()
    }

    fun init(config: Config) {
        this.config = config
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun showRateDialog(context: Context) {
        // Ids left at 0 get no fallback text here, whereas RateThisApp uses its own default
        // strings; the yes and later buttons always show the platform's OK and Cancel.
        AlertDialog.Builder(context)
            .setTitle(config.titleId)
            .setMessage(config.messageId)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                openStorePage(context)
                callback?.onYesClicked()
            }
            .setNegativeButton(config.noButtonTextId) { _, _ -> callback?.onNoClicked() }
            .setNeutralButton(android.R.string.cancel) { _, _ -> callback?.onCancelClicked() }
            .setOnCancelListener { callback?.onCancelClicked() }
            .show()
    }

    private fun openStorePage(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
