/*
 * Signs a user in through Facebook or Google, then checks and registers that user with the app's
 * server before opening HomeActivity. Both sign-in paths build an FUserData and pass it to
 * checkUser. checkUser asks the server whether the account exists: a known account is fetched by
 * getUserData, and a new one is registered by setFbData. Either way the user is saved to the local
 * SQL store and passCredentials sets the login flag. A later launch with that flag set goes
 * straight to HomeActivity.
 */
package com.lorvator.alection

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Html
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Request.Method.POST
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.GoogleApiClient
import com.shobhitpuri.custombuttons.GoogleSignInButton
import com.lorvator.alection.MyData.ContractClass.Companion.addFbUserUrl
import com.lorvator.alection.MyData.ContractClass.Companion.loginSharedKey
import com.lorvator.alection.MyData.ContractClass.Companion.sharedPrefKey
import com.lorvator.alection.MyData.ContractClass.Companion.userCheckUrl
import com.lorvator.alection.MyData.ContractClass.Companion.UserDataIntent
import com.lorvator.alection.MyData.ContractClass.Companion.userSamplePic
import com.lorvator.alection.MyData.ContractClass.SqlUserContract
import com.lorvator.alection.MyData.FUserData
import com.lorvator.alection.MyData.UserObject
import com.lorvator.alection.MyData.UserObject.Email
import com.lorvator.alection.MyData.UserObject.Fid
import com.lorvator.alection.MyData.UserObject.Operation
import com.lorvator.alection.Providers.UserSql
import com.lorvator.alection.Utils.UserUtils

import java.net.URL

import org.json.JSONObject

class LoginActivity : AppCompatActivity() {
    
    /**
     * Created only in signIn, so it must not be touched unless gApiClientBuilt is 1.
     */
    private lateinit var gApiClient : GoogleApiClient
    /**
     * Volley queue made in onCreate; every server request in this class is added to it.
     */
    private lateinit var mUserReqQ: RequestQueue
    /**
     * Created and shown by checkUser. getUserData and setFbData only cancel it, so they depend on
     * checkUser having run first.
     */
    private lateinit var progDialog: ProgressDialog
    /**
     * Receives the Facebook login result forwarded from onActivityResult and passes it to the
     * callback registered in onStart.
     */
    private lateinit var callbackManager: CallbackManager

    /**
     * Request code for the Google sign-in intent; onActivityResult uses it to tell the Google
     * result apart from Facebook's.
     */
    private val googleSignInConst = 9001
    // 1 once signIn() has built gApiClient, so onPause knows to release it
    private var gApiClientBuilt = 0

    /**
     * Builds the entrance animation for a sign-in button: it slides from fromY to toY over 800 ms
     * while fading in. For example, (-100f, 0f) drops the Google button in from 100 px above its
     * place.
     */
    private fun animForViews(fromY: Float, toY: Float): AnimationSet {
        val transAnimation = TranslateAnimation(0f, 0f, fromY, toY)
        transAnimation.duration = 800

        val alphaAnimation = AlphaAnimation(0f, 100f)
        alphaAnimation.duration = 20000

        // Passing true makes the slide and the fade share one interpolator.
        val animationSet = AnimationSet(true)
        animationSet.addAnimation(transAnimation)
        animationSet.addAnimation(alphaAnimation)

        return animationSet
    }

    /**
     * Shows a blocking progress dialog, then POSTs the fid, email and operation "0" to
     * userCheckUrl. Only the exact reply "have data" counts as an existing account; any other
     * successful reply starts registration through setFbData.
     */
    private fun checkUser(b: FUserData){
        progDialog = ProgressDialog(this)
        progDialog.setMessage("Please wait")
        progDialog.setTitle("Sign in")
        progDialog.setCancelable(false)
        progDialog.show()

        val userRequest = object : StringRequest(POST, userCheckUrl, Response.Listener {

            if(it == "have data"){
                getUserData(b)
            } else {
                setFbData(b)
            }
        }, Response.ErrorListener {
            Toast.makeText(this, "Some Error in Registering", Toast.LENGTH_LONG).show()
            progDialog.cancel()
        }){
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params.put(Fid.value, b.userFid)
                params.put(Email.value, b.userMail)
                params.put(Operation.value, "0")
                return params
            }
        }

