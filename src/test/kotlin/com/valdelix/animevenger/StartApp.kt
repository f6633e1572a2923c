package com.valdelix.animevenger

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Starts the app from its launcher under Robolectric, with the API stand-in, and shows where it settles.
 *  Not matched by Surefire's includes: runs only when asked for (-Dtest=StartApp). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val activity = Host.launch()
        println("screen: " + activity.javaClass.simpleName)
        Host.texts(activity).forEach { println("  text: $it") }
        println("screenshot: " + Host.screenshot(activity, "target/app.png"))
    }
}
