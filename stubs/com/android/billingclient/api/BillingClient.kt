// Stand-in for Play Billing 1.x (served only from 4.0.0, with another API): it answers from the
// purchases held in BillingClient.purchases (none: unpaid) and the SKU catalog billing-catalog.json
// next to this file; answers reach the listeners on the main looper.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import java.io.InputStreamReader

class BillingClient private constructor(private val purchasesUpdatedListener: PurchasesUpdatedListener) {
    object BillingResponse {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_NOT_OWNED = 8
    }

    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        /**
         * Without a listener this throws a NullPointerException here, where Play Billing's builder
         * throws an IllegalArgumentException.
         */
        fun build() = BillingClient(listener!!)
    }

    fun startConnection(listener: BillingClientStateListener) {
        // Setup always finishes OK, and onBillingServiceDisconnected is never called, unlike Play
        // Billing, where the connection can fail or drop.
        post { listener.onBillingSetupFinished(BillingResponse.OK) }
    }

    /**
     * No connection is needed here, while in Play Billing a call made before setup finishes gets
     * SERVICE_DISCONNECTED.
     */
    fun queryPurchases(skuType: String) = Purchase.PurchasesResult(held(skuType))

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        val details = catalog.filter { it.type == params.skuType && it.sku in params.skusList }
        post { listener.onSkuDetailsResponse(BillingResponse.OK, details) }
    }

    fun queryPurchaseHistoryAsync(skuType: String, listener: PurchaseHistoryResponseListener) {
        val history = held(skuType)
        post { listener.onPurchaseHistoryResponse(BillingResponse.OK, history) }
    }

    // There is no purchase screen: the flow ends bought only if the account holds the SKU.
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
        val bought = purchases.filter { it.sku == params.sku }
        post {
            if (bought.isEmpty()) purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null)
            else purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.OK, bought)
        }
        return BillingResponse.OK
    }

    fun consumeAsync(purchaseToken: String, listener: ConsumeResponseListener) {
        val consumed = purchases.removeAll { it.purchaseToken == purchaseToken }
        post { listener.onConsumeResponse(if (consumed) BillingResponse.OK else BillingResponse.ITEM_NOT_OWNED, purchaseToken) }
    }

    private fun held(skuType: String) =
        purchases.filter { purchase -> catalog.any { it.sku == purchase.sku && it.type == skuType } }

    private fun post(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }

    companion object {
        // The purchases the account holds; empty by default, so the app runs unpaid.
        val purchases: MutableList<Purchase> = mutableListOf()

        private val catalog: List<SkuDetails> by lazy {
            val stream = BillingClient::class.java.getResourceAsStream("billing-catalog.json")
            Gson().fromJson(InputStreamReader(stream, Charsets.UTF_8), Array<SkuDetails>::class.java).toList()
        }

        fun newBuilder(context: Context) = Builder()
    }
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResponseCode: Int)

    fun onBillingServiceDisconnected()
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(responseCode: Int, skuDetailsList: List<SkuDetails>?)
}

fun interface PurchaseHistoryResponseListener {
    fun onPurchaseHistoryResponse(responseCode: Int, purchasesList: List<Purchase>)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(responseCode: Int, purchaseToken: String)
}
