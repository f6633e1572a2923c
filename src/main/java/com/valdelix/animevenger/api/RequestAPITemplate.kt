/*
 * Declares the backend's HTTP endpoints for Retrofit, which builds their implementation in
 * RequestAPI, and every path resolves against AppConfig.DEFAULT_API_URL. Each method returns an
 * RxJava Observable that sends its request on subscribe and emits the Gson-parsed body, wrapped in
 * BaseResponse except for getPromotionDetail. authentication and getLanguages identify the device
 * with an access token and a device id. The listing, media and login calls pass a session_id
 * instead.
 */
package com.valdelix.animevenger.api

import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.entity.realm.Collection
import com.valdelix.animevenger.entity.realm.CrossPromotion
import com.valdelix.animevenger.entity.realm.Video
import com.valdelix.animevenger.entity.retrofit.Authentication
import com.valdelix.animevenger.entity.retrofit.BaseResponse
import com.valdelix.animevenger.entity.retrofit.Login
import com.valdelix.animevenger.entity.retrofit.Media
import com.valdelix.animevenger.entity.retrofit.ResponseCategory
import com.valdelix.animevenger.entity.retrofit.ResponseLanguage

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface RequestAPITemplate {
    /**
     * When auth is null, Retrofit leaves it out of the query string rather than sending the text
     * "null".
     */
    @GET("start_session.0.json")
    fun authentication(@Query("access_token") accessToken: String,
                       @Query("device_id") deviceId: String,
                       @Query("device_type") deviceType: String,
                       @Query("locale") locale: String,
                       @Query("version") version: String,
                       @Query("auth") auth: String?): Observable<BaseResponse<Authentication>>

    @GET("categories.0.json")
    fun getCategories(@Query("media_type") mediaType: String,
                      @Query("session_id") sessionId: String,
                      @Query("locale") locale: String,
                      @Query("version") version: String): Observable<BaseResponse<ResponseCategory>>

    /**
     * encoded = true sends fields exactly as passed, without percent-encoding, so callers must
     * pre-encode any characters that need it; every fields parameter below works the same way.
     * limit and offset page the results: limit 20 with offset 40 asks for items 41 to 60.
     */
    @GET("list_collections.0.json")
    fun getCollection(@Query(value = "fields", encoded = true) fields: String,
                      @Query("series_id") seriesId: String,
                      @Query("limit") limit: Int,
                      @Query("offset") offset: Int,
                      @Query("sort") sort: String,
                      @Query("media_type") mediaType: String,
                      @Query("session_id") sessionId: String,
                      @Query("version") version: String): Observable<BaseResponse<List<Collection>>>

    /**
     * Needs no session_id, only the same device credentials that authentication uses.
     */
    @GET("list_locales.1.json")
    fun getLanguages(@Query("access_token") accessToken: String,
                     @Query("device_id") deviceId: String,
                     @Query("device_type") deviceType: String,
                     @Query("locale") locale: String,
                     @Query("version") version: String): Observable<BaseResponse<ResponseLanguage>>

    /**
     * Fetches one item by media_id, and the response holds a single Media rather than a list.
     */
    @GET("info.0.json")
    fun getMedia(@Query(value = "fields", encoded = true) fields: String,
                 @Query("media_id") mediaId: String,
                 @Query("session_id") sessionId: String,
                 @Query("locale") locale: String,
                 @Query("version") version: String): Observable<BaseResponse<Media>>

    /**
     * Pages with limit and offset like getCollection, narrowed by the filter value.
     */
    @GET("list_series.0.json")
    fun getSeries(@Query(value = "fields", encoded = true) fields: String,
                  @Query("filter") filter: String,
                  @Query("limit") limit: Int,
                  @Query("offset") offset: Int,
                  @Query("media_type") mediaType: String,
                  @Query("session_id") sessionId: String,
                  @Query("locale") locale: String,
                  @Query("version") version: String): Observable<BaseResponse<List<Anime>>>

    /**
     * includeClips is an Int, so it is sent as a number such as 0 or 1.
     */
    @GET("list_media.0.json")
    fun getVideos(@Query(value = "fields", encoded = true) fields: String,
                  @Query("collection_id") collectionId: String,
                  @Query("include_clips") includeClips: Int,
                  @Query("limit") limit: Int,
                  @Query("offset") offset: Int,
                  @Query("sort") sort: String,
                  @Query("session_id") sessionId: String,
                  @Query("version") version: String): Observable<BaseResponse<List<Video>>>

    // The password goes in the form body, so it stays out of the request URL.
    @FormUrlEncoded
    @POST("login.0.json")
    fun login(@Query("account") account: String,
              @Field("password") password: String,
              @Query("locale") locale: String,
              @Query("session_id") sessionId: String,
              @Query("version") version: String): Observable<BaseResponse<Login>>

    /**
     * The name sent is media_types, plural, even though the Kotlin parameter is mediaType, because
     * the annotation decides what goes on the wire.
     */
    @GET("autocomplete.0.json")
    fun searchSeries(@Query(value = "fields", encoded = true) fields: String,
                     @Query("classes") classes: String,
                     @Query("q") q: String,
                     @Query("limit") limit: Int,
                     @Query("offset") offset: Int,
                     @Query("media_types") mediaType: String,
                     @Query("session_id") sessionId: String,
                     @Query("version") version: String): Observable<BaseResponse<List<Anime>>>


    /**
     * Takes no parameters and parses the body straight into CrossPromotion, with no BaseResponse
     * wrapper.
     */
    @GET("cross_config.json")
    fun getPromotionDetail(): Observable<CrossPromotion>
}
