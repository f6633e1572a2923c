package com.valdelix.animevenger

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import kotlin.system.exitProcess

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

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
