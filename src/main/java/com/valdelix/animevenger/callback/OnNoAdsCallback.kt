package com.valdelix.animevenger.callback

/**
 * Told when no video ad could be shown.
 */
interface OnNoAdsCallback {
    fun onNoAdsCallback()
}
