/*
 * Lists every party fetched from a JSON endpoint, filters the list by name as the user types, and
 * lets the user up-vote a party. getDataFromApi refills the shared mList, rebuilds the list
 * adapter and re-attaches the search listener. The adapter's click callback passes a party id to
 * addVote. addVote shows a confirmation dialog with the remaining vote count and posts the like.
 * On success it counts the vote in shared preferences and reloads. The reload menu item either
 * fetches again at once or shows a cached ad, whose close callback does the fetch. mQue must exist
 * before any of these requests is made.
 */
package com.lorvator.alection

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.SearchView

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.apptracker.android.listener.AppModuleListener
import com.apptracker.android.track.AppTracker
import com.lorvator.alection.Adapters.AllPartyAdapter
import com.lorvator.alection.MyData.AllPObject
import com.lorvator.alection.MyData.AllPartyData
import com.lorvator.alection.MyData.ContractClass

import kotlinx.android.synthetic.main.activity_allp.*
import org.json.JSONObject

class AllpActivity : AppCompatActivity() {

    private lateinit var mQue : RequestQueue
    private lateinit var mAdListener : AppModuleListener
    var mList : ArrayList<AllPartyData> = ArrayList()

    /**
     * Adds one to the stored vote count (for example 2 becomes 3) and empties the search box
     * without submitting it.
     */
    private fun addUpVote(){
        val sp = getSharedPreferences(ContractClass.sharedPrefKey, Context.MODE_PRIVATE)
        val tUpVote = sp.getInt(ContractClass.upVoteCastedKey, 0)
        val editor = sp.edit()
        editor.putInt(ContractClass.upVoteCastedKey, tUpVote+1)
        editor.apply()
        findViewById<SearchView>(R.id.allpSearchView).setQuery("",false)
    }

    private fun addVote(pID :String){
        alllp_errorTV.visibility = View.GONE
        val pd = ProgressDialog(this)

        val likeRequest = object : StringRequest(Request.Method.POST, ContractClass.allPartyLikeURL, Response.Listener {
            // A reply whose text contains "set" is treated as a failure and shows the error view;
            // any other reply counts as accepted and triggers a reload.
            if (!it.contains("set")){
                pd.cancel()
                addUpVote()
                getDataFromApi()}
            else{
                pd.cancel()
                alllp_errorTV.visibility = View.VISIBLE
            }

        }, Response.ErrorListener {
            pd.cancel()
            alllp_errorTV.visibility = View.VISIBLE
        }){
            // Sends the party id as the only form field of the POST body.
            override fun getParams(): MutableMap<String, String> {
                val mp = HashMap<String,String>()
                    mp["pid"] = pID
                return mp
            }
        }

        // The remaining count is only shown in the dialog: with 2 votes stored, the message shows
        // 3.
        val aLeft = 5- getSharedPreferences(ContractClass.sharedPrefKey,Context.MODE_PRIVATE).getInt(ContractClass.upVoteCastedKey,0)

        val builder = AlertDialog.Builder(this)
        val leftMsg = "You can use 5 Up votes<br><font color='red'><b>$aLeft</b></font> Left "
        // Html.fromHtml renders the line break and the red bold count inside the dialog message.
        val spMsg = Html.fromHtml(leftMsg)

        with(builder){
            setTitle("Warning")
            setMessage(spMsg)
            // The like request is queued only when Okay is pressed; closing the dialog sends
            // nothing.
            setPositiveButton("Okay", object : DialogInterface.OnClickListener{
                override fun onClick(p0: DialogInterface?, p1: Int) {
                    pd.setMessage("Adding Your Like Please Wait")
                    pd.show()
                    mQue.add(likeRequest)
                }
            })
        }.show()


        }

