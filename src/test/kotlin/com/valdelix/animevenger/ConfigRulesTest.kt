/*
 * Checks the rules the config store applies when values are read back, and how DataUtil and
 * EncryptUtil act on them. Each test uses a store that AppTest empties afterwards.
 */
package com.valdelix.animevenger

import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.util.DataUtil
import com.valdelix.animevenger.util.EncryptUtil
import com.valdelix.animevenger.util.ModelUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ConfigRulesTest : AppTest() {
    private val config = ModelUtil.configModel

    @Test
    fun configValuesParseAsNumbersListsAndFlags() {
        cfg("N", "7"); cfg("BAD", "seven"); cfg("T", "TRUE"); cfg("Y", "yes")
        cfg("INTS", " 2, x,3 "); cfg("STRS", "ADMOD, ,UNITY ")
        assertEquals(7, config.getIntegerConfig("N"))
        // A value that does not parse gives 0, while a missing key gives -1, so callers can tell
        // the two apart.
        assertEquals(0, config.getIntegerConfig("BAD"))
        assertEquals(-1, config.getIntegerConfig("MISSING"))
        assertEquals(-1L, config.getLongConfig("MISSING"))
        assertTrue(config.getBooleanConfig("T"))
        // TRUE reads as true but yes does not, and a missing key reads false.
        assertFalse(config.getBooleanConfig("Y"))
        assertFalse(config.getBooleanConfig("MISSING"))
        // Integer lists trim spaces and drop entries that do not parse. String lists trim but keep
        // empty entries.
        assertEquals(listOf(2, 3), config.getListIntConfig("INTS"))
        assertEquals(listOf("ADMOD", "", "UNITY"), config.getListStringConfig("STRS"))
        assertEquals(emptyList<Int>(), config.getListIntConfig("MISSING"))
        assertEquals("", config.getStringConfig("MISSING"))
    }

    @Test
    fun defaultDataShowsWhileInReviewOrUntilEnoughSearches() {
        cfg(AppConstant.CONFIG_IS_USING_DEFAULT_DATA, "false")
        cfg(AppConstant.CONFIG_PASS_REVIEW_DATE, "01-01-2999")
        // A review date that has not passed yet shows the default data even with the default-data
        // flag off.
        assertTrue(DataUtil.isShowDefaultData())
        cfg(AppConstant.CONFIG_PASS_REVIEW_DATE, "01-01-2019")
        assertFalse(DataUtil.isShowDefaultData())
        // with no review date the real catalogue shows
        config.delete("key", AppConstant.CONFIG_PASS_REVIEW_DATE)
        assertFalse(DataUtil.isShowDefaultData())

        cfg(AppConstant.CONFIG_IS_USING_DEFAULT_DATA, "true")
        cfg(AppConstant.CONFIG_SIRI_BOT, "5")
        // With the flag on, default data shows while the count is at most the limit: 5 of 5 shows
        // it, 6 of 5 does not.
        cfg(AppConstant.CONFIG_COUNT_SIRI_BOT, "5")
        assertTrue(DataUtil.isShowDefaultData())
        cfg(AppConstant.CONFIG_COUNT_SIRI_BOT, "6")
        assertFalse(DataUtil.isShowDefaultData())

        // a subscriber of a subscription-only app always sees the real catalogue
        cfg(AppConstant.CONFIG_COUNT_SIRI_BOT, "0")
        cfg(AppConstant.CONFIG_IS_ONLY_SUB, "true")
        // Any stored remove-ads value, here an empty JSON object, counts as a subscription once
        // the only-sub flag is on.
        cfg(AppConstant.CONFIG_REMOVE_ADS, "{}")
        assertFalse(DataUtil.isShowDefaultData())
    }

    @Test
    fun encryptionRoundTripsThroughUpperCaseHex() {
        val hex = EncryptUtil.encryptAES("session:42")!!
        // Ten characters encrypt to 20 upper-case hex digits. Inputs differing in one character
        // give different output.
        assertTrue(hex.matches(Regex("[0-9A-F]{20}")))
        assertEquals("session:42", EncryptUtil.decryptAES(hex))
        assertNotEquals(hex, EncryptUtil.encryptAES("session:43"))
        // Text that is not valid hex decrypts to null rather than throwing.
        assertNull(EncryptUtil.decryptAES("zz"))
    }
}
