/*
 * Interactor type for the captcha verify screen; it adds no members.
 */
package com.valdelix.animevenger.ui.view.captcha_verify.interactor

import com.valdelix.animevenger.ui.base.BaseInteractor

interface CaptchaVerifyInteractor: BaseInteractor
