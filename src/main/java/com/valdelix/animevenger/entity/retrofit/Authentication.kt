/*
 * Session ID and auth value; JSON key session_id fills sessionId.
 */
package com.valdelix.animevenger.entity.retrofit

import com.google.gson.annotations.SerializedName

class Authentication (
    @SerializedName("session_id")
    var sessionId: String,
    var auth: String)
