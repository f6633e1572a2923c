/*
 * View contract for the search activity, adding nothing to the base view.
 */
package com.valdelix.animevenger.ui.view.search.view

import com.valdelix.animevenger.ui.base.BaseActivityView

interface SearchView : BaseActivityView
