package com.lorvator.alection

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.apptracker.android.listener.AppModuleListener
import com.apptracker.android.track.AppTracker
import com.lorvator.alection.Adapters.PartyRVAdapter
import com.lorvator.alection.MyData.ContractClass
import com.lorvator.alection.MyData.FUserData
import com.lorvator.alection.MyData.PartyData
import com.lorvator.alection.Providers.PartySql
import com.lorvator.alection.Providers.UserSql
import com.lorvator.alection.Utils.PartyUtils
import com.lorvator.alection.Utils.UserUtils
import kotlinx.android.synthetic.main.activity_home.*

class HomeActivity : AppCompatActivity() {

  private var mList: ArrayList<PartyData>  =  ArrayList()
  private val partyUtils  =  PartyUtils()
  private lateinit var mReqQue: RequestQueue
  private lateinit var mSql: PartySql
  private lateinit var mUserData: FUserData
  private lateinit var mAdListener: AppModuleListener

  private fun getDataFromAPI( ) {
    tryAgainButton.visibility= View.GONE
    progBar.visibility=View.VISIBLE
    // A null body makes this a GET request. On success, each party is written to the SQL store and
    // appended to mList. The adapter is built once, after the whole array has been read.
    val jSObReq = JsonObjectRequest( ContractClass.PartyApiUrl, null, Response.Listener {
      // The response must hold a "result" array. getJSONArray throws JSONException if the key is
      // missing.
      val jSArr  =  it.getJSONArray ( "result" )
      for ( i  in 0 until jSArr.length ( ) ) {
        val partyData  =  partyUtils.fetchResultFromObject (  jSArr.getJSONObject ( i ) )
        //inserting party data in SQL DB
        partyUtils.addDataInDb ( mSql, partyUtils.createPartySqlData ( partyData ), partyUtils.createMemSqlData ( partyData ) )
        mList.add (   partyData )
      }
      rv_partyData.adapter = setPartyRVAdapter( mList, mUserData )
      progBar.visibility=View.GONE
    }, Response.ErrorListener {
      Toast.makeText ( this, "Error in fetching Data", Toast.LENGTH_LONG ).show ( )
      tryAgainButton.visibility= View.VISIBLE
      progBar.visibility=View.GONE
    } )
    // The tag lets onStop cancel this request with cancelAll. A cancelled request calls neither
    // listener.
    jSObReq.tag  =  ContractClass.VolleyHomeReq
    mReqQue.add ( jSObReq )
  }

  private fun setPartyRVAdapter ( b: ArrayList<PartyData>, fUserData: FUserData ) : PartyRVAdapter {
    return PartyRVAdapter ( this, b, fUserData, { pic: ImageView, i: Int ->
      var intentToDetailsAct  =  Intent ( this, PartyDetailsActivity::class.java )
      // i is the adapter position. It indexes the same list the adapter was built from, so the
      // tapped party is the one sent.
      intentToDetailsAct.putExtra ( ContractClass.PartyDataIntent, b [ i ] )
        //Supporting material design party logo transition
       var pairs  =  ActivityOptionsCompat.makeSceneTransitionAnimation (
       this,
       pic,
        resources.getString( R.string.myIVtransition )
       )
       // The shared-element bundle animates the tapped logo into the details screen under the
       // transition name in myIVtransition.
       startActivity ( intentToDetailsAct, pairs.toBundle()  )
    } )
  }

