/*
 * Marker type that BasePresenter views, BaseActivityView and BaseFragmentView build on.
 */
package com.valdelix.animevenger.ui.base

interface BaseView
