/*
 * Accepts a Retrofit response only when successful and its body is non-null.
 */
package com.valdelix.animevenger.util

import retrofit2.Response

object ValidatorUtil {
    fun validResponse(response: Response<*>): Boolean {
        return response.isSuccessful && response.body() != null
    }
}
