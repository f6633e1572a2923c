// Stand-in for Play Billing 1.x's purchase (served only from 4.0.0): built from the purchase JSON
// (productId, purchaseToken, ...), as a test holding a purchase in BillingClient.purchases writes it.
package com.android.billingclient.api

import org.json.JSONObject

class Purchase(val originalJson: String) {
    val sku: String = JSONObject(originalJson).optString("productId")
    val purchaseToken: String = JSONObject(originalJson).optString("purchaseToken")

    class PurchasesResult(val purchasesList: List<Purchase>)
}