    private fun getDataFromApi() {
        alllp_errorTV.visibility = View.GONE
        allpLoading.visibility = View.VISIBLE

        val apiReq = JsonObjectRequest(ContractClass.allPartyDataURL,null,
            Response.Listener<JSONObject> {
                // Cleared as each answer arrives so a reload, even a second one in flight, does not
                // add the same parties twice.
                mList.clear()
                // The reply must hold an "allp" array; each element gives id, name, leader and
                // likes under the keys from AllPObject.
                val partyArray = it.getJSONArray("allp")
                for (i in 0 until partyArray.length()){
                    mList.add(AllPartyData(
                        id =  partyArray.getJSONObject(i).getInt(AllPObject.Id.value),
                        name = partyArray.getJSONObject(i).getString(AllPObject.Name.value),
                        leads = partyArray.getJSONObject(i).getString(AllPObject.Leader.value),
                        likes = partyArray.getJSONObject(i).getString(AllPObject.Likes.value)

                    ))
                }


                // A new adapter and search listener are set on every load, so filtering always
                // works on the latest mList.
                mListView.adapter = setAllPAdapter(mList)
                setupSearchView()
                allpLoading.visibility = View.GONE
            },
            Response.ErrorListener {
                allpLoading.visibility= View.GONE
                alllp_errorTV.text = getString(R.string.errorloadingData)
                alllp_errorTV.visibility  = View.VISIBLE
            })
        mQue.add(apiReq)
    }

    private fun setupSearchView() {
        //Filtering data on results
        allpSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(p0: String?): Boolean {
               return false
            }

            // Filters case-insensitively, so typing "ab" keeps a party named "Crab Party". The
            // result goes into a new list, and mList stays whole for the next change or for an
            // empty query.
            override fun onQueryTextChange(p0: String): Boolean {
                //ArrayListinitialisation
                val dataFilteredList = ArrayList<AllPartyData>()

                //Check if text changed and setItemIf filtered or not
                if (p0.isEmpty()){
                    mListView.adapter = setAllPAdapter(mList)
                }else{
                    for(item in mList){
                        if (item.name.contains(p0,true)){
                            dataFilteredList.add(item)
                        }
                    }
                    mListView.adapter = setAllPAdapter(dataFilteredList)

                }
                return false
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_allp)

        //Ad module listener: reload data when the ad is closed
        mAdListener   = object : AppModuleListener{
            override fun onModuleCached(p0: String?) {
            }

            override fun onModuleClicked(p0: String?) {
            }

            override fun onModuleClosed(p0: String?, p1: Boolean) {
                getDataFromApi()
            }

            override fun onModuleFailed(p0: String?, p1: String?, p2: Boolean) {
            }

            override fun onModuleLoaded(p0: String?) {
            }

        }


                //getData And set to the list view
                mQue = Volley.newRequestQueue(this)
                // The queue is created first because getDataFromApi adds its request to mQue at
                // once.
                getDataFromApi()


        //Cache the ad module
        AppTracker.loadModuleToCache(applicationContext, ContractClass.LBNonRewardAdd)
        // Loads the ad into the cache now and registers the listener, so the menu can check later
        // whether the ad is ready.
        AppTracker.setModuleListener(mAdListener)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.result_menu,menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when(item!!.itemId){
            R.id.resultReload->{
                // If no ad is ready, the data is fetched straight away; otherwise the ad is shown
                // and the fetch waits for onModuleClosed.
                if(!AppTracker.isAdReady(ContractClass.LBNonRewardAdd)){
                getDataFromApi()}
                else{
                    //Show the loaded ready ad to user
                    AppTracker.loadModule(applicationContext, ContractClass.LBNonRewardAdd)
                }
                true
            }

            else-> false
        }
    }

    /**
     * Wraps a list in an adapter whose click callback forwards the chosen party id to addVote.
     */
    fun setAllPAdapter(mDataList : ArrayList<AllPartyData>): AllPartyAdapter {
        //Setting the adapter for listview
        return AllPartyAdapter(mDataList){
            addVote(it) //pass the party Id
        }

    }
}
