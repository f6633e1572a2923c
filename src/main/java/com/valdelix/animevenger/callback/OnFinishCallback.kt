package com.valdelix.animevenger.callback

/**
 * Told how an asynchronous step (sign-in, a purchase, a rewarded ad) ended.
 */
interface OnFinishCallback {
    fun onSuccess()

    fun onFail()
}
