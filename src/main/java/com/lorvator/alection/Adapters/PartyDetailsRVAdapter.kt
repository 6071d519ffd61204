/*
 * Fills RecyclerView rows from a string array plus one separate party text, using the same box
 * layout as the list-based party details adapter. The view holder looks up its views once per
 * inflated row, and onBindViewHolder hides parts of the row according to its position.
 */
package com.lorvator.alection.Adapters

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lorvator.alection.R

class PartyDetailsRVAdapter(datalist: Array<String>, pData: String): RecyclerView.Adapter<PartyDetailsRVAdapter.PartyDetailsVHolder>() {

    /**
     * The array's size sets the item count. Its entry at position 0 is never displayed, because
     * row 0 shows partyData instead.
     */
    val mList = datalist
    val partyData = pData


    override fun getItemCount(): Int {
       return mList.size
    }

    override fun onBindViewHolder(holder: PartyDetailsVHolder?, position: Int) {

        // The layout branch and the text both come from position. A null holder is not bound.
        if (holder == null) return
        when (position) {

            0 -> {
                holder.sampleTV.text = partyData
                holder.detailBoxLayout.visibility = View.GONE
            }

            1, 2 -> {
                holder.sampleTV.visibility = View.GONE
                holder.innerDataTV.text = mList[position]
            }

            in 3..15 -> {
                holder.sampleTV.visibility = View.GONE
                holder.imgBox.visibility = View.GONE
                holder.linkBtnz.visibility = View.GONE
                holder.innerDataTV.text = mList[position]
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): PartyDetailsVHolder {
        val layoutInflater = LayoutInflater.from(parent!!.context)
        val v = layoutInflater.inflate(R.layout.pd_box, null)

        return PartyDetailsVHolder(v)
    }

    /**
     * Looks up each child view once when the row is created, so binding only has to set text and
     * visibility.
     */
    class PartyDetailsVHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val sampleTV = itemView.findViewById<TextView>(R.id.tv_sample_pDetails)
        val detailBoxLayout = itemView.findViewById<ConstraintLayout>(R.id.pd_detailbox)
        val innerDataTV = itemView.findViewById<TextView>(R.id.pd_TVinnerData)
        val imgBox = itemView.findViewById<ImageView>(R.id.pd_imgBox)
        val linkBtnz = itemView.findViewById<LinearLayout>(R.id.pd_LinkBtnz)
    }
}
