/*
 * Shows vote results with one row per PartyRData: name, picture, a progress bar and a whole-number
 * percentage of the total vote count passed in, plus the vote count under a bold label. Tapping a
 * row passes the party and its truncated percentage to the caller's listener.
 */
package com.lorvator.alection.Adapters

import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.squareup.picasso.Picasso
import com.lorvator.alection.MyData.PartyRData
import com.lorvator.alection.R
import de.hdodenhof.circleimageview.CircleImageView

class ResultRVAdapter(
    mList: ArrayList<PartyRData>,
    sum: Int,
    listener: (PartyRData, Int) -> Unit
) : RecyclerView.Adapter<ResultRVAdapter.ResultsVHolder>() {

    private val resultList = mList
    /**
     * This is the total vote count used as the denominator for every row's percentage.
     */
    private val tVotes = sum
    private val mClickListener = listener

    /**
     * Integer division runs before the conversion to Float, so the fraction is dropped: 1 vote out
     * of 3 gives 100/3 = 33, then 33.0f.
     */
    private fun getPercentage(t: Int, sum: Int): Float {
        return ((t * 100) / sum).toFloat()
    }

    override fun getItemCount(): Int {
        return resultList.size
    }

    override fun onBindViewHolder(holder: ResultsVHolder?, position: Int) {
        holder!!.partyName.text = resultList[position].partyName
        Picasso.with(holder.itemView.context).load(resultList[position].partyImg)
            .into(holder.partyPic)
        val percentage = getPercentage(resultList[position].partyVotes, tVotes)
        holder.partyProgress.progress = percentage
        // The Float prints as "33.0". Splitting on "." keeps "33", which gives "33%".
        val percentText = "${percentage.toString().split(".")[0]}%"
        holder.partyPercent.text = percentText
        val votesText = resultList[position].partyVotes.toString()
        // Html.fromHtml makes only the "Votes" label bold, not the number after it.
        holder.partyVotes.text = Html.fromHtml("<b>Votes</b> $votesText")
        holder.itemView.setOnClickListener {
            mClickListener(
                resultList[position], getPercentage(
                    resultList[position].partyVotes, tVotes
                ).toInt()
            )
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ResultsVHolder {
        // Passing parent with attachToRoot false applies the parent's layout params without adding
        // the view to it.
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.result_box, parent, false)
        return ResultsVHolder(view)
    }

    class ResultsVHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val partyName = itemView.findViewById<TextView>(R.id.resultPartyName)!!
        val partyProgress = itemView.findViewById<RoundCornerProgressBar>(R.id.resultPartyProgress)!!
        val partyPic = itemView.findViewById<CircleImageView>(R.id.resultPartyPic)!!
        val partyVotes = itemView.findViewById<TextView>(R.id.resultPercent)!!
        val partyPercent = itemView.findViewById<TextView>(R.id.resultPercent2)!!
    }
}
