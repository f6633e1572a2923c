/*
 * Holds a promotion payload that Gson fills and Realm does not store: a change id, an active flag,
 * and a popup with a rate and a list of apps, each with content, icon, url and website strings.
 */
package com.valdelix.animevenger.entity.realm

import com.google.gson.annotations.SerializedName

class CrossPromotion {
    @SerializedName("change_id")
    var changeId: String? = null

    @SerializedName("is_active")
    var active: Boolean? = null

    @SerializedName("popup_marketing")
    var popupMarketing: PopupMarketing? = null


    inner class PopupMarketing {
        var rate: Int = 0
        var apps: List<App>? = null
    }

    inner class App {
        var content: String? = null

        var icon: String? = null

        var url: String? = null

        var website: String? = null
    }
}
