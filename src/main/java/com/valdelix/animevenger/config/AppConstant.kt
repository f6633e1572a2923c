/*
 * Holds shared string and number constants in one Kotlin object, so callers refer to keys by name
 * instead of retyping literals. The CONFIG_ entries are keys whose string value repeats their own
 * name. The FC_ entries are lower snake_case keys, each matched by a CONFIG_ entry with the same
 * suffix. The other groups hold event names, library values, ad type numbers and ad network names.
 * Every entry is a plain val rather than const val, so each is a property initialised with the
 * object rather than an inlined compile-time constant, and none can be used as an annotation
 * argument or anywhere else Kotlin needs a constant expression.
 */
package com.valdelix.animevenger.config

/**
 * A Kotlin object is a single instance created on first access, so every value here is shared
 * across the program without passing an instance around.
 */
object AppConstant {
    /**
     * Each CONFIG_ value repeats its own name, so the key that is read or written is the string,
     * not the property name. Renaming a property keeps the same key, while editing the string
     * changes which entry is read. No two CONFIG_ values in this object are equal.
     */
    val CONFIG_DISPLAY_PROMOTION = "CONFIG_DISPLAY_PROMOTION"
    val CONFIG_ADS_RATE_APPEARS = "CONFIG_ADS_RATE_APPEARS"
    val CONFIG_FULL_ADS_LIST = "CONFIG_FULL_ADS_LIST"     // ads full
    val CONFIG_FULL_ADS_RATE_LIST = "CONFIG_FULL_ADS_RATE_LIST"   // gồm các tỉ lệ của quảng cáo full
    val CONFIG_CURRENT_ADS_INTERSTITIAL = "CONFIG_CURRENT_ADS_INTERSTITIAL"
    val CONFIG_VIDEO_ADS_LIST = "CONFIG_VIDEO_ADS_LIST"
    val CONFIG_VIDEO_ADS_RATE_APPEARS = "CONFIG_VIDEO_ADS_RATE_APPEARS"
    val CONFIG_VIDEO_ADS_RATE_LIST = "CONFIG_VIDEO_ADS_RATE_LIST"
    val CONFIG_CURRENT_ADS_VIDEO = "CONFIG_CURRENT_ADS_VIDEO"
    val CONFIG_NUM_FINISH_EPISODE_TO_SHOW_ADS = "CONFIG_NUM_FINISH_EPISODE_TO_SHOW_ADS"
    val CONFIG_COUNT_VIEW_EPISODE_TO_SHOW_ADS = "CONFIG_COUNT_VIEW_EPISODE_TO_SHOW_ADS"
    val CONFIG_CROSS_PROMOTION_RATE = "CONFIG_CROSS_PROMOTION_RATE"
    val CONFIG_CURRENT_APP = "CONFIG_CURRENT_APP"
    val CONFIG_REMOVE_ADS = "CONFIG_REMOVE_ADS"
    val CONFIG_IS_CHPLAY = "CONFIG_IS_CHPLAY"
    val CONFIG_IS_USING_BANNER_ADMOB = "CONFIG_IS_USING_BANNER_ADMOB"
    val CONFIG_TIME_DISPLAY_BANNER = "CONFIG_TIME_DISPLAY_BANNER"
    val CONFIG_PERIOD_TIME_PLAY_TO_DISPLAY_BANNER = "CONFIG_PERIOD_TIME_PLAY_TO_DISPLAY_BANNER"
    val CONFIG_USE_CAPTCHA = "CONFIG_USE_CAPTCHA"
    val CONFIG_POPUP_BUY_REMOVE_ADS_RATE_APPEARS = "CONFIG_POPUP_BUY_REMOVE_ADS_RATE_APPEARS"
    val CONFIG_LANG_NAME = "CONFIG_LANG_NAME"
    val CONFIG_LANG_CODE = "CONFIG_LANG_CODE"
    val CONFIG_CURRENT_LANGUAGE = "CONFIG_CURRENT_LANGUAGE"
    val CONFIG_IS_ENABLE_IAP = "CONFIG_IS_ENABLE_IAP"
    val CONFIG_IS_ONLY_SUB = "CONFIG_IS_ONLY_SUB"
    val CONFIG_IS_SHOW_HOME = "CONFIG_IS_SHOW_HOME"
    val CONFIG_SEARCH_SUGGEST = "CONFIG_SEARCH_SUGGEST"
    val CONFIG_SIRI_BOT = "CONFIG_SIRI_BOT"
    val CONFIG_COUNT_SIRI_BOT = "CONFIG_COUNT_SIRI_BOT"
    val CONFIG_PERCENT_COUNT_SIRI = "CONFIG_PERCENT_COUNT_SIRI"
    val CONFIG_SESSION_ID = "CONFIG_SESSION_ID"
    val CONFIG_IS_ADD_DEFAULT_MANGA_TO_TOP = "CONFIG_IS_ADD_DEFAULT_MANGA_TO_TOP"
    val CONFIG_MIN_DEFAULT_SHOW = "CONFIG_MIN_DEFAULT_SHOW"
    val CONFIG_DEFAULT_DATA = "CONFIG_DEFAULT_DATA"
    val CONFIG_IS_USING_DEFAULT_DATA = "CONFIG_IS_USING_DEFAULT_DATA"
    val CONFIG_IS_ONLY_SHOW_DEFAULT_IMAGE = "CONFIG_IS_ONLY_SHOW_DEFAULT_IMAGE"
    val CONFIG_NUM_FREE_CHAPTERS = "CONFIG_NUM_FREE_CHAPTERS"
    val CONFIG_SUBS_FREE_TYPE = "CONFIG_SUBS_FREE_TYPE"
    val CONFIG_WAITING_TIME = "CONFIG_WAITING_TIME"
    /**
     * The _2 and _T2 keys form a second set beside the unsuffixed full-ad list, full-ad rate list
     * and current interstitial keys. They are distinct strings, so each set is stored apart from
     * the other.
     */
    val CONFIG_FULL_ADS_LIST_2 = "CONFIG_FULL_ADS_LIST_2"     // ads full
    val CONFIG_FULL_ADS_RATE_LIST_2 = "CONFIG_FULL_ADS_RATE_LIST_2"   // gồm các tỉ lệ của quảng cáo full
    val CONFIG_CURRENT_ADS_INTERSTITIAL_T2 = "CONFIG_CURRENT_ADS_INTERSTITIAL_T2"
    val CONFIG_IS_SHOW_BANNER = "CONFIG_IS_SHOW_BANNER"
    val CONFIG_WHAT_NEWS = "CONFIG_WHAT_NEWS"
    val CONFIG_RATED = "CONFIG_RATED" // đã rating
    val CONFIG_PROMOTION = "CONFIG_PROMOTION"
    val CONFIG_APP_VERSION = "CONFIG_APP_VERSION"
    val CONFIG_EMPTY_DATA_FIRST_TIME = "CONFIG_EMPTY_DATA_FIRST_TIME"
    val CONFIG_IS_ACCEPT_REMOVE_ADS = "CONFIG_IS_ACCEPT_REMOVE_ADS"
    val CONFIG_PURCHASED = "CONFIG_PURCHASED"
    val CONFIG_UPDATE_URL = "CONFIG_UPDATE_URL"
    val CONFIG_UPDATE_VERSION_CODE = "CONFIG_UPDATE_VERSION_CODE"
    val CONFIG_PASSWORD = "CONFIG_PASSWORD"
    val CONFIG_AUTH = "CONFIG_AUTH"
    val CONFIG_SUBSCRIPTION_ID = "CONFIG_SUBSCRIPTION_ID"
    val CONFIG_SUBSCRIPTION_DETAIL = "CONFIG_SUBSCRIPTION_DETAIL"
    val CONFIG_USERNAME = "CONFIG_USERNAME"
    val CONFIG_IS_FIRST_TIME = "CONFIG_IS_FIRST_TIME"
    val CONFIG_PASS_REVIEW_DATE = "CONFIG_PASS_REVIEW_DATE"
    val CONFIG_END_COUNTDOWN = "CONFIG_END_COUNTDOWN"




