/*
 * Asks the user to choose personalized or non-personalized ads and forwards the choice to the
 * listener. Each of the two layout buttons calls one listener method. show adds the fragment
 * through a transaction that tolerates state loss.
 */
package com.valdelix.animevenger.ui.view.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager

import com.valdelix.animevenger.R

import mehdi.sakout.fancybuttons.FancyButton

class ConsentDialogFragment : DialogFragment() {

    /**
     * Must be assigned before either button is tapped, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var consentDialogListener: ConsentDialogListener

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        val view = activity!!.layoutInflater.inflate(R.layout.dialog_consent, null)
        builder.setView(view)
        view.findViewById<FancyButton>(R.id.btnPersonalizeAds).setOnClickListener { consentDialogListener.onSelectPersonalizedAds() }
        view.findViewById<FancyButton>(R.id.btnNonPersonalizeAds).setOnClickListener { consentDialogListener.onSelectNonPersonalizedAds() }
        return builder.create()
    }


    interface ConsentDialogListener {
        fun onSelectNonPersonalizedAds()
        fun onSelectPersonalizedAds()
    }

    // Commits allowing state loss so the dialog can be shown after onSaveInstanceState
    override fun show(manager: FragmentManager?, tag: String?) {
        // A null manager skips showing entirely; otherwise the fragment is added under the given
        // tag and committed.
        manager?.beginTransaction()?.let {
            it.add(this, tag)
        }?.commitAllowingStateLoss()
    }
}
