/*
 * Marker view type for the captcha screen, adding nothing to BaseActivityView.
 */
package com.valdelix.animevenger.ui.view.captcha_verify.view

import com.valdelix.animevenger.ui.base.BaseActivityView

interface CaptchaVerifyView : BaseActivityView
