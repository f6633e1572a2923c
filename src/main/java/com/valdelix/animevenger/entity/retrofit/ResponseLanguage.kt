/*
 * Pairs the active_locale JSON value with a RealmList of Language entries under locales.
 */
package com.valdelix.animevenger.entity.retrofit

import com.google.gson.annotations.SerializedName
import com.valdelix.animevenger.entity.realm.Language
import io.realm.RealmList

class ResponseLanguage (
    @SerializedName("active_locale")
    var activeLocale: String,
    var locales: RealmList<Language>
)