    /**
     * Event names use lower snake_case. EVENT_SIRI_BOT holds the same string "siri_bot" as
     * FC_SIRI_BOT, so a string comparison alone cannot tell the two apart.
     */
    val EVENT_LOGIN_FAIL = "login_fail"
    val EVENT_LOGIN_SUCCESS = "login_success"
    val EVENT_LOGIN_RENEWAL_SUCCESS ="login_renewal_success"
    val EVENT_LOGIN_RENEWAL_FAIL="login_renewal_fail"
    val EVENT_SIRI_BOT = "siri_bot"

    /**
     * Both library values are equal to their own constant names.
     */
    val LIBRARY_BOOKMARK = "LIBRARY_BOOKMARK"
    val LIBRARY_HISTORY = "LIBRARY_HISTORY"

    /**
     * ALL_ADS is 3, which is FULL_ADS plus VIDEO_ADS (1 + 2) and also 1 or 2 bitwise. FULL_ADS_T1
     * shares the value 1 with FULL_ADS, and FULL_ADS_T2 shares 2 with VIDEO_ADS. An int alone
     * therefore does not say which constant of a pair was meant; only the code comparing it
     * decides.
     */
    val ALL_ADS = 3
    val FULL_ADS_T1 = 1
    val FULL_ADS_T2 = 2
    val FULL_ADS = 1
    val VIDEO_ADS = 2

