/*
 * Interaction layer for the search screen; it adds no operations.
 */
package com.valdelix.animevenger.ui.view.search.interactor

import com.valdelix.animevenger.ui.base.BaseInteractor

interface SearchInteractor : BaseInteractor
