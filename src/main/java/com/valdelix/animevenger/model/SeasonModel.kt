/*
 * Binds the shared Realm model operations to stored season records.
 */
package com.valdelix.animevenger.model

import android.content.Context
import com.valdelix.animevenger.entity.realm.Season

class SeasonModel(context: Context) : BaseModel<Season>(Season::class.java, context)
