/*
 * Empty interaction layer for the search screen, holding no data access.
 */
package com.valdelix.animevenger.ui.view.search.interactor

class SearchInteractorImpl : SearchInteractor
