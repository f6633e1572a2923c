/*
 * One stream's quality, expiry and URL, all held as strings.
 */
package com.valdelix.animevenger.entity.retrofit

data class Stream(
    val quality: String,
    val expires: String,
    val url: String
)
