/*
 * Callback a list item uses to report the chosen Language.
 */
package com.valdelix.animevenger.ui.adapter.event

import com.valdelix.animevenger.entity.realm.Language

interface OnChangeLanguageClickListener {
    fun onChangeLanguageClickListener(language: Language)
}
