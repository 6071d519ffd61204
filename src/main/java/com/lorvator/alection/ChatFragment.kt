/*
 * Shows a live comment thread for one party from Firebase Realtime Database and lets the current
 * user post comments and remove their own. onAttach reads the party code from the hosting
 * ChatActivity and the user stored on the phone, and derives imgId from that user. imgId is
 * written into each new comment and compared with each comment's img to decide whether the remove
 * icon is shown. onCreateView wires the send button and calls setCommentBox to build the adapter,
 * which onStart and onStop then start and stop, so the view must exist before onStart.
 */
package com.lorvator.alection

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.firebase.ui.database.FirebaseRecyclerAdapter
import com.firebase.ui.database.FirebaseRecyclerOptions
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.squareup.picasso.Picasso
import com.lorvator.alection.MyData.CmntData
import com.lorvator.alection.MyData.ContractClass
import com.lorvator.alection.MyData.FUserData
import com.lorvator.alection.Providers.UserSql
import com.lorvator.alection.Utils.NetUtils
import com.lorvator.alection.Utils.UserUtils

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class ChatFragment : Fragment() {
    private lateinit var fireBaseAdapter: FirebaseRecyclerAdapter<CmntData, FireViewHolder>
    private lateinit var recyclerView: RecyclerView
    private lateinit var editTextComnt: EditText
    private lateinit var mLayoutManager: LinearLayoutManager
    private lateinit var btnSendComnt: ImageButton
    private lateinit var fbDBRef: DatabaseReference
    private lateinit var uContext: Context
    private lateinit var currentUser: FUserData
    /**
     * Placeholder that onAttach always replaces with the activity's party code, which keys every
     * read and write path.
     */
    private var partyCode = "17"
    /**
     * Acts as the commenter's identity: stored as "img" in new comments and matched against each
     * comment's img to show the remove icon.
     */
    private var imgId = "ok"
    /**
     * One reused Toast, so repeated removals update a single message instead of queueing several.
     */
    private var toast: Toast? = null


    private fun setCommentBox() {
        // With no orderBy call the query orders by key, and push keys sort by creation time, so
        // this keeps the 60 newest comments.
        val query = fbDBRef.child(partyCode).child(ContractClass.firebaseCommentCol).limitToLast(60)
        val options = FirebaseRecyclerOptions.Builder<CmntData>().setQuery(query, CmntData::class.java).build()

        fireBaseAdapter = object : FirebaseRecyclerAdapter<CmntData, FireViewHolder>(options) {
            override fun onBindViewHolder(holder: FireViewHolder, position: Int, model: CmntData) {
                holder.uName.text = model.name
                holder.uComment.text = model.cmnt
                Picasso.with(context).load(model.img).placeholder(R.drawable.user_wait).into(holder.uImg)
                // cmntTime has the form "MMM dd,yyyy hh:mm a", so the part before the comma is
                // just month and day; tapping the label shows the full string.
                holder.cmntDate.text = model.cmntTime.split(",")[0]
                holder.cmntDate.setOnClickListener { showDialog(model.cmntTime) }
                // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or
                // not the comment is the user's.
                if (model.img == imgId) {
                    holder.editIcon.visibility = View.VISIBLE
                } else holder.editIcon.visibility = View.INVISIBLE
                // Deletes under the same path the query reads; the adapter drops the row when
                // Firebase reports the removal.
                holder.editIcon.setOnClickListener {
                    // delete comment
                    fbDBRef.child(partyCode).child(ContractClass.firebaseCommentCol).child(model.cmntId).removeValue()
                            .addOnCompleteListener {
                                if (toast == null) {
                                    toast = Toast.makeText(context, "Removed", Toast.LENGTH_SHORT)
                                } else toast!!.setText("Removed")
                                toast!!.show()
                            }
                }
                holder.itemView.setOnClickListener {
                    // item click does nothing
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FireViewHolder {
                return FireViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.comment_rv_box, parent, false))
            }
        }

        // Auto-scrolls on new comments only when the user was already at the bottom or nothing was
        // fully visible yet.
        fireBaseAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                val friendlyMessageCount = fireBaseAdapter.itemCount
                // Any insert means data arrived, so the loading label is hidden from then on.
                view!!.findViewById<TextView>(R.id.cmntsLoading).visibility = View.GONE
                val lastVisiblePosition = mLayoutManager.findLastCompletelyVisibleItemPosition()
                // Example: 10 rows with row 9 fully visible, new row at 10, count 11: 10 >= 10 and
                // 9 == 9, so it scrolls; if the user had scrolled up to row 5 it stays put. -1
                // covers the first load.
                if (lastVisiblePosition == -1 || positionStart >= friendlyMessageCount - 1 && lastVisiblePosition == positionStart - 1) {
                    val t: RecyclerView = view!!.findViewById(R.id.rv_commentsList)
                    t.scrollToPosition(positionStart)
                }
            }

        })
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = fireBaseAdapter
    }

    override fun onAttach(mContext: Context) {
        super.onAttach(mContext)
        uContext = mContext
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // ChatActivity.
        partyCode = (activity as ChatActivity).getPartyCode()
        fbDBRef = FirebaseDatabase.getInstance().reference // database reference of server
        currentUser = UserUtils().readUserInSql( // user details in phone database
                UserSql(mContext, ContractClass.SqlUserContract.DB_NAME, 1))
        // Users whose image link contains "http" are identified by that link; others fall back to
        // their userFid.
        imgId = if (currentUser.userImgLink.contains("http")) {
            currentUser.userImgLink
        } else {
            currentUser.userFid
        }

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_chat, container, false)
        recyclerView = view.findViewById(R.id.rv_commentsList)
        editTextComnt = view.findViewById(R.id.et_writeComment)
        // Must be created before setCommentBox runs, which assigns it to the RecyclerView and
        // reads it in the scroll observer.
        mLayoutManager = LinearLayoutManager(uContext)
        btnSendComnt = view.findViewById(R.id.btnSendComment)

        // Matched case-sensitively, which is why case variants appear as separate entries.
        val abusiveWords = arrayOf("behan ky lory", "behan ka lora", "maa ky yawy"
                , "chutiyae", "fuck", "facebook", "lol", "lun", "bond", "ma ko lun"
                , "Ma ko lun", "behan ko lun", "Behan ko lun", "phudi", "gand"
                , "Behan ky lory", "Behan ka lora", "Maa ky yawy"
                , "Lul", "lul", "LUL", "Chutiyae", "Fuck", "FUCK", "FUcK", "Facebook"
                , "Lol", "Lun", "Bond", "Phudi", "Gand")

        btnSendComnt.setOnClickListener {
            // Only the exact string "Connected" allows posting; any other status shows the connect
            // message.
            if (NetUtils.getConnectionStringNow(uContext) == "Connected") {
                if (TextUtils.isEmpty(editTextComnt.text)) {
                    Toast.makeText(uContext, "Write Something", Toast.LENGTH_SHORT).show()
                } else {
                    // theres something write in comment box
                    val et = editTextComnt.text.toString()
                    // Each entry is escaped and wrapped in word boundaries, so "lol" matches "lol
                    // ok" but not "lolly". On a match the text is cleared and nothing is sent.
                    if (abusiveWords.any { Regex("\\b${Regex.escape(it)}\\b").containsMatchIn(et) }) {
                        editTextComnt.setText("")
                        Toast.makeText(uContext, "Please don't use Abusive language", Toast.LENGTH_LONG).show()
                    } else {
                        // create new cmnt in firebase
                        val newCommentKey = fbDBRef.child(partyCode).push().key
                        val currentTime: Long = System.currentTimeMillis()
                        val sdf = SimpleDateFormat("MMM dd,yyyy hh:mm a", Locale.US)
                        val resTime = sdf.format(Date(currentTime))
                        val map: MutableMap<String, Any?> = HashMap()
                        map["cmntId"] = newCommentKey
                        map["name"] = currentUser.userName
                        map["img"] = imgId
                        map["cmnt"] = editTextComnt.text.toString()
                        map["likeNum"] = "0"
                        map["cmntTime"] = resTime
                        // Disabled until the write completes, so repeated taps cannot post the
                        // same text twice; the completion listener re-enables it whether the write
                        // succeeded or failed.
                        this@ChatFragment.view!!.findViewById<ImageButton>(R.id.btnSendComment).isEnabled = false
                        fbDBRef.child(partyCode).child(ContractClass.firebaseCommentCol).child(newCommentKey)
                                .setValue(map).addOnCompleteListener {
                                    // Safe calls because the fragment may have lost its view by
                                    // the time the write completes.
                                    this@ChatFragment.view?.findViewById<EditText>(R.id.et_writeComment)?.setText("")
                                    Toast.makeText(uContext, "Message Sent", Toast.LENGTH_SHORT).show()
                                    this@ChatFragment.view?.findViewById<ImageButton>(R.id.btnSendComment)?.isEnabled = true
                                }
                    }
                }

            } else Toast.makeText(uContext, "Please Connect Internet", Toast.LENGTH_SHORT).show()
        }


        setCommentBox()

        return view
    }


    /**
     * Looks up the row's views once from comment_rv_box so binding does not search the layout
     * again.
     */
    class FireViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val uImg: CircleImageView = item.findViewById(R.id.user_img)
        val uName: TextView = item.findViewById(R.id.user_name)
        val uComment: TextView = item.findViewById(R.id.user_comment)
        val cmntDate: TextView = item.findViewById(R.id.cmntTime)
        val editIcon: ImageView = item.findViewById(R.id.iv_editIcon)
    }

    override fun onStart() {
        super.onStart()
        // fireBaseAdapter is a lateinit set in onCreateView, so this relies on the view being
        // created before onStart.
        fireBaseAdapter.startListening()
    }

    override fun onStop() {
        super.onStop()
        // Stops the database listener while the fragment is not visible; onStart resumes it.
        fireBaseAdapter.stopListening()
    }

    /**
     * Shows the comment's full timestamp string in a plain dialog; needs an attached context.
     */
    fun showDialog(a: String) {
        val builder = AlertDialog.Builder(context!!)
        builder.setMessage(a)
        builder.show()
    }



}
