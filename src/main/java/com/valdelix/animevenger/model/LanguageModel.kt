/*
 * Binds the shared Realm model operations to stored language records.
 */
package com.valdelix.animevenger.model

import android.content.Context
import com.valdelix.animevenger.entity.realm.Language

class LanguageModel(context: Context) : BaseModel<Language>(Language::class.java, context)
