package com.valdelix.animevenger

import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each test starts the app new: the store that outlives a test is emptied after it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @After
    fun resetStore() = Host.reset()
}