    /**
     * These network names, like PROMOTION and RATING below, are upper-case strings equal to their
     * own constant names.
     */
    val FACEBOOK = "FACEBOOK"
    val ADMOD = "ADMOD"
    val APPLOVIN = "APPLOVIN"
    val CHARTBOOST = "CHARTBOOST"
    val UNITY = "UNITY"
    val PROMOTION = "PROMOTION"
    val RATING = "RATING"
    val REALM_VERSION = 1L
    val KEY = "REPLACE_WITH_KEY"
    val IV = "REPLACE_WITH_IV_"
    /**
     * Every FC_ constant has a CONFIG_ partner with the same suffix, and its value is that suffix
     * in lower case. For example, FC_WAITING_TIME is "waiting_time", beside CONFIG_WAITING_TIME.
     */
    val FC_ADS_RATE_APPEARS = "ads_rate_appears"
    val FC_FULL_ADS_LIST = "full_ads_list"  // danh sách quảng cáo full (fullads)
    val FC_VIDEO_ADS_LIST = "video_ads_list"
    val FC_FULL_ADS_RATE_LIST = "full_ads_rate_list"  // mảng rate của quảng cáo full (fullads)
    val FC_FULL_ADS_LIST_2 = "full_ads_list_2"
    val FC_FULL_ADS_RATE_LIST_2 = "full_ads_rate_list_2"
    val FC_VIDEO_ADS_RATE_LIST = "video_ads_rate_list"
    val FC_LANG_NAME = "lang_name"   // Tên ngôn ngữ
    val FC_LANG_CODE = "lang_code"     // Mã ngôn ngữ
    val FC_VIDEO_ADS_RATE_APPEARS = "video_ads_rate_appears"
    /**
     * CONFIG_COUNT_CHAPTERS sits among the FC_ keys but follows the CONFIG_ form: its value equals
     * its name, and this object has no FC_ partner for it.
     */
    val CONFIG_COUNT_CHAPTERS = "CONFIG_COUNT_CHAPTERS"   // số chapter đã xem
    val FC_PASSWORD = "password"
    val FC_CROSS_PROMOTION_RATE = "cross_promotion_rate"
    val FC_USERNAME = "username"
    val FC_IS_USING_BANNER_ADMOB = "is_using_banner_admob"
    val FC_APP_VERSION = "app_version"
    val FC_USE_CAPTCHA = "use_captcha"
    val FC_TIME_DISPLAY_BANNER = "time_display_banner"
    val FC_PERIOD_TIME_PLAY_TO_DISPLAY_BANNER = "period_time_play_to_display_banner"
    val FC_SEARCH_SUGGEST = "search_suggest"
    val FC_SIRI_BOT = "siri_bot"
    val FC_PERCENT_COUNT_SIRI = "percent_count_siri"
    val FC_UPDATE_URL = "update_url"
    val FC_UPDATE_VERSION_CODE = "update_version_code"
    val FC_IS_ENABLE_IAP = "is_enable_iap"
    val FC_IS_ONLY_SUB = "is_only_sub"
    val FC_IS_SHOW_HOME = "is_show_home"
    val FC_IS_ACCEPT_REMOVE_ADS = "is_accept_remove_ads"
    val FC_IS_CHPLAY = "is_chplay"
    val FC_NUM_FINISH_EPISODE_TO_SHOW_ADS = "num_finish_episode_to_show_ads"
    val FC_IS_USING_DEFAULT_DATA = "is_using_default_data"
    val FC_DEFAULT_DATA = "default_data"
    val FC_MIN_DEFAULT_SHOW = "min_default_show"
    val FC_IS_ONLY_SHOW_DEFAULT_IMAGE = "is_only_show_default_image"
    val FC_NUM_FREE_CHAPTERS = "num_free_chapters"
    val FC_SUBS_FREE_TYPE = "subs_free_type"
    val FC_WAITING_TIME = "waiting_time"

    val FC_IS_ADD_DEFAULT_MANGA_TO_TOP = "is_add_default_manga_to_top"
    val FC_POPUP_BUY_REMOVE_ADS_RATE_APPEARS = "popup_buy_remove_ads_rate_appears"
    val FC_IS_SHOW_BANNER = "is_show_banner"
    val FC_WHAT_NEWS = "what_news"
    val FC_EMPTY_DATA_FIRST_TIME = "empty_data_first_time"
    val FC_SUBSCRIPTION_ID = "subscription_id"
    val FC_PASS_REVIEW_DATE = "pass_review_date"
}
