/*
 * Decides from stored config entries whether default data should be shown, and parses dd-MM-yyyy
 * date strings for that check.
 */
package com.valdelix.animevenger.util

import android.annotation.SuppressLint
import com.valdelix.animevenger.config.AppConstant
import java.text.SimpleDateFormat
import java.util.Date

object DataUtil {

    fun isShowDefaultData(): Boolean {
        // Both entries must exist and be numeric: a missing one throws at !!, and a non-number
        // throws at toInt, before any other check runs.
        val maxSiriBot = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_COUNT_SIRI_BOT)?.value!!.toInt()
        val minSiriBot = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_SIRI_BOT)?.value!!.toInt()
        var result = false

        // With CONFIG_IS_ONLY_SUB on, an existing CONFIG_REMOVE_ADS entry returns false regardless
        // of the other settings.
        if (ModelUtil.configModel.getBooleanConfig(AppConstant.CONFIG_IS_ONLY_SUB)) {
            if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_REMOVE_ADS) != null) return false
        }

        if (!ModelUtil.configModel.getBooleanConfig(AppConstant.CONFIG_IS_USING_DEFAULT_DATA)) {
            val reviewData = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_PASS_REVIEW_DATE)?.value
            // True only while the stored date lies in the future; a past date gives false.
            result = stringToDate(reviewData).after(Date())
        } else {
            if (maxSiriBot <= minSiriBot) {
                result = true
            }
        }

        return result
    }

    @SuppressLint("SimpleDateFormat")
    fun stringToDate(date: String?): Date {
        val sdf = SimpleDateFormat("dd-MM-yyyy")
        return try {
            sdf.parse(date)
        } catch (e: Exception) {
            e.printStackTrace()
            Date()
        }
    }
}
