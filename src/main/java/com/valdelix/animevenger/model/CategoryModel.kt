/*
 * Extends the shared model with a lookup of every category stored for one locale, returned as
 * detached copies that outlive the closed Realm instance.
 */
package com.valdelix.animevenger.model

import android.content.Context
import com.valdelix.animevenger.entity.realm.Category

class CategoryModel(context: Context) : BaseModel<Category>(Category::class.java, context) {

    fun getAllByLocale(locale: String): List<Category> {
        val realm = realm
        val categories: List<Category> = realm.copyFromRealm(
                realm.where(Category::class.java).equalTo("locale", locale).findAll()
        )
        realm.close()
        return categories
    }

}
