/*
 * Renders a fixed ten-row detail list for one party object. Every row inflates the same box
 * layout, and the row's position alone decides which parts are hidden and which field of the party
 * data fills it. Row 0 shows a shortened description that opens a dialog with the full text and
 * social links. Rows 1 and 2 show a member portrait loaded through Picasso, with link buttons.
 * Rows 3 to 9 each show one text field under a heading.
 */
package com.lorvator.alection.Adapters

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.lorvator.alection.MyData.PartyData
import com.lorvator.alection.R
import com.lorvator.alection.Utils.PicassoLoad

class PDLVAdapter(private val pData: PartyData) : BaseAdapter() {

    /**
     * The count is fixed at ten to match positions 0 to 9 handled in getView. It does not depend
     * on what pData contains.
     */
    override fun getCount(): Int {
        return 10
    }

    /**
     * Every position returns the same party object, because the rows are facets of one record
     * rather than separate items.
     */
    override fun getItem(position: Int): Any {
        return pData
    }


    override fun getItemId(position: Int): Long = position.toLong()


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val layoutinflater = LayoutInflater.from(parent!!.context)

        val view: View = layoutinflater.inflate(R.layout.pd_box, null)

        val sampleTV: TextView = view.findViewById(R.id.tv_sample_pDetails)
        val detailBox = view.findViewById<ConstraintLayout>(R.id.pd_detailbox)
        val innerDataTV = view.findViewById<TextView>(R.id.pd_TVinnerData)
        val imgBox = view.findViewById<ImageView>(R.id.pd_imgBox)
        val imgBox2 = view.findViewById<FrameLayout>(R.id.pd_imgBox2)
        val linkBtnz = view.findViewById<LinearLayout>(R.id.pd_LinkBtnz)
        val detailsLayout = view.findViewById<RelativeLayout>(R.id.pd_detailsLayout)
        val heading = view.findViewById<TextView>(R.id.tv_heading)

        val imgLoading = view.findViewById<ProgressBar>(R.id.memImageLoading)
        val imgError = view.findViewById<TextView>(R.id.memLoadError)

        // Each branch only hides the views it does not use. Since a new view is inflated on every
        // call, nothing set for one position carries over to another.
        when (position) {
            0 -> {
                // Only the text before the first period is shown. For example, "Founded in the
                // north. Large base." becomes "Founded in the north...  ". If there is no period,
                // the whole text is kept.
                sampleTV.text = "${pData.details.split(".")[0]}...  "
                detailBox.visibility = View.GONE

                val showMoreTv = detailsLayout.findViewById<TextView>(R.id.pd_showMoreTV)
                showMoreTv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        // The dialog shows the full details. Its negative button opens the partyTw
                        // value and its positive button the partyFb value, each parsed as given,
                        // with no scheme added.
                        val dialog = AlertDialog.Builder(parent.context)
                        dialog.setMessage(pData.details)
                        dialog.setNegativeButton("Twitter", object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                val twIntent = Intent(Intent.ACTION_VIEW, Uri.parse(pData.partyTw))
                                parent.context.startActivity(twIntent)
                            }
                        })
                        dialog.setPositiveButton("Facebook", object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                val fbIntent = Intent(Intent.ACTION_VIEW, Uri.parse(pData.partyFb))
                                parent.context.startActivity(fbIntent)
                            }
                        })
                        dialog.show()
                    }
                })
            }

            1, 2 -> {
                detailsLayout.visibility = View.GONE
                // These three are declared without values and assigned exactly once in either
                // branch below. This way the image load and both button handlers use the same
                // member's data.
                val cmanImg: String
                val cmanFb: String
                val cmanTw: String

                if (position == 1) {
                    heading.text = parent.context.getString(R.string.leaderHeading)
                    innerDataTV.text = pData.members.chairman
                    cmanImg = pData.members.cmanImg
                    cmanFb = pData.members.cmanFb
                    cmanTw = pData.members.cmanTw

                } else {
                    // Position 2 also recolours its heading, while position 1 keeps the layout's
                    // default heading colour.
                    heading.text = parent.context.getString(R.string.miaH)
                    heading.setTextColor(ContextCompat.getColor(parent.context, R.color.colorThingsTodo2))
                    innerDataTV.text = pData.members.voiceChairman
                    cmanImg = pData.members.vmanImg
                    cmanFb = pData.members.vmanFb
                    cmanTw = pData.members.vmanTw

                }

                // The placeholder shows until the image arrives. PicassoLoad receives the progress
                // bar and error text so it can update them when the load finishes or fails.
                Picasso.with(parent.context).load(cmanImg).placeholder(R.drawable.img_placeholder)
                        .into(imgBox, PicassoLoad(imgLoading, imgError))

                val fbBtn = linkBtnz.findViewById<Button>(R.id.pd_BtnFb)
                val twBtn = linkBtnz.findViewById<Button>(R.id.pd_BtnTw)

                fbBtn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Here the stored value is prefixed with an https scheme, unlike the
                        // dialog links in row 0.
                        parent.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://$cmanFb")))
                    }
                })

                twBtn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        parent.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://$cmanTw")))
                    }
                })
            }
            else -> {
                // Text-only rows hide the description, image frame and link buttons and share one
                // heading colour. The inner switch then picks the field.
                detailsLayout.visibility = View.GONE
                imgBox2.visibility = View.GONE
                linkBtnz.visibility = View.GONE
                heading.setTextColor(ContextCompat.getColor(parent.context, R.color.colorThingsTodo))
                when (position) {
                    3 -> {
                        innerDataTV.text = pData.slogan
                        heading.text = parent.context.getString(R.string.slogan)
                    }
                    4 -> {
                        innerDataTV.text = pData.ideology
                        heading.text = parent.context.getString(R.string.ideology)
                    }
                    5 -> {
                        innerDataTV.text = pData.founded
                        heading.text = parent.context.getString(R.string.founded)
                    }
                    6 -> {
                        innerDataTV.text = pData.headQ
                        heading.text = parent.context.getString(R.string.headq)
                    }
                    7 -> {
                        innerDataTV.text = pData.studentWing
                        heading.text = parent.context.getString(R.string.swing)
                    }
                    8 -> {
                        innerDataTV.text = pData.youthWing
                        heading.text = parent.context.getString(R.string.ywing)
                    }
                    9 -> {
                        innerDataTV.text = pData.womenWing
                        heading.text = parent.context.getString(R.string.wwing)
                    }
                    else -> {
                        // Positions above 9 land here and show the unknown string, while the
                        // heading keeps the text from the layout.
                        innerDataTV.text = parent.context.getString(R.string.unknown)
                    }
                }
            }
        }

        return view
    }
}
