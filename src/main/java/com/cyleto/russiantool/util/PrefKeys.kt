/*
 * Central string constants used as storage keys; changing a value makes data saved under the old
 * string unreachable through these names.
 */
package com.cyleto.russiantool.util

object PrefKeys {
    val configKey = "CONFIG"
    val searchHistoryKey = "SEARCH_HISTORY"
    val updateInfoKey = "SP_COLUMN_UPDATE_INFO"
    val userInfoKey = "SP_COLUMN_USER_INFO"
    val lastLearnKey = "SP_COLUMN_LAST_LEARN"
    val textSizeKey = "SP_COLUMN_TEXT_SIZE"
    val typeFaceKey = "SP_COLUMN_TYPE_FACE"
    val collCateKey = "SP_COLUMN_COLL_CATE"
    val privacyKey = "SP_COLUMN_PRIVACY"
    val defaultSaveKey = "SP_COLUMN_DEFAULT_SAVE"
    val defaultShowKey = "SP_COLUMN_DEFAULT_SHOW_KEY"
    val fenZhuByDayKey = "SP_COLUMN_FenZhuByDay"
    val floatKey = "SP_COLUMN_FLOAT"
    val topKey = "SP_COLUMN_TOP"
    val onlineUpdateTimeKey = "ONLINE_UPDATE_TIME"

    /**
     * Unlike most keys above, these two are lowercase and lack the SP_COLUMN_ prefix.
     */
    val bannerKey = "banner"
    val splashKey = "splash"
}
