/*
 * Shows a four-character image captcha before the main screen, or skips it when the use-captcha
 * config flag is off. The presenter is attached with a fresh interactor before that choice. Both
 * paths go through startApp. In the captcha path, initView reveals the captcha group, hides the
 * logo and wires three buttons: refresh draws a new code, OK checks the input and exit closes the
 * screen.
 */
package com.valdelix.animevenger.ui.view.captcha_verify.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.valdelix.animevenger.R
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.ui.base.BaseActivity
import com.valdelix.animevenger.ui.view.captcha_verify.interactor.CaptchaVerifyInteractorImpl
import com.valdelix.animevenger.ui.view.captcha_verify.presenter.CaptchaVerifyPresenterImpl
import com.valdelix.animevenger.ui.view.main.view.MainActivity
import com.valdelix.animevenger.util.ModelUtil

import test.jinesh.captchaimageviewlib.CaptchaImageView

class CaptchaVerifyActivity : BaseActivity(), CaptchaVerifyView {
    private var presenter: CaptchaVerifyPresenterImpl = CaptchaVerifyPresenterImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_captcha_verify)
        presenter.attach(this, CaptchaVerifyInteractorImpl())
        // Skip the captcha screen when it is turned off in the config
        if (!ModelUtil.configModel.getBooleanConfig(AppConstant.CONFIG_USE_CAPTCHA)) {
            startApp()
        } else {
            initView()
        }

    }

    override fun initView() {
        findViewById<LinearLayout>(R.id.gr_captcha).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.gr_logo).visibility = View.GONE
        findViewById<CaptchaImageView>(R.id.img_captcha).setCaptchaLength(4)
        findViewById<ImageView>(R.id.img_gen).setOnClickListener {
            findViewById<CaptchaImageView>(R.id.img_captcha).regenerate()
        }
        findViewById<Button>(R.id.btn_ok).setOnClickListener {
            // The typed text must match the code currently drawn exactly, including case, so an
            // answer to a code replaced by refresh fails; on a mismatch the screen simply stays
            // open.
            if (findViewById<CaptchaImageView>(R.id.img_captcha).captchaCode == findViewById<EditText>(R.id.txt_input).text.toString()) {
                startApp()
            }
        }
        findViewById<Button>(R.id.btn_exit).setOnClickListener {
            finish()
        }
    }

    private fun startApp() {
        startActivity(Intent(applicationContext, MainActivity::class.java))
        // Finishing takes this screen off the back stack, so pressing Back from the main screen
        // does not return here.
        finish()
    }
}
