/*
 * Marker type bounding BasePresenter's interactor parameter; it declares no members.
 */
package com.valdelix.animevenger.ui.base

interface BaseInteractor
