/*
 * Keeps political party records and their chairman and vice-chairman details in a local SQLite
 * database, builds those records from JSON, and posts votes to a server. Party rows and member
 * rows live in two tables linked by party code. createPartySqlData and createMemSqlData split one
 * PartyData into the two ContentValues that addDataInDb writes in one transaction.
 * makePartyDataFromCursor rebuilds a PartyData by reading a party row and then querying its member
 * row. A vote is a Volley POST; on a success reply the shared-preferences vote flag is set, the
 * list adapter is refreshed and the local user table is updated.
 */
package com.lorvator.alection.Utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.SQLException
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.lorvator.alection.Adapters.PartyRVAdapter
import com.lorvator.alection.MyData.ContractClass.Companion.appLink
import com.lorvator.alection.MyData.ContractClass.Companion.sharedPrefKey
import com.lorvator.alection.MyData.ContractClass.Companion.voteCastedKey
import com.lorvator.alection.MyData.ContractClass.Companion.votesAddUrl
import com.lorvator.alection.MyData.ContractClass.SqlContract
import com.lorvator.alection.MyData.ContractClass.SqlMemContract
import com.lorvator.alection.MyData.ContractClass.SqlUserContract
import com.lorvator.alection.MyData.FUserData
import com.lorvator.alection.MyData.MemberData
import com.lorvator.alection.MyData.MemberObject
import com.lorvator.alection.MyData.PartyData
import com.lorvator.alection.MyData.PartyObject
import com.lorvator.alection.Providers.PartySql
import com.lorvator.alection.Providers.UserSql

import org.json.JSONObject

class PartyUtils
{
    // Both inserts run inside one transaction. endTransaction in finally commits only if
    // setTransactionSuccessful was reached. A thrown SQLException is printed rather than passed
    // on, and the transaction rolls back.
    fun addDataInDb(mDb : PartySql, cv : ContentValues, cv2 : ContentValues)
    {
        mDb.writableDatabase.apply {
            beginTransaction()
            try
            {
                insert(SqlContract.TBL_NAME, null, cv)
                insert(SqlMemContract.TBL_NAME, null, cv2)
                setTransactionSuccessful()
            }
            catch (e : SQLException)
            {
                e.printStackTrace()
            }
            finally {
                endTransaction()
            }
        }
    }

    fun getMemSqlData(mSql: PartySql, p_Code: String) : MemberData
    {
        // The party code is bound as a selection argument rather than joined into the SQL, and use
        // closes the cursor even on the early return. Only the first matching row is read.
        mSql.readableDatabase.rawQuery("select * from " + SqlMemContract.TBL_NAME + " where " + SqlMemContract.ColpCode + " = ?", arrayOf(p_Code)).use { it.apply {
            // With no member row for the code, a placeholder is returned: chairman "Empty" and "e"
            // in every other field. Callers therefore always get a MemberData, never null.
            return if(moveToNext()) {
                MemberData(
                    getString(getColumnIndex(SqlMemContract.ColChairman)),
                    getString(getColumnIndex(SqlMemContract.ColCmanImg)),
                    getString(getColumnIndex(SqlMemContract.ColCmanFb)),
                    getString(getColumnIndex(SqlMemContract.ColCmanTw)),
                    getString(getColumnIndex(SqlMemContract.ColVoiceChairman)),
                    getString(getColumnIndex(SqlMemContract.ColVmanImg)),
                    getString(getColumnIndex(SqlMemContract.ColVmanFb)),
                    getString(getColumnIndex(SqlMemContract.ColVmanTw))
                )
            } else MemberData(
                "Empty",
                "e",
                "e",
                "e",
                "e",
                "e",
                "e",
                "e"
            )
        } }
    }

    // Returns an open cursor over every party row without closing it, so the caller owns it and
    // must close it.
    fun getPartySqlData(mDb: PartySql): Cursor
            = mDb.readableDatabase.rawQuery("select * from " + SqlContract.TBL_NAME, null)

    // Looks the party up by full name and uses only the first match. With no match, every text
    // field is empty, members are empty strings, and the last value is 2.
    fun getPartySqlDataWithName(mDb: PartySql, pName : String) : PartyData
    {
        mDb.readableDatabase.rawQuery("select * from " + SqlContract.TBL_NAME + " where " + SqlContract.COLpFname + " = ?", arrayOf(pName)).use { it.apply {
           return if(moveToNext())
               makePartyDataFromCursor(mDb, this@apply)
           else
               PartyData("", "", "", "", "", "", "", "",
                   "", "", "", MemberData("", "", "", "", "", "", "", ""),
                   "", "", "", "",
                   2
               )
        } }
    }