  override fun onCreate ( savedInstanceState: Bundle? ) {
    super.onCreate ( savedInstanceState )
    setContentView ( R.layout.activity_home )
    if ( intent.hasExtra (ContractClass.UserDataIntent) ) {
      mUserData  =  intent.getParcelableExtra(ContractClass.UserDataIntent)
      //checking that is user voted or not
      val isVote  =  intent.getParcelableExtra<FUserData> ( ContractClass.UserDataIntent ).isVoted
      if (isVote != 0){
          partyUtils.voteAddedWithoutRefresh(this)
          val builder = AlertDialog.Builder(this)
          builder.setMessage("Already Casted a VOTE with this account")
            builder.show()
      }else{
          Toast.makeText(this, "Chance To Vote", Toast.LENGTH_LONG).show()
      }

    }
    else{

      // Without the extra, the user is read from the local user database instead.
      mUserData= UserUtils().readUserInSql(UserSql( this, ContractClass.SqlUserContract.DB_NAME,1))

    }
    //Initiating Queue
    mReqQue  =  Volley.newRequestQueue ( this )
    mSql  =  PartySql ( this, ContractClass.SqlContract.DB_NAME, 1 )
    // Only a fresh start opens the ad session and loads party data. A recreated activity reuses
    // the list saved in onSaveInstanceState, and calls the API only when that list is empty.
    if ( savedInstanceState == null ) {

      //Start Session for LeadBolt
      AppTracker.startSession ( applicationContext, ContractClass.LeadBoltAPI,
        AppTracker.ENABLE_AUTO_CACHE )

      val partyListFromDB  =  partyUtils.getPartySqlData ( mSql )
      // An empty party table is the only case that goes to the API. Otherwise rows are rebuilt
      // from the cursor.
      if ( partyListFromDB.count == 0 ) {
        getDataFromAPI ( )
      }
      else{
        //creating store data to mList
        while ( partyListFromDB.moveToNext ( ) ) {
          mList.add ( partyUtils.makePartyDataFromCursor ( mSql, partyListFromDB ) )
          //Recycle view setup
          rv_partyData.adapter  =  setPartyRVAdapter ( mList, mUserData )
        }
      }
      partyListFromDB.close ( )
    }
    else{
      mList  =  savedInstanceState.getParcelableArrayList ( ContractClass.HomeSavedInstanceKey )
      //Recycle view setup
      rv_partyData.adapter  =  setPartyRVAdapter ( mList, mUserData )
      // An empty saved list means the fetch was cut off or failed, so it is sent again.
      if ( mList.isEmpty ( ) ) getDataFromAPI ( )
    }

    // Closing the ad opens ResultActivity, so the result screen follows the ad whether it is
    // watched or dismissed.
    mAdListener = object : AppModuleListener {

      // module cached
      override fun onModuleCached(p0: String?) {
        // do whatever you want here, or leave blank

      }

      // module clicked
      override fun onModuleClicked(p0: String?) {
        // do whatever you want here, or leave blank

      }

      // module closed
      override fun onModuleClosed(p0: String?, completed: Boolean) {

        val goResult = Intent(baseContext,ResultActivity::class.java)
        showAd(goResult)

      }

      // module could not load for some reason

      override fun onModuleFailed(p0: String?, p1: String?, p2: Boolean) {

        // do whatever you want here, or leave blank

      }

      // module loaded successfully
      override fun onModuleLoaded(p0: String?) {
        // do whatever you want here, or leave blank

      }

    }
    //Caching newNormal Module Ad
    AppTracker.loadModuleToCache(applicationContext,ContractClass.LBNonRewardAdd)
    //registering ad listener for Ad
    AppTracker.setModuleListener(mAdListener)
    tryAgainButton.setOnClickListener { getDataFromAPI ( ) }
    //button click with ad
    btnCheckResult2.setOnClickListener {
      // With no cached ad, the result screen opens at once. Otherwise the ad is shown, and
      // onModuleClosed does the navigation.
      if (!AppTracker.isAdReady(ContractClass.LBNonRewardAdd)) {
        val goResult = Intent(baseContext,ResultActivity::class.java)
        showAd(goResult)
      }else{

        //ad is ready in cache, showing it; screens opened since may have taken the listener
        AppTracker.setModuleListener(mAdListener)
        AppTracker.loadModule(applicationContext,ContractClass.LBNonRewardAdd)
      }
    }
  }

  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    menuInflater.inflate ( R.menu.home_menu, menu )
    return super.onCreateOptionsMenu ( menu )
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    when( item!!.itemId ){

      R.id.detailsm-> {

        var builder =  AlertDialog.Builder ( this )
        var appDetails  =  Html.fromHtml (
         "\n"+
        "<p>Social Election app has been developed to show the public supporting rate for certain a party.</p>\n" +
                "<p>We have elected top 10 parties in our vote category list which have highest supporting rate.</p>\n" +
                "<h6>Didn't find your party?</h6>" +
                "<p>Any user can vote to a specific party in top 10 parties list but if user not find his favorable party in top 10 list then user could also " +
                "Up vote his party from all 70 parties list which are eligible for election according to <b>Pakistan Election Commission</b>. When a specific party raise to a specific count" +
                " of Up votes it will automatically raised up then users can see that specific party in top 10 list of parties</p>\n")
        builder.setTitle ( "About" )
        builder.setMessage ( appDetails )
        builder.setPositiveButton ( "Okay" ) { _, _ -> }
        builder.show ( )
      }
      R.id.sharesm-> {
        var intent = Intent ( )
        intent.action  =  Intent.ACTION_SEND
        intent.putExtra ( Intent.EXTRA_TEXT, "Hurry up! I have socially vote for my party through this app --> : \n ${ContractClass.appLink}" )
        intent.type  =  "text/plain"
        startActivity ( intent )
      }
      // After up vote clicking ll fire AllpActivity for up voting
      R.id.upvotem-> {

       startActivity(Intent(this, AllpActivity::class.java))

      }
    }
    return false
  }

  override fun onSaveInstanceState ( outState: Bundle? ) {
   super.onSaveInstanceState ( outState )
   // This saves mList so that a rotation restores the list without reading the database or calling
   // the API again.
   outState!!.putParcelableArrayList ( ContractClass.HomeSavedInstanceKey, mList )
  }

   override fun onStart() {
    super.onStart()
    // The two-column grid is set on every start. The adapter from onCreate only lays out once a
    // layout manager is present.
    rv_partyData.layoutManager = GridLayoutManager(this, 2)
  }

  override fun onStop() {
   super.onStop()
   // Pending party requests are dropped when the screen is no longer visible, so their listeners
   // never touch views after stop. onRestart sends a dropped one again.
   mReqQue.cancelAll( ContractClass.VolleyHomeReq )
  }

  override fun onRestart() {
   super.onRestart()
   // The spinner still shows only while a party request is pending.
   if ( progBar.visibility == View.VISIBLE ) getDataFromAPI ( )
  }

  // Both the no-ad path and the ad-closed path go through this method to reach the given screen.
  fun showAd (i:Intent){
    startActivity(i)
  }

    }
