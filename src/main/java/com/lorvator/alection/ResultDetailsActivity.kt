/*
 * Shows one party's result details: three pictures, the vote counts, a hand image that a wave
 * animation fills to the party's probability, and a button that opens ChatActivity for this party.
 * The fields start with sample values, and onCreate overwrites them when the Intent carries a
 * PartyRData.
 */
package com.lorvator.alection

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.TextView

import com.race604.drawable.wave.WaveDrawable
import com.squareup.picasso.Picasso
import com.lorvator.alection.MyData.ContractClass
import com.lorvator.alection.MyData.PartyRData

import kotlinx.android.synthetic.main.activity_result_details.*

class ResultDetailsActivity : AppCompatActivity() {
    // Inialiaze Vars
    private var partyCode = "17"
    private var lDVotes = "250"
    private var lWVotes = "123"
    private var tVotes = "21"
    // Probability in percent; sets both the wave level and the percent label.
    private var pProb = 25.50f
    private var pTitle = "PTI"
    // Comma-separated picture links; setAllImages needs at least three entries.
    private var partyImages =
        "http:\\/\\/partyapp.example\\/alection\\/images\\/17\\/p1.jpg,http:\\/\\/partyapp.example\\/alection\\/images\\/17\\/p2.jpg,http:\\/\\/partyapp.example\\/alection\\/images\\/17\\/p3.jpg"

    // Splits on commas and loads the first three links into img1, img2 and img3. Fewer than three
    // entries throws IndexOutOfBoundsException, and extra entries are ignored.
    private fun setAllImages(mImages: String) {
        val myImagesArray = mImages.split(",")
        setImageFromLink(myImagesArray[0], img1)
        setImageFromLink(myImagesArray[1], img2)
        setImageFromLink(myImagesArray[2], img3)
    }

    private fun setImageFromLink(imglink: String, imgView: ImageView) {
        val myPicasso = Picasso.with(this)
        // The placeholder shows until Picasso finishes loading the picture.
        myPicasso.load(imglink)
            .placeholder(R.drawable.img_placeholder)
            .into(imgView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result_details)

        if (intent.hasExtra(ContractClass.PartyObjectIntent)) {
            val partyObject = intent.getParcelableExtra<PartyRData>(ContractClass.PartyObjectIntent)
            partyCode = partyObject.partyCode
            pProb = partyObject.partyProb
            tVotes = partyObject.partyVotes.toString()
            lDVotes = partyObject.lastDayVotes
            lWVotes = partyObject.lastWeekVotes
            partyImages = partyObject.imagesLink
            pTitle = partyObject.partyName
        }
        setAllImages(partyImages)
        // ------------------------------Initaliaze Hand WAVE----------------------------------------
        //Initializing Wave to make an animation
        val mWaveDrawable = WaveDrawable(this, R.drawable.hand1)
        findViewById<ImageView>(R.id.mHandLoading).setImageDrawable(mWaveDrawable)
        // Drawable levels run from 0 to 10000, so percent times 100 sets the fill: 25.50 is cut to
        // 25, giving level 2500, a quarter-filled hand.
        mWaveDrawable.level = pProb.toInt() * 100
        mWaveDrawable.setWaveLength(400)
        mWaveDrawable.setWaveAmplitude(25)
        mWaveDrawable.setWaveSpeed(8)

        // Prepare de U.I. with Party Information
        findViewById<TextView>(R.id.mPercentHand).text = "$pProb%"
        tv_totalM.text = tVotes
        tv_lastDM.text = lDVotes
        tv_lastWM.text = lWVotes
        tv_partyTitle.text = pTitle

        btnComments.setOnClickListener {
            val mainIntent = Intent(this, ChatActivity::class.java)
            // ChatActivity gets the party code and name under these two keys.
            mainIntent.putExtra("myPcode", partyCode)
            mainIntent.putExtra("myPname", pTitle)
            startActivity(mainIntent)
        }
    }

}
