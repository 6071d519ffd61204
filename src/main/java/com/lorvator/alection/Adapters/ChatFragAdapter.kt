/*
 * Backs a two-page pager. Page 0 is the live chat fragment and page 1 the active-users fragment,
 * and each page has a matching tab title.
 */
package com.lorvator.alection.Adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.lorvator.alection.ActiveUsersFragment
import com.lorvator.alection.ChatFragment

class ChatFragAdapter(f: FragmentManager): FragmentStatePagerAdapter(f){

    override fun getCount(): Int {
        return 2
    }

    override fun getItem(position: Int): Fragment{
        return when(position){
            0 -> ChatFragment()
            1 -> ActiveUsersFragment()
            else -> {
                return ActiveUsersFragment()
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when(position){
            0 -> "Live Chat"
            1 -> "Online Users"
            else -> {
                return "Not Found"
            }
        }
    }
}
