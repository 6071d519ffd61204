/*
 * Shows the users stored under one party code in the Firebase realtime database in a RecyclerView,
 * and grows the list by ten with each swipe-to-refresh. onAttach keeps the context, and
 * onCreateView then wires the views, takes the party code from the host ChatActivity, binds the
 * shared mUserList to the adapter and starts the first load. Each loadUser call attaches a child
 * listener to the last pageno*10 users and appends every child it reports to mUserList. A refresh
 * raises pageno and empties the list before reloading, so the wider window re-delivers every user
 * from the start. onDestroyView detaches the listener that is still active.
 */
package com.lorvator.alection

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.lorvator.alection.Adapters.PagiUserAdapter
import com.lorvator.alection.MyData.ContractClass
import com.lorvator.alection.MyData.CurrentUserData

class ActiveUsersFragment : Fragment() {

    private lateinit var mAdapter: PagiUserAdapter
    private lateinit var mUserList : ArrayList<CurrentUserData>
    private lateinit var fbDBRef : DatabaseReference
    private lateinit var mRecyclerView : RecyclerView
    private lateinit var uContext : Context
    private lateinit var swiper : SwipeRefreshLayout

    /**
     * Placeholder that onCreateView replaces with the host activity's party code before the first
     * query runs.
     */
    private var partyCode = "17"
    /**
     * Page counter that sets the window size: after two refreshes pageno is 3 and the query asks
     * for the last 30 users.
     */
    private var pageno = 1
    /**
     * Query that currently owns userListener; it stays null until the first load, so the removal
     * calls can skip safely before then.
     */
    private var userQuery: Query? = null
    private lateinit var userListener: ChildEventListener


    private fun loadUser() {
        // limitToLast on the default key order keeps the newest entries, so each larger window
        // still holds the users already shown.
        val query = fbDBRef.child(partyCode).child(ContractClass.firebaseUserCol).limitToLast(pageno*10)
        // The last window's listener goes first, so each user is added once.
        userQuery?.removeEventListener(userListener)
        userQuery = query
        userListener = query.addChildEventListener(object : ChildEventListener{
            override fun onCancelled(p0: DatabaseError?) {
                // Stops the spinner even when the read is refused, so a refresh does not spin
                // forever.
                swiper.isRefreshing = false
            }

            override fun onChildMoved(p0: DataSnapshot?, p1: String?) {
            }

            override fun onChildChanged(p0: DataSnapshot?, p1: String?) {
            }

            override fun onChildAdded(p0: DataSnapshot?, p1: String?) {
                val data = p0!!.getValue(CurrentUserData::class.java)
                mUserList.add(data)
                mAdapter.notifyDataSetChanged()
                // Children arrive in ascending key order, so the last position is the newest user
                // received so far.
                mRecyclerView.scrollToPosition(mUserList.size-1)
                swiper.isRefreshing = false
            }

            override fun onChildRemoved(p0: DataSnapshot?) {
            }

        })
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Stored here because onAttach runs before onCreateView, which needs the context for the
        // layout manager and adapter.
        uContext = context!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
     val mView  = inflater.inflate(R.layout.fragment_active_users, container, false)
        mRecyclerView = mView.findViewById(R.id.allUserRview)
        swiper = mView.findViewById(R.id.mSwipeIt)
        //Setup firebase database and realtime db
        fbDBRef = FirebaseDatabase.getInstance().reference

        //Get the partyCode
        partyCode = (this.activity as ChatActivity).getPartyCode()

        val lm = LinearLayoutManager(uContext)
        mRecyclerView.layoutManager = lm
        mUserList = ArrayList()

        mAdapter = PagiUserAdapter(uContext,mUserList)
        mRecyclerView.adapter  = mAdapter

        loadUser()

        swiper.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // The order matters: the counter grows first, the list is emptied next, and only
                // then does the new query replay its children into it.
                pageno++
                mUserList.clear()
                loadUser()
            }
        })
        return mView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        userQuery?.removeEventListener(userListener)
    }

    /**
     * Row holder that looks up the name and image views once per row instead of on every bind.
     */
    class FireUserView(itemView : View) : RecyclerView.ViewHolder(itemView){
        val userName : TextView = itemView.findViewById(R.id.acUserTextView)
        val userImg : ImageView = itemView.findViewById(R.id.acUserImageView)
    }
}
