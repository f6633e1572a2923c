// Stand-in for Play Billing 1.x's purchase-flow parameters (served only from 4.0.0): the SKU; its
// type and subscription upgrades (proration) are taken but not modelled.
package com.android.billingclient.api

class BillingFlowParams private constructor(val sku: String?) {
    object ProrationMode {
        const val IMMEDIATE_WITH_TIME_PRORATION = 1
    }

    class Builder internal constructor() {
        private var sku: String? = null

        fun setSku(sku: String?) = apply { this.sku = sku }

        fun setType(type: String) = this

        fun setReplaceSkusProrationMode(mode: Int) = this

        fun build() = BillingFlowParams(sku)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}