    // Reads the row the cursor already points at and never moves it, so the caller must position c
    // first. A second query fetches the members for the same code. The last argument is the party
    // code parsed as Int: code "12" gives 12, and a non-numeric code throws NumberFormatException.
    fun makePartyDataFromCursor(mSql : PartySql, c : Cursor) : PartyData
            = PartyData(
        c.getString(c.getColumnIndex(SqlContract.COLpCode)),
        c.getString(c.getColumnIndex(SqlContract.COLpFname)),
        c.getString(c.getColumnIndex(SqlContract.COLpSname)),
        c.getString(c.getColumnIndex(SqlContract.COLpDetails)),
        c.getString(c.getColumnIndex(SqlContract.COLpFounded)),
        c.getString(c.getColumnIndex(SqlContract.COLpHeadQ)),
        c.getString(c.getColumnIndex(SqlContract.COLpSWing)),
        c.getString(c.getColumnIndex(SqlContract.COLpYWing)),
        c.getString(c.getColumnIndex(SqlContract.COLpWWing)),
        c.getString(c.getColumnIndex(SqlContract.COLpIdeology)),
        c.getString(c.getColumnIndex(SqlContract.COLpSlogan)),
        getMemSqlData(mSql, c.getString(c.getColumnIndex(SqlContract.COLpCode))),
        c.getString(c.getColumnIndex(SqlContract.COLpImgLink)),
        c.getString(c.getColumnIndex(SqlContract.COLpWebLink)),
        c.getString(c.getColumnIndex(SqlContract.COLpFbLink)),
        c.getString(c.getColumnIndex(SqlContract.COLpTwLink)),
        c.getString(c.getColumnIndex(SqlContract.COLpCode)).toInt()
    )

    // Only the party table's columns are filled here. Members go through createMemSqlData, and the
    // trailing Int of PartyData is not stored.
    fun createPartySqlData(pData: PartyData) : ContentValues
            = ContentValues().apply {
        put(SqlContract.COLpCode, pData.partyCode)
        put(SqlContract.COLpSname, pData.short_name)
        put(SqlContract.COLpFname, pData.full_name)
        put(SqlContract.COLpDetails, pData.details)
        put(SqlContract.COLpFounded, pData.founded)
        put(SqlContract.COLpHeadQ, pData.headQ)
        put(SqlContract.COLpSWing, pData.studentWing)
        put(SqlContract.COLpYWing, pData.youthWing)
        put(SqlContract.COLpWWing, pData.womenWing)
        put(SqlContract.COLpIdeology, pData.ideology)
        put(SqlContract.COLpSlogan, pData.slogan)
        put(SqlContract.COLpImgLink, pData.partyPic)
        put(SqlContract.COLpWebLink, pData.partyLink)
        put(SqlContract.COLpFbLink, pData.partyFb)
        put(SqlContract.COLpTwLink, pData.partyTw)
    }

    // Keyed by the same party code as the party row, which is how getMemSqlData finds these values
    // again.
    fun createMemSqlData(mData : PartyData) : ContentValues
            = ContentValues().apply {
        put(SqlMemContract.ColpCode, mData.partyCode)
        put(SqlMemContract.ColChairman, mData.members.chairman)
        put(SqlMemContract.ColCmanImg, mData.members.cmanImg)
        put(SqlMemContract.ColCmanFb, mData.members.cmanFb)
        put(SqlMemContract.ColCmanTw, mData.members.cmanTw)
        put(SqlMemContract.ColVoiceChairman, mData.members.voiceChairman)
        put(SqlMemContract.ColVmanImg, mData.members.vmanImg)
        put(SqlMemContract.ColVmanFb, mData.members.vmanFb)
        put(SqlMemContract.ColVmanTw, mData.members.vmanTw)
    }

