/*
 * Lets the navigation menu report a picked item id to the hosting activity.
 */
package com.cyleto.russiantool.core.home

interface HomeNavListener {

    /**
     * 点击侧边栏
     */
    fun onMenuSelected(menuId: Int?)

}
