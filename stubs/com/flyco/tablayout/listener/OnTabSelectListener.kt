// Stand-in for FlycoTabLayout's OnTabSelectListener (served only as an androidx port).
package com.flyco.tablayout.listener

interface OnTabSelectListener {
    fun onTabSelect(position: Int)
    fun onTabReselect(position: Int)
}
