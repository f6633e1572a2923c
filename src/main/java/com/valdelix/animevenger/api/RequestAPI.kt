/*
 * Builds a single Retrofit client the first time the object is used. It parses bodies with
 * GsonUtil's Gson and uses the RxJava2 adapter, so every RequestAPITemplate call returns an
 * Observable. getAPI hands out that one shared instance.
 */
package com.valdelix.animevenger.api

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.valdelix.animevenger.config.AppConfig
import com.valdelix.animevenger.util.GsonUtil

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RequestAPI {
    var requestAPI: RequestAPITemplate? = null

    init {
        val retrofit = Retrofit.Builder()
            .baseUrl(AppConfig.DEFAULT_API_URL)
            .addConverterFactory(GsonConverterFactory.create(GsonUtil.gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        requestAPI = retrofit.create(RequestAPITemplate::class.java)
    }

    fun getAPI(): RequestAPITemplate? {
        return requestAPI
    }
}