        mUserReqQ.add(userRequest)
    }

    /**
     * Turns the Graph "me" response into an FUserData with a 250×250 profile picture URL built
     * from the account id. A missing email becomes "none" and the vote count starts at 0.
     */
    private fun extractFBData(jsonObject: JSONObject?): FUserData{
        val pictureUrl = URL("https://graph.facebook.com/${jsonObject?.getString("id")}/picture?width=250&height=250")
        // A null response ends in a NullPointerException rather than returning partial data.
        return if (jsonObject != null) {
            val email = jsonObject.optString("email","none")
            val id = jsonObject.getString("id")
            return FUserData(jsonObject.getString("name"), email, pictureUrl.toString(), id, 0)
        }else   throw NullPointerException()
    }

    /**
     * Second request for an account the server already knows. Operation "1" asks for the stored
     * record instead of an existence check. The reply is parsed as JSON with keys name, mail, fid,
     * imglink and voted.
     */
    private fun getUserData(b: FUserData){
        Toast.makeText(this,"Already registered with this account", Toast.LENGTH_SHORT).show()

        val userRequest = object : StringRequest(POST, userCheckUrl, Response.Listener {

            val responseObj = JSONObject(it)
            val name = responseObj.getString("name")
            val mail = responseObj.getString("mail")
            val fid = responseObj.getString("fid")
            val imgLink = responseObj.getString("imglink")
            val userData = FUserData(name, mail, imgLink, fid, responseObj.getInt("voted"))

            // The server's copy, not the sign-in data, is written to the local database, so the
            // fid and vote count come from the server.
            val userSql = UserSql(this, SqlUserContract.DB_NAME, 1)
            UserUtils().addUserInSql(userSql, userData)

            // passCredentials finishes this activity before the dialog is cancelled on the next
            // step.
            passCredentials(userData)
            progDialog.cancel()

    }, Response.ErrorListener {
        Toast.makeText(this, "Some Error in Retrieving Data", Toast.LENGTH_LONG).show()
        progDialog.cancel()
    }){
        override fun getParams(): MutableMap<String, String> {
            val params = HashMap<String, String>()
            params.put(Fid.value, b.userFid)
            params.put(Email.value, b.userMail)
            params.put(Operation.value, "1")
            return params
        }
    }

    mUserReqQ.add(userRequest)
}

    /**
     * Saves the logged-in flag that onCreate reads on later launches. It then opens HomeActivity
     * with the user data as an extra and finishes, so Back does not return to the login screen.
     */
    private fun passCredentials(data: FUserData){
        val sharedpref = getSharedPreferences(sharedPrefKey, Context.MODE_PRIVATE)
        val editor = sharedpref.edit()
        editor.putBoolean(loginSharedKey, true)
        // apply() writes the flag asynchronously; the activity switch does not wait for the write.
        editor.apply()

        val intent = Intent(this, HomeActivity::class.java)
        intent.putExtra(UserDataIntent, data)
        startActivity(intent)
        finish()
    }

    /**
     * Registers a new user by POSTing name, fid, email and image link to addFbUserUrl. The reply
     * body is not inspected: any successful response saves the sign-in data locally and logs the
     * user in.
     */
    private fun setFbData(b: FUserData){
        val userRequest = object : StringRequest(POST, addFbUserUrl, Response.Listener {
            
            UserUtils().addUserInSql(UserSql(this, SqlUserContract.DB_NAME, 1), b)

            passCredentials(b)
            progDialog.cancel()

        }, Response.ErrorListener { 
            Toast.makeText(this, "Some Network Error", Toast.LENGTH_SHORT).show()
            progDialog.cancel()
        }){
            override fun getParams(): MutableMap<String, String> {
                val param = HashMap<String, String>()
                param.put(UserObject.Name.value, b.userName)
                param.put(Fid.value, b.userFid)
                param.put(Email.value, b.userMail)
                param.put(UserObject.Img.value, b.userImgLink)
                return param
            }
        }
        mUserReqQ.add(userRequest)
    }

    /**
     * Builds the Google client, then launches the Google account picker. Its result comes back
     * through onActivityResult with googleSignInConst.
     */
    private fun signIn(){
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()

        gApiClient = GoogleApiClient.Builder(this)
                .enableAutoManage(this, null)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build()

        // Set before launching the picker so onPause releases the client even if the user leaves
        // during sign-in.
        gApiClientBuilt = 1
        startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(gApiClient), googleSignInConst)
    }

    /**
     * Every result goes to the Facebook callbackManager first. Only results carrying the Google
     * request code are then read as a Google sign-in.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == googleSignInConst) {
           val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            if (result.isSuccess) {
                val account = result.signInAccount!!
                val mUserName = account.displayName
                val mUserEmail = account.email
                // Accounts without a profile photo fall back to userSamplePic.
                var mUserUrl = userSamplePic
                if (account.photoUrl != null){
                    mUserUrl = account.photoUrl!!.toString()
                }

                // Google users get the fid "none", so the server check for them relies on the
                // email.
                val userDataObj = FUserData(mUserName!!, mUserEmail!!, mUserUrl, "none", 0)
                checkUser(userDataObj)

            } else {
                Toast.makeText(this, "There was a trouble signing in-Please try again", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // The flag is set only by passCredentials after a completed sign-in.
        val isLogged = getSharedPreferences(sharedPrefKey, Context.MODE_PRIVATE).getBoolean(loginSharedKey, false)

        // finish() only marks the activity to close; the rest of onCreate still runs.
        if(isLogged){
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        }

        // The Facebook SDK and callbackManager must be ready before the layout containing the
        // Facebook LoginButton is inflated.
        FacebookSdk.sdkInitialize(applicationContext)
        callbackManager = CallbackManager.Factory.create()

        setContentView(R.layout.activity_login)

        mUserReqQ = Volley.newRequestQueue(this)

        findViewById<GoogleSignInButton>(R.id.btnGmailSignin).animation = animForViews(-100f, 0f)


        // Starts each new instance with no Google client to release.
        gApiClientBuilt = 0

        findViewById<FrameLayout>(R.id.fbButtonLayout).animation = animForViews(50f, 0f)

        
        // Shows the terms text as HTML in a dialog that cannot be cancelled. It closes only
        // through "I Agree", whose handler does nothing beyond dismissing it.
        findViewById<TextView>(R.id.tv_termsServices).setOnClickListener {

            val dialogBox = AlertDialog.Builder(this)
            
            dialogBox.setMessage(Html.fromHtml("<h2>Example Corp</h2>\n" +
                    "<p>These terms of services are agreement between user and development Corporation " +
                    "they explain your activity on the usage of \"Social Election\" application " +
                    "and limitation implemented by development team. " +
                    "You must agree to these terms and conditions to use this app " +
                    "otherwise you cannot use this application. Please read carefully these conditions or limitation " +
                    "to use this application.</p>\n" +
                    "<h2>Content rights and responsibilities</h2>\n" +
                    "<p>You own the rights over the contents you have created and can remove or modify.</p>\n" +
                    "<p>Refrain from nudity or abuse language to use while creating your contents " +
                    "we have fully rights to remove such content without informing or permission of the content owner.</p>\n" +
                    "<p>You are responsible for the content you post. " +
                    "This means you assume all risks related to it, including someone else's reliance on its accuracy, " +
                    "or claims relating to intellectual property or other legal rights.</p>\n" +
                    "<h2>Our content and services</h2>\n" +
                    "<p>We reserve all rights in this app look and feel. " +
                    "some parts of this app are licensed under third-party open source licenses, " +
                    "as other part of this app, you may not copy or adapt any portion of our code or visual design element " +
                    "without written permission from Example Corp.</p>\n" +
                    "<h2>Security</h2>\n" +
                    "<p>If you find any vulnerability in this app " +
                    "you can tell us by contacting helping center.</p>"))
            
            dialogBox.setPositiveButton("I Agree") { _, _ ->

            }

            dialogBox.setCancelable(false)
            dialogBox.show()
        }
    }

    /**
     * Releases the Google client only when signIn has built one; otherwise the lateinit field
     * would still be uninitialised.
     */
    override fun onPause() {      
        super.onPause()

        if(gApiClientBuilt == 1){
            gApiClient.stopAutoManage(this)
            gApiClient.disconnect()
        }
     }

    /**
     * Wires the sign-in buttons each time the activity starts. The custom "fb" button only
     * forwards its click to the Facebook LoginButton, which does the actual login.
     */
    override fun onStart() {
        super.onStart()

        
        findViewById<Button>(R.id.fb).setOnClickListener {
            findViewById<LoginButton>(R.id.btnFacebookSignin).performClick()
        }

        // Asks Facebook for email access as well, so the Graph request below can return an email.
        findViewById<LoginButton>(R.id.btnFacebookSignin).setReadPermissions(arrayListOf("public_profile", "email"))

        val btnFacebookSignin = findViewById<LoginButton>(R.id.btnFacebookSignin)
        btnFacebookSignin.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult?) {
                // After a successful Facebook login, asks the Graph API for the id, email and
                // name, then runs the same server check as Google sign-in.
                val request = GraphRequest.newMeRequest(result!!.accessToken,
                        GraphRequest.GraphJSONObjectCallback{ `object`, response ->
                            val data = extractFBData(`object`)
                            checkUser(data)
                        })

                val parameters = Bundle()
                parameters.putString("fields", "id,email,name")
                request.parameters = parameters
                request.executeAsync()
            }

            override fun onCancel() {
               Toast.makeText(baseContext, "better login next time", Toast.LENGTH_SHORT).show()
            }

            override fun onError(error: FacebookException?) {
                Toast.makeText(baseContext, "Error in Login",Toast.LENGTH_SHORT).show()
            }
        })

        findViewById<GoogleSignInButton>(R.id.btnGmailSignin).setOnClickListener {

           signIn()

        }
    }


}
