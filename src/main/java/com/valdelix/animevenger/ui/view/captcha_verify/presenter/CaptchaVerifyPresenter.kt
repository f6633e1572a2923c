/*
 * Presenter type for the captcha verify screen, binding its view and interactor types through
 * BasePresenter, with no extra members.
 */
package com.valdelix.animevenger.ui.view.captcha_verify.presenter

import com.valdelix.animevenger.ui.base.BasePresenter
import com.valdelix.animevenger.ui.view.captcha_verify.interactor.CaptchaVerifyInteractor
import com.valdelix.animevenger.ui.view.captcha_verify.view.CaptchaVerifyView

interface CaptchaVerifyPresenter: BasePresenter<CaptchaVerifyView, CaptchaVerifyInteractor>
