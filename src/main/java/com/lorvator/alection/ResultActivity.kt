/*
 * Fetches party vote results as JSON with Volley, turns each entry into a PartyRData, sums the
 * votes and shows both in a RecyclerView whose rows open ResultDetailsActivity. mList and
 * totalVotes are the shared state: the response listener rewrites them, onSaveInstanceState stores
 * them, and onCreate restores them after recreation instead of fetching again. A menu reload
 * either fetches at once or, when an AppTracker ad is ready, shows the ad and fetches when it
 * closes. Requests share one tag so onStop can cancel them and onRestart can resend.
 */
package com.lorvator.alection

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.apptracker.android.listener.AppModuleListener
import com.apptracker.android.track.AppTracker
import com.lorvator.alection.Adapters.ResultRVAdapter
import com.lorvator.alection.MyData.ContractClass
import com.lorvator.alection.MyData.PartyRData
import com.lorvator.alection.MyData.ResultObject

import kotlinx.android.synthetic.main.activity_result.*

import org.json.JSONObject

class ResultActivity : AppCompatActivity() {
    /**
     * Sum of every party's votes from the latest response, passed to the adapter with the list; 0
     * until a response or a restore sets it.
     */
    private var totalVotes = 0
    /**
     * Rows shown in the list; replaced as a whole by each response or by the saved bundle.
     */
    private var mList: ArrayList<PartyRData> = arrayListOf()
    /**
     * Created in onCreate; every result request goes through this queue with the same tag.
     */
    private lateinit var resRequest: RequestQueue
    /**
     * Only onModuleClosed has a body, which ties closing the ad to a fresh fetch.
     */
    private lateinit var mAdListener: AppModuleListener

    /**
     * Shows the spinner and queues an asynchronous request; one of the two listeners updates the
     * views later, and both hide the spinner.
     */
    private fun getDataFromApi() {
        //Show progress bar Hide Error
        pg_resultLoad.visibility = View.VISIBLE
        tv_error.visibility = View.GONE

        //Volley request to get party votes
        val resultObjReq = JsonObjectRequest(ContractClass.VotesApiUrl,
            null,
            Response.Listener<JSONObject> { response ->
                // The list and total are reset as each answer arrives, so a reload replaces the rows
                // instead of appending to them, even with two reloads in flight.
                mList.clear()
                totalVotes = 0
                // The response must hold a "results" array whose elements carry every ResultObject
                // key, or the JSON getters throw.
                val resultsArray = response.getJSONArray("results")
                //Getting Votes Of different Parties
                (0 until resultsArray.length()).mapTo(mList) {
                    // The probability arrives as a string and goes through toFloat, so "25.5"
                    // becomes 25.5f.
                    PartyRData(
                        resultsArray.getJSONObject(it).getString(ResultObject.PartyCode.value),
                        resultsArray.getJSONObject(it).getString(ResultObject.PartyName.value),
                        resultsArray.getJSONObject(it).getString(ResultObject.PartyImg.value),
                        resultsArray.getJSONObject(it).getInt(ResultObject.PartyVotes.value),
                        resultsArray.getJSONObject(it).getString(ResultObject.PartyLDVotes.value),
                        resultsArray.getJSONObject(it).getString(ResultObject.PartyLWVotes.value),
                        resultsArray.getJSONObject(it).getString(ResultObject.PartyProb.value)
                            .toFloat(),
                        resultsArray.getJSONObject(it).getString(ResultObject.PartyImages.value)
                    )
                }

                //getting total votes
                (0 until resultsArray.length()).forEach {
                    // A second pass over the same array sums the votes: entries with 120 and 80
                    // votes give totalVotes 200.
                    totalVotes += resultsArray.getJSONObject(it).getInt(ResultObject.PartyVotes.value)
                }

                // A new adapter is set rather than notifying the old one, so it gets the fresh
                // list and total together.
                rv_resultVotes.adapter = setResultAdapter()
                pg_resultLoad.visibility = View.GONE
            }, Response.ErrorListener { error ->
                pg_resultLoad.visibility = View.GONE
                // On failure the earlier rows stay and only the error text appears.
                tv_error.visibility = View.VISIBLE
            })
        resultObjReq.tag = ContractClass.VolleyResultReq
        resRequest.add(resultObjReq)
    }

    private fun setResultAdapter(): ResultRVAdapter {
        // A row click passes the tapped PartyRData as a parcel to ResultDetailsActivity; the
        // second callback argument is ignored.
        return ResultRVAdapter(mList, totalVotes) { mObj, _ ->
            val intentDpp = Intent(this@ResultActivity, ResultDetailsActivity::class.java)
            intentDpp.putExtra(ContractClass.PartyObjectIntent, mObj)
            startActivity(intentDpp)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)

        resRequest = Volley.newRequestQueue(this)

        mAdListener = object : AppModuleListener {
            override fun onModuleCached(p0: String?) {
            }

            override fun onModuleFailed(p0: String?, p1: String?, p2: Boolean) {
            }

            override fun onModuleLoaded(p0: String?) {
            }

            override fun onModuleClicked(p0: String?) {
            }

            override fun onModuleClosed(p0: String?, p1: Boolean) {
                getDataFromApi()
            }
        }

        // A null bundle means a fresh start: open the AppTracker session and fetch. Otherwise the
        // saved list and total are reused with no network call.
        if (savedInstanceState == null) {
            AppTracker.startSession(
                applicationContext,
                ContractClass.LeadBoltAPI,
                AppTracker.ENABLE_AUTO_CACHE
            )

            getDataFromApi()
        } else {
            mList =
                    savedInstanceState.getParcelableArrayList(ContractClass.ResultSavedInstanceKey)
            totalVotes = savedInstanceState.getInt(ContractClass.ResultTVSavedInstanceKey)
            findViewById<RecyclerView>(R.id.rv_resultVotes).adapter = setResultAdapter()
        }
        // Runs on both paths; on a fresh start it shows the still-empty list until the response
        // arrives.
        findViewById<RecyclerView>(R.id.rv_resultVotes).adapter = setResultAdapter()
        // Pre-loads the ad so a later reload can show it; the listener registered next fetches
        // when the ad closes.
        AppTracker.loadModuleToCache(applicationContext, ContractClass.LBNonRewardAdd)
        AppTracker.setModuleListener(mAdListener)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.result_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item!!.itemId) {
            R.id.resultReload -> {
                // With no ad ready the fetch runs at once; otherwise the ad is shown and
                // onModuleClosed starts the fetch.
                if (!AppTracker.isAdReady(ContractClass.LBNonRewardAdd))
                    getDataFromApi()
                else
                    AppTracker.loadModule(applicationContext, ContractClass.LBNonRewardAdd)
                return true
            }
            else -> {
                false
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // These two keys are read back in onCreate when the activity is recreated.
        outState?.putParcelableArrayList(ContractClass.ResultSavedInstanceKey, mList)
        outState?.putInt(ContractClass.ResultTVSavedInstanceKey, totalVotes)
    }

    override fun onStart() {
        super.onStart()
        // A new LinearLayoutManager is set on every start.
        rv_resultVotes.layoutManager = LinearLayoutManager(this)
    }

    override fun onStop() {
        super.onStop()
        // Cancelled Volley requests do not deliver to their listeners, so no response touches the
        // views after the activity stops. onRestart sends a cancelled one again.
        resRequest.cancelAll(ContractClass.VolleyResultReq)
    }

    override fun onRestart() {
        super.onRestart()
        // The spinner still shows only while a request is pending.
        if (pg_resultLoad.visibility == View.VISIBLE) getDataFromApi()
    }
}