    // Each getString throws JSONException if its key is missing, and numbers are returned as text.
    // Only element 0 of the Members array is read; the array is looked up again for every member
    // field. Status is parsed to Int, so a non-numeric status throws NumberFormatException.
    fun fetchResultFromObject(jsonObject : JSONObject) : PartyData
    {
        return PartyData(
            jsonObject.getString(PartyObject.PCode.value),
            jsonObject.getString(PartyObject.FullName.value),
            jsonObject.getString(PartyObject.ShortName.value),
            jsonObject.getString(PartyObject.Details.value),
            jsonObject.getString(PartyObject.Founded.value),
            jsonObject.getString(PartyObject.HeadQuarter.value),
            jsonObject.getString(PartyObject.StudentWing.value),
            jsonObject.getString(PartyObject.YouthWing.value),
            jsonObject.getString(PartyObject.WomenWing.value),
            jsonObject.getString(PartyObject.Ideology.value),
            jsonObject.getString(PartyObject.Slogan.value),
            MemberData(
                jsonObject.getJSONArray(PartyObject.Members.value).getJSONObject(0).getString(MemberObject.ChairmanName.value),
                jsonObject.getJSONArray(PartyObject.Members.value).getJSONObject(0).getString(MemberObject.ChairmanImage.value),
                jsonObject.getJSONArray(PartyObject.Members.value).getJSONObject(0).getString(MemberObject.ChairmanFb.value),
                jsonObject.getJSONArray(PartyObject.Members.value).getJSONObject(0).getString(MemberObject.ChairmanTw.value),
                jsonObject.getJSONArray(PartyObject.Members.value).getJSONObject(0).getString(MemberObject.VoiceChairmanName.value),
                jsonObject.getJSONArray(PartyObject.Members.value).getJSONObject(0).getString(MemberObject.VChairmanImage.value),
                jsonObject.getJSONArray(PartyObject.Members.value).getJSONObject(0).getString(MemberObject.VChairmanFb.value),
                jsonObject.getJSONArray(PartyObject.Members.value).getJSONObject(0).getString(MemberObject.VChairmanTw.value)
            ),
            jsonObject.getString(PartyObject.ImgLink.value),
            jsonObject.getString(PartyObject.WebLink.value),
            jsonObject.getString(PartyObject.FbLink.value),
            jsonObject.getString(PartyObject.TwLink.value),
            jsonObject.getString(PartyObject.Status.value).toInt()
        )
    }

    // Posts the party code plus the user's mail and fid. Volley delivers both listeners on the
    // main thread, which is where the toasts and the adapter refresh run.
    fun addVote(con: Context, pCode: String, fUserData: FUserData, rv: PartyRVAdapter) {

        val vStringRequest = object : StringRequest(
            Request.Method.POST,
            votesAddUrl,
            Response.Listener { response ->

                if(response == "success(m)" || response == "success(f)") {
                    Toast.makeText(con, "Vote Casted Successfully", Toast.LENGTH_SHORT).show()

                    // The order is: set and commit the vote flag, refresh the list, then update
                    // the user table through a UserSql opened with version 1. A reply other than
                    // exactly "success(m)" or "success(f)" does none of this and is only shown as
                    // a toast.
                    voteAdded(con, rv)
                    UserUtils().updateVoteSql(UserSql(con, SqlUserContract.DB_NAME, 1))
                }
                else
                    Toast.makeText(con, response, Toast.LENGTH_SHORT).show()
            },
            Response.ErrorListener { error -> Toast.makeText(con, "${error.message}", Toast.LENGTH_SHORT).show() }

        ) {
            // Volley sends this map as the URL-encoded form body of the POST. The keys must match
            // what the server at votesAddUrl reads.
            override fun getParams(): Map<String, String> {
                val params = mutableMapOf<String, String>()
                params["p_code"] = pCode
                params["mail"] = fUserData.userMail
                params["fid"] = fUserData.userFid

                return params
            }
        }

        // Each call creates a new request queue, stopped once its request has finished.
        Volley.newRequestQueue(con).apply { addRequestFinishedListener<String> { stop() } }.add(vStringRequest)
    }

    // commit writes the flag synchronously, so it is saved before notifyDataSetChanged makes the
    // adapter rebind its rows.
    fun voteAdded(context: Context, rv: PartyRVAdapter)
    {
        context.getSharedPreferences(sharedPrefKey, Context.MODE_PRIVATE).edit().also {editor ->
            editor.putBoolean(voteCastedKey, true)
            editor.commit()
            rv.notifyDataSetChanged()
        }
    }

    // No chooser and no new-task flag are used. This therefore expects an Activity context and at
    // least one installed app that accepts text/plain.
    fun shareAppLink(context: Context)
    {
        Intent().also {
            // ACTION_SEND with text/plain can be handled by any app that accepts shared text.
            it.action = Intent.ACTION_SEND
            // The message text is followed by a line break and then appLink.
            it.putExtra(Intent.EXTRA_TEXT, "Hurry up! I have socially vote for my party through this app --> : \n $appLink")
            it.type = "text/plain"
            context.startActivity(it)
        }
    }

    // Writes the same vote flag as voteAdded, for callers that have no adapter to refresh.
    fun voteAddedWithoutRefresh(context: Context)
    {
        context.getSharedPreferences(sharedPrefKey, Context.MODE_PRIVATE).edit().also {editor ->
            editor.putBoolean(voteCastedKey, true)
            editor.commit()
        }
    }
}
