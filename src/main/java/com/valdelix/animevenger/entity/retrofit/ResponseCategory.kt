/*
 * Carries genre and season lists, typed as RealmLists of Category and Season objects.
 */
package com.valdelix.animevenger.entity.retrofit

import com.valdelix.animevenger.entity.realm.Category
import com.valdelix.animevenger.entity.realm.Season
import io.realm.RealmList

class ResponseCategory(
    var genre: RealmList<Category>,
    var season: RealmList<Season>
)
