// Stand-in for Play Billing 1.x's SKU details and their query (served only from 4.0.0): plain
// fields read by Gson from billing-catalog.json, so the app can store and read them back with Gson.
package com.android.billingclient.api

class SkuDetails(val sku: String, val type: String, val price: String, val freeTrialPeriod: String)

class SkuDetailsParams private constructor(val skuType: String?, val skusList: List<String?>) {
    class Builder internal constructor() {
        private var skuType: String? = null
        private var skusList: List<String?> = emptyList()

        fun setType(type: String) = apply { skuType = type }

        fun setSkusList(skusList: List<String?>) = apply { this.skusList = skusList }

        fun build() = SkuDetailsParams(skuType, skusList)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}
