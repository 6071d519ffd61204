/*
 * Binds each PartyData in the list to a party_card row showing the names, the chairman and a
 * picture loaded by Picasso, whose loading and error views are handed to PicassoLoad. Tapping a
 * row sends its image view and position to the listener supplied by the caller. The vote button
 * opens a confirmation dialog that passes the row's partyCode and the current user to
 * PartyUtils.addVote. The button is hidden when the vote-casted flag in the shared preferences is
 * true. The adapter keeps the caller's list by reference, so changes the caller makes to it show
 * up after the adapter is notified.
 */
package com.lorvator.alection.Adapters

import android.content.Context
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.lorvator.alection.MyData.ContractClass
import com.lorvator.alection.MyData.FUserData
import com.lorvator.alection.MyData.PartyData
import com.lorvator.alection.R
import com.lorvator.alection.Utils.PartyUtils
import com.lorvator.alection.Utils.PicassoLoad

/**
 * context is used for Picasso, the shared preferences, the dialog and PartyUtils, and fUserData is
 * the user whose vote the dialog records.
 */
class PartyRVAdapter(con: Context, partyList: ArrayList<PartyData>, fUserData: FUserData, listener: (ImageView, Int) -> Unit) : RecyclerView.Adapter<PartyRVAdapter.PartyViewHolder>() {

    private val mPartyList = partyList
    private val context = con
    private val mClickListener = listener
    private val currentUser = fUserData

    override fun getItemCount(): Int {
        return mPartyList.size
    }

    override fun onBindViewHolder(holder: PartyViewHolder, position: Int) {
        holder.fullName.text = mPartyList[position].full_name
        holder.shortName.text = mPartyList[position].short_name
        holder.chairman.text = mPartyList[position].members.chairman
        holder.fullName.text = mPartyList[position].full_name
        // Uses the application context, so the load is not tied to the Activity. PicassoLoad
        // receives this row's progress bar and error text.
        Picasso.with(context.applicationContext).load(mPartyList[position].partyPic)
            .into(holder.picHolder, PicassoLoad(holder.picLoading, holder.picError))
        holder.itemView.setOnClickListener {
            // position is the value captured when the row was bound, not re-read at the time of
            // the click.
            mClickListener(holder.picHolder, position)
        }

        // The preferences are read on every bind, so a flag written elsewhere affects the rows
        // bound after the write.
        val sharedPref = context.getSharedPreferences(ContractClass.sharedPrefKey, Context.MODE_PRIVATE)
        //Remove the Vote button once the vote has been casted
        if(sharedPref.getBoolean(ContractClass.voteCastedKey, false)){
            holder.voteBtn.visibility=View.GONE
        }

        holder.voteBtn.setOnClickListener {
            // ContextThemeWrapper applies MyAlertDialogTheme to the dialog without changing the
            // theme of the adapter's context.
            val builder = AlertDialog.Builder(
                ContextThemeWrapper(context, R.style.MyAlertDialogTheme)
            )
            // The vote_msg layout shows the full party name, so the user can see which party the
            // vote goes to.
            val dialogView = LayoutInflater.from(context).inflate(R.layout.vote_msg, null)
            dialogView.findViewById<TextView>(R.id.partyNameDialog).text =
                mPartyList[position].full_name
            builder.setView(dialogView)
            // "Yes & Share" records the vote for this row's partyCode and currentUser, then calls
            // shareAppLink. "Yes" below records the same vote without sharing.
            builder.setPositiveButton(
                "Yes & Share"
            ) { _, _ ->
                PartyUtils().addVote(
                    context,
                    mPartyList[position].partyCode,
                    currentUser,
                    this
                )
                PartyUtils().shareAppLink(context)
            }
            // The negative slot is used as a second "Yes", so every button casts a vote. Leaving
            // the dialog without pressing a button casts none.
            builder.setNegativeButton(
                "Yes"
            ) { _, _ ->
                PartyUtils()
                    .addVote(
                        context,
                        mPartyList[position].partyCode,
                        currentUser,
                        this
                    )
            }
            builder.show()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): PartyViewHolder {
        // parent is asserted non-null. The view is inflated without a parent.
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.party_card, null)
        return PartyViewHolder(
            view
        )
    }

    /**
     * Looks up each child view once per row. A missing id in party_card throws at construction
     * because of the !!.
     */
    class PartyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val fullName = itemView.findViewById<TextView>(R.id.tv_fullName)!!
        val shortName = itemView.findViewById<TextView>(R.id.tv_shortname)!!
        val chairman = itemView.findViewById<TextView>(R.id.tv_chairman)!!
        val picHolder = itemView.findViewById<ImageView>(R.id.newPartyPic)!!
        val voteBtn = itemView.findViewById<Button>(R.id.btnVote)!!
        val picLoading = itemView.findViewById<ProgressBar>(R.id.picLoad)!!
        val picError = itemView.findViewById<TextView>(R.id.errorText)!!
    }
}
