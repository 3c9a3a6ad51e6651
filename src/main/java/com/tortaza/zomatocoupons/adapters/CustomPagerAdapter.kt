/*
 * Supplies a two-page tab pager: position 0 is TabFragment1 titled "Latest Coupons" and position 1
 * is TabFragment2 titled "More Coupons". The page count comes from the tabCount given to the
 * constructor, and any other position gets a null fragment and an empty title.
 */
package com.tortaza.zomatocoupons.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.tortaza.zomatocoupons.fragments.TabFragment1
import com.tortaza.zomatocoupons.fragments.TabFragment2

class CustomPagerAdapter(fm: FragmentManager?, private var tabCount: Int) : FragmentStatePagerAdapter(fm) {

    /**
     * Each call builds a new fragment, and FragmentStatePagerAdapter keeps the page's saved state.
     */
    override fun getItem(position: Int): Fragment? {
        when (position) {
            0 -> return TabFragment1()
            1 -> return TabFragment2()
        }
        return null
    }

    //return the number of tabs
    override fun getCount() = tabCount

    override fun getPageTitle(position: Int): CharSequence {
        when (position) {
            0 -> return "Latest Coupons"
            1 -> return "More Coupons"
        }
        return ""
    }


}
