// Stand-in for Play Billing 1.x's purchase-flow parameters (served only from 4.0.0): the SKU and
// its type; subscription upgrades (proration) are not modelled.
package com.android.billingclient.api

class BillingFlowParams private constructor(val sku: String?, val skuType: String?) {
    object ProrationMode {
        const val IMMEDIATE_WITH_TIME_PRORATION = 1
    }

    class Builder internal constructor() {
        private var sku: String? = null
        private var skuType: String? = null

        fun setSku(sku: String?) = apply { this.sku = sku }

        fun setType(type: String) = apply { skuType = type }

        fun setReplaceSkusProrationMode(mode: Int) = this

        fun build() = BillingFlowParams(sku, skuType)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}
