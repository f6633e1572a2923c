/*
 * Empty implementation of the captcha verify interactor, with no behaviour.
 */
package com.valdelix.animevenger.ui.view.captcha_verify.interactor

class CaptchaVerifyInteractorImpl: CaptchaVerifyInteractor
