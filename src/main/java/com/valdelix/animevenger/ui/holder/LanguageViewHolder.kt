/*
 * Binds one row of a language picker: a check mark appears when the row's locale matches the saved
 * current-language config, and a tap saves that locale as current and notifies the listener.
 */
package com.valdelix.animevenger.ui.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valdelix.animevenger.R
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Config
import com.valdelix.animevenger.entity.realm.Language
import com.valdelix.animevenger.ui.adapter.event.OnChangeLanguageClickListener
import com.valdelix.animevenger.util.ModelUtil

class LanguageViewHolder(private val onChangeLanguageClickListener: OnChangeLanguageClickListener, itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindViewHolder(v: View, language: Language) {
        // Read on every bind; the !! calls throw if the config entry or its value is missing.
        val config = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_CURRENT_LANGUAGE)!!
        val currentLanguage = config.value!!

        v.findViewById<TextView>(R.id.languageLabel).text = language.label
        v.findViewById<ImageView>(R.id.languageChecked).visibility = if (currentLanguage == language.localeId) View.VISIBLE else View.GONE
        v.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Saved before the listener is notified, so the save call has already run when the
                // listener reacts.
                ModelUtil.configModel.save(Config(AppConstant.CONFIG_CURRENT_LANGUAGE, language.localeId))
                onChangeLanguageClickListener.onChangeLanguageClickListener(language)
            }
        })
    }
}
