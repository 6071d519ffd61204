/*
 * Binds a list of current users to RecyclerView rows, using the view holder type defined on the
 * active-users fragment. Each row shows the user's name and an image that Picasso loads from the
 * user's img value.
 */
package com.lorvator.alection.Adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.squareup.picasso.Picasso
import com.lorvator.alection.ActiveUsersFragment
import com.lorvator.alection.MyData.CurrentUserData
import com.lorvator.alection.R

class PagiUserAdapter(val context: Context, val mUserList: ArrayList<CurrentUserData>): RecyclerView.Adapter<ActiveUsersFragment.FireUserView>() {
    override fun getItemCount(): Int {
        return mUserList.size
    }

    override fun onBindViewHolder(holder: ActiveUsersFragment.FireUserView?, position: Int) {
        holder!!.userName.text = mUserList[position].name
        Picasso.with(context).load(mUserList[position].img).into(holder.userImg)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ActiveUsersFragment.FireUserView {
        val layoutinflater = LayoutInflater.from(parent?.context)
        // Passing parent with attachToRoot set to false gives the row the parent's layout params
        // without adding it to the parent here. The RecyclerView attaches the row itself.
        val customView = layoutinflater.inflate(R.layout.current_ausers_box, parent,false)
        return ActiveUsersFragment.FireUserView(customView)
    }
}
