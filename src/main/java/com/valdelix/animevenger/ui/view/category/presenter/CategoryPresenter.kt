/*
 * Ties the category view to its interactor through the shared attach, init and detach presenter
 * contract.
 */
package com.valdelix.animevenger.ui.view.category.presenter

import com.valdelix.animevenger.ui.base.BasePresenter
import com.valdelix.animevenger.ui.view.category.interactor.CategoryInteractor
import com.valdelix.animevenger.ui.view.category.view.CategoryView

interface CategoryPresenter : BasePresenter<CategoryView, CategoryInteractor>
