package com.valdelix.animevenger

import android.widget.Button
import android.widget.EditText
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Config
import com.valdelix.animevenger.ui.view.captcha_verify.view.CaptchaVerifyActivity
import com.valdelix.animevenger.ui.view.main.view.MainActivity
import com.valdelix.animevenger.util.ModelUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import test.jinesh.captchaimageviewlib.CaptchaImageView

@RunWith(RobolectricTestRunner::class)
class StartUpTest {
    @Test
    fun theRightCaptchaOpensTheMainScreenWhichDownloadsTheCatalogue() {
        val captcha = Host.launch()
        assertTrue(captcha is CaptchaVerifyActivity)
        val code = captcha.findViewById<CaptchaImageView>(R.id.img_captcha).captchaCode
        captcha.findViewById<EditText>(R.id.txt_input).setText(code)
        captcha.findViewById<Button>(R.id.btn_ok).performClick()
        val main = Host.startNext()!!
        assertTrue(main is MainActivity)
        Host.runUntil(20000) { ModelUtil.animeModel.count() > 0 && main.findViewById<android.view.View>(R.id.viewLayout).isShown }
        println(ModelUtil.configModel.getAll().joinToString("\n") { it.key + "=" + it.value })
        println("animes " + ModelUtil.animeModel.count() + " " + Host.texts(main))
        Host.screenshot(main, "target/home.png")
    }
}
