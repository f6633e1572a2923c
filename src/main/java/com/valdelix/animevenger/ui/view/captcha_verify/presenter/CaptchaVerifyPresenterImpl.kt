/*
 * Captcha verify presenter that only stores its view and interactor on attach; detach and init do
 * nothing.
 */
package com.valdelix.animevenger.ui.view.captcha_verify.presenter

import com.valdelix.animevenger.ui.view.captcha_verify.interactor.CaptchaVerifyInteractor
import com.valdelix.animevenger.ui.view.captcha_verify.view.CaptchaVerifyView

class CaptchaVerifyPresenterImpl: CaptchaVerifyPresenter {
    /**
     * Reading view or interactor before attach throws, because both are lateinit.
     */
    override lateinit var view: CaptchaVerifyView
    override lateinit var interactor: CaptchaVerifyInteractor

    override fun attach(view: CaptchaVerifyView, interactor: CaptchaVerifyInteractor) {
        this.view = view
        this.interactor= interactor
    }

    override fun detach() {
    }

    override fun init() {
    }
}
