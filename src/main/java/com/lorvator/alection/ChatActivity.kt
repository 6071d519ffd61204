/*
 * Shows a party chat screen and lists the current user as online under that party's Firebase node.
 * onCreate takes the party code and title from the intent if a code is given, and sets up the chat
 * fragment pager. Each onStart reads the stored user, pushes a new key and writes the user's name,
 * image and that key under it. onStop and onDestroy remove the entry at the last key.
 */
package com.lorvator.alection

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.lorvator.alection.Adapters.ChatFragAdapter
import com.lorvator.alection.MyData.ContractClass
import com.lorvator.alection.MyData.FUserData
import com.lorvator.alection.Providers.UserSql
import com.lorvator.alection.Utils.UserUtils

import java.util.HashMap

class ChatActivity : AppCompatActivity() {

    private lateinit var fbDBRef:DatabaseReference
    /**
     * Holds the placeholder until onStart pushes a real key, and removals use whichever key was
     * pushed most recently.
     */
    private var userUnqKey = "Ok"
    private var partyCode = "17"
    private var partyTitle="PTI"
    fun getPartyCode():String{
        return partyCode
    }
    private fun makeUserOnline( currentUser: FUserData): HashMap<String, String> {
        // Uses the link as the image only if it contains "http"; otherwise it stores the user's id
        // instead.
        val userImg = if (currentUser.userImgLink.contains("http"))
            currentUser.userImgLink
        else currentUser.userFid
        // push() creates a new key on every call, so each start writes a new entry rather than
        // reusing the old one.
        userUnqKey = fbDBRef.child(partyCode).child(ContractClass.firebaseUserCol).push().key!!
        val fbUserMap = HashMap<String, String>()
        fbUserMap["name"] = currentUser.userName
        fbUserMap["img"] = userImg
        fbUserMap["userId"] = userUnqKey
        return fbUserMap
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        fbDBRef=FirebaseDatabase.getInstance().reference
        if(intent.hasExtra("myPcode")) {
            // The title is read only when the code extra exists, so the default code and title
            // always stay together.
            partyCode = intent.getStringExtra("myPcode")
            partyTitle = intent.getStringExtra("myPname")
        }
        supportActionBar!!.title=partyTitle
        val mFragPager=findViewById<ViewPager>(R.id.mFragPager)
        mFragPager.adapter=ChatFragAdapter(supportFragmentManager)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the same key that onStop already removed.
        fbDBRef.child(partyCode).child(ContractClass.firebaseUserCol).child(userUnqKey).removeValue()
    }
    override fun onStart() {
        super.onStart()
        val fbUserMap = makeUserOnline( UserUtils().readUserInSql(UserSql(this,
            ContractClass.SqlUserContract.DB_NAME,1)))
        fbDBRef.child(partyCode).child(ContractClass.firebaseUserCol).child(userUnqKey).setValue(fbUserMap)
    }
    override fun onStop() {
        super.onStop()
        fbDBRef.child(partyCode).child(ContractClass.firebaseUserCol).child(userUnqKey).removeValue()
    }
}
