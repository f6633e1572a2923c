/*
 * Generic wrapper whose data, code and error fields default null.
 */
package com.valdelix.animevenger.entity.retrofit

open class BaseResponse<T> {
    var data: T? = null
    var code: String? = null
    var error: Boolean? = null
}
