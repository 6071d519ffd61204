/*
 * Shows one party's details taken from the launching Intent: a header picture loaded with Picasso,
 * a collapsing toolbar titled and tinted by the party's short name, and a list filled by
 * PDLVAdapter. onCreate first stores a placeholder PartyData in myData and replaces it only when
 * the Intent carries a party. The options menu therefore always has a myData to read. The menu's
 * one handled item opens the party's link in another app.
 */
package com.lorvator.alection

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView

import com.squareup.picasso.Picasso
import com.lorvator.alection.Adapters.PDLVAdapter
import com.lorvator.alection.MyData.ContractClass
import com.lorvator.alection.MyData.MemberData
import com.lorvator.alection.MyData.PartyData

import kotlinx.android.synthetic.main.activity_party_details.*

class PartyDetailsActivity : AppCompatActivity() {
    // Set in onCreate before any menu callback reads it; holds placeholder values when the Intent
    // brought no party.
    lateinit var myData: PartyData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_party_details)

        //initiate empty data
        val memberData = MemberData("", "", "", "", "", "", "", "")
        // Placeholder used when the Intent has no PartyData extra, so the web-link menu item still
        // finds an initialised myData with a link to parse.
        myData = PartyData(
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            memberData,
            "",
            "https://google.com.pk",
            "",
            "",
            1
        )


        if (intent.hasExtra(ContractClass.PartyDataIntent)) {
            // The parcel replaces the placeholder; the picture, toolbar and list below are filled
            // only on this path, so without the extra the screen stays empty.
            myData = intent.getParcelableExtra<PartyData>(ContractClass.PartyDataIntent)

            val picasso = Picasso.with(this)
            picasso.load(myData.partyPic)
                .into(findViewById<ImageView>(R.id.collapsePartyPic))

            // Toolbar set-up runs only on API 21 and up; on older devices no support action bar is
            // set and the collapsing title and colour stay unset.
            if (Build.VERSION.SDK_INT >= 21) {
                //Adding Toolbar
                setSupportActionBar(findViewById(R.id.mToolbar))
                this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                this.supportActionBar!!.setDisplayShowHomeEnabled(true)

                //Adding Text to toolbar
                mCollapsingToolbarLayout.title = myData.short_name
                // A transparent expanded title hides the text while the header is expanded; it
                // shows once the toolbar collapses.
                mCollapsingToolbarLayout.setExpandedTitleColor(
                    ContextCompat.getColor(
                        this,
                        R.color.transparent
                    )
                )
                // The scrim colour is picked by an exact, case-sensitive match on short_name:
                // "PTI" picks pti_color, while "pti" falls to else and gets the black colour
                // resource.
                when (myData.short_name) {
                    "ANP" ->
                        mCollapsingToolbarLayout.contentScrim =
                            ContextCompat.getDrawable(this, R.drawable.anp_color)
                    "JIP" ->
                        mCollapsingToolbarLayout.contentScrim =
                            ContextCompat.getDrawable(this, R.drawable.jip_color)
                    "JUI" ->
                        mCollapsingToolbarLayout.contentScrim =
                            ContextCompat.getDrawable(this, R.drawable.jui_color)
                    "MQM" ->
                        mCollapsingToolbarLayout.contentScrim =
                            ContextCompat.getDrawable(this, R.drawable.mqm_color)
                    "PAT" ->
                        mCollapsingToolbarLayout.contentScrim =
                            ContextCompat.getDrawable(this, R.drawable.pat_color)
                    "PPP" ->
                        mCollapsingToolbarLayout.contentScrim =
                            ContextCompat.getDrawable(this, R.drawable.ppp_color)
                    "PSP" ->
                        mCollapsingToolbarLayout.contentScrim =
                            ContextCompat.getDrawable(this, R.drawable.psp_color)
                    "PTI" ->
                        mCollapsingToolbarLayout.contentScrim =
                            ContextCompat.getDrawable(this, R.drawable.pti_color)
                    "TLP" ->
                        mCollapsingToolbarLayout.contentScrim =
                            ContextCompat.getDrawable(this, R.drawable.tlp_color)
                    "PML-N" ->
                        mCollapsingToolbarLayout.contentScrim =
                            ContextCompat.getDrawable(this, R.drawable.pmln_color)
                    else ->
                        mCollapsingToolbarLayout.contentScrim =
                            ContextCompat.getDrawable(this, R.color.colorBlack)
                }
            }
            // The list adapter is built from the received party only.
            lv_partyDetails.adapter = PDLVAdapter(myData)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.pd_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // item!! throws if the framework passes a null item.
        return when (item!!.itemId) {
            R.id.webLink -> {
                // Uses partyLink from the parcel, or the placeholder's link when no party arrived;
                // ACTION_VIEW lets the system choose the app.
                val mUri = Uri.parse(myData.partyLink)
                startActivity(Intent(Intent.ACTION_VIEW, mUri))
                // This return leaves onOptionsItemSelected at once, marking the click as handled.
                return true
            }
            else -> {
                // Other items report false so normal menu handling continues.
                false
            }
        }
    }
}
