/*
 * Supplies one list row per party entry. Each call inflates a new row, fills in the name, leader,
 * likes and a 1-based rank, and wires the like button to the listener passed to the constructor.
 * The button's visibility is read from shared preferences for every row, so the button disappears
 * once the stored up-vote count reaches five.
 */
package com.lorvator.alection.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.lorvator.alection.MyData.AllPartyData
import com.lorvator.alection.MyData.ContractClass
import com.lorvator.alection.R

class AllPartyAdapter(mList: ArrayList<AllPartyData>, listener: (String) -> Unit) : BaseAdapter() {

    private val mDataList = mList
    private val mClickListener = listener

    override fun getCount(): Int = mDataList.size

    override fun getItem(position: Int): Any = mDataList[position]

    override fun getItemId(position: Int): Long = 0

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val layoutInflater = LayoutInflater.from(parent!!.context)
        val view = layoutInflater.inflate(R.layout.allp_box, null)

        val tvName = view.findViewById<TextView>(R.id.allp_pName)
        val tvLeader = view.findViewById<TextView>(R.id.allp_pLeader)
        val tvLikes = view.findViewById<TextView>(R.id.allp_totalLikes)
        val btnLike = view.findViewById<ImageView>(R.id.allp_btnLike)
        val tvNum = view.findViewById<TextView>(R.id.allPNum)

        // For example, a stored count of 4 keeps the button visible, while 5 or more hides it. If
        // the key is missing, the count reads as 0.
        if (parent.context.getSharedPreferences(ContractClass.sharedPrefKey, Context.MODE_PRIVATE)
                        .getInt(ContractClass.upVoteCastedKey, 0) >= 5) {
            btnLike.visibility = View.GONE
        } else {
            btnLike.visibility = View.VISIBLE
        }
        tvName.text = mDataList[position].name
        tvLeader.text = mDataList[position].leader
        tvLikes.text = mDataList[position].likes
        // Position 0 shows "1", so the number is the row's rank rather than its index.
        tvNum.text = "${position + 1}"

        btnLike.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The listener receives the party's pId as a string. Because position is captured
                // separately for each row, each button reports its own entry.
                mClickListener(mDataList[position].pId.toString())
            }
        })
        return view
    }
}
