package com.valdelix.animevenger.config

/**
 * Build-time settings: the API and its query defaults, the remote-config keys, store and ad ids.
 * This is a development build: the API is the stand-in on the loopback address, the ad ids are the
 * networks' test ids or placeholders, and there is no built-in sign-in account.
 */
object AppConfig {
    val LOCALE = "enUS"

    // API
    // The API server on this machine (the stand-in in stubs/apiserver); the port is a setting, animevenger.api.port
    val DEFAULT_API_URL = "http://127.0.0.1:" + System.getProperty("animevenger.api.port", "8089") + "/"
    val TOKEN = "animevenger-access-token"
    val DEVICE_TYPE = "com.valdelix.animevenger"
    val VERSION = "1.0"
    val MEDIA_TYPE = "anime"
    val CLASSES = "series"
    val FIELDS_ANIME = "series.series_id,series.name,series.description,series.rating,series.media_count," +
            "series.url,series.portrait_image,series.media_type,series.genres"
    val FIELDS_COLLECTION = "collection.collection_id,collection.name,collection.description,collection.media_type," +
            "collection.series_id,collection.season,collection.complete,collection.portrait_image," +
            "collection.landscape_image,collection.availability_notes,collection.created"
    val FIELDS_VIDEOS = "media.media_id,media.collection_id,media.series_name,media.name,media.duration," +
            "media.episode_number,media.playhead,media.available,media.available_time,media.availability_notes," +
            "media.media_type,media.url,media.screenshot_image,media.premium_only"
    val FIELDS_MEDIA = "media.media_id,media.stream_data"
    // Page sizes: a home row, a page of the category grid and of search, and every collection and
    // episode of a series at once.
    val LIMIT = 20
    val LIMIT_ANIME_CATEGORY = 30
    val LIMIT_COLLECTION = 100
    val LIMIT_VIDEO = 1000
    val DEFAULT_SORT = "asc"

    /**
     * The remote-config keys; each value is stored as the Config row "CONFIG_" + key.toUpperCase().
     */
    val REMOTE_CONFIGS = listOf(
            AppConstant.FC_ADS_RATE_APPEARS,
            AppConstant.FC_FULL_ADS_LIST,
            AppConstant.FC_FULL_ADS_RATE_LIST,
            AppConstant.FC_FULL_ADS_LIST_2,
            AppConstant.FC_FULL_ADS_RATE_LIST_2,
            AppConstant.FC_VIDEO_ADS_LIST,
            AppConstant.FC_VIDEO_ADS_RATE_LIST,
            AppConstant.FC_VIDEO_ADS_RATE_APPEARS,
            AppConstant.FC_LANG_NAME,
            AppConstant.FC_LANG_CODE,
            AppConstant.FC_USERNAME,
            AppConstant.FC_PASSWORD,
            AppConstant.FC_CROSS_PROMOTION_RATE,
            AppConstant.FC_IS_USING_BANNER_ADMOB,
            AppConstant.FC_APP_VERSION,
            AppConstant.FC_USE_CAPTCHA,
            AppConstant.FC_TIME_DISPLAY_BANNER,
            AppConstant.FC_PERIOD_TIME_PLAY_TO_DISPLAY_BANNER,
            AppConstant.FC_SEARCH_SUGGEST,
            AppConstant.FC_SIRI_BOT,
            AppConstant.FC_PERCENT_COUNT_SIRI,
            AppConstant.FC_UPDATE_URL,
            AppConstant.FC_UPDATE_VERSION_CODE,
            AppConstant.FC_IS_ENABLE_IAP,
            AppConstant.FC_IS_ONLY_SUB,
            AppConstant.FC_IS_SHOW_HOME,
            AppConstant.FC_IS_ACCEPT_REMOVE_ADS,
            AppConstant.FC_IS_CHPLAY,
            AppConstant.FC_NUM_FINISH_EPISODE_TO_SHOW_ADS,
            AppConstant.FC_IS_USING_DEFAULT_DATA,
            AppConstant.FC_DEFAULT_DATA,
            AppConstant.FC_MIN_DEFAULT_SHOW,
            AppConstant.FC_IS_ONLY_SHOW_DEFAULT_IMAGE,
            AppConstant.FC_NUM_FREE_CHAPTERS,
            AppConstant.FC_SUBS_FREE_TYPE,
            AppConstant.FC_WAITING_TIME,
            AppConstant.FC_IS_ADD_DEFAULT_MANGA_TO_TOP,
            AppConstant.FC_POPUP_BUY_REMOVE_ADS_RATE_APPEARS,
            AppConstant.FC_IS_SHOW_BANNER,
            AppConstant.FC_WHAT_NEWS,
            AppConstant.FC_EMPTY_DATA_FIRST_TIME,
            AppConstant.FC_SUBSCRIPTION_ID,
            AppConstant.FC_PASS_REVIEW_DATE
    )
    // Seconds a fetched remote config stays fresh.
    val FIREBASE_REMOTE_CONFIG_CACHE_EXP = 3600L

    // The built-in sign-in account, encrypted with EncryptUtil; this build has none.
    val USERNAME = ""
    val PASSWORD = ""

    val PLAY_STORE_URL = "https://play.google.com/store/apps/details?id="
    val EMAIL = "support@example.com"
    val PRODUCT_REMOVE_ADS = "remove_ads"
    // Development build: settings show the consume-purchase item.
    val IS_TEST_MODE = true

    // Every NUM_SEND_LOG counted episodes one log event is sent.
    val NUM_SEND_LOG = 5
    val VIDEO_SHOW_CONTROLLER_TIMEOUT = 3000

    // Ads: AdMob's public test ad units; the other networks have placeholders. Delays in seconds.
    val ADMOB_APP_ID_INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712"
    val ADMOB_APP_ID_VIDEO = "ca-app-pub-3940256099942544/5224354917"
    val ADMOB_ADS_LOAD_DELAY = 30
    val FB_APP_ID_INTERSTITIAL = "REPLACE_WITH_FB_PLACEMENT_ID"
    val FB_ADS_LOAD_DELAY = 30
    val UNITY_GAME_ID = "REPLACE_WITH_UNITY_GAME_ID"
    val CHARTBOOST_APP_ID = "REPLACE_WITH_CHARTBOOST_APP_ID"
    val CHARTBOOST_APP_SIGNED = "REPLACE_WITH_CHARTBOOST_APP_SIGNATURE"
}
