/*
 * Gathers the app's shared constants in one place: backend endpoint URLs, preference, intent-extra
 * and saved-state keys, request tags, ad keys, Firebase collection names, and SQLite database,
 * table and column names. The URLs are computed getters built on one base address, while
 * everything else is a compile-time string. Any two pieces of code that read and write the same
 * preference, extra, saved state or column meet only through these shared values.
 */
package com.lorvator.alection.MyData

class ContractClass {

    companion object {
        // The backend's base; the system property alection.backend points runs and tests at
        // another server.
        private val baseUrl get() = System.getProperty("alection.backend", "http://partyapp.example/alection/")

        val userCheckUrl get() = baseUrl + "user_check"
        val addFbUserUrl get() = baseUrl + "add_user"
        val PartyApiUrl get() = baseUrl + "parties"
        val votesAddUrl get() = baseUrl + "add_vote"
        val VotesApiUrl get() = baseUrl + "votes"
        val allPartyDataURL get() = baseUrl + "all_parties"
        val allPartyLikeURL get() = baseUrl + "like_party"
        val userSamplePic get() = baseUrl + "images/user.png"

        const val appLink = "https://play.google.com/store/apps/details?id=com.lorvator.alection"

        /**
         * The preference file name and the keys kept in it; up_votes_casted is read as an int
         * count, 0 when absent.
         */
        const val sharedPrefKey = "alection_prefs"
        const val loginSharedKey = "logged_in"
        const val voteCastedKey = "vote_casted"
        const val upVoteCastedKey = "up_votes_casted"

        const val UserDataIntent = "user_data"
        const val PartyDataIntent = "party_data"
        const val PartyObjectIntent = "party_object"

        const val HomeSavedInstanceKey = "home_party_list"
        const val ResultSavedInstanceKey = "result_list"
        const val ResultTVSavedInstanceKey = "result_total_votes"

        const val VolleyHomeReq = "home_request"
        const val VolleyResultReq = "result_request"

        const val LeadBoltAPI = "leadbolt_app_key"
        const val LBNonRewardAdd = "inapp"

        const val firebaseUserCol = "online_users"
        const val firebaseCommentCol = "comments"
    }

    /**
     * Column names of the user table; renaming one here no longer matches tables already created
     * under the old name.
     */
    object SqlUserContract {
        const val DB_NAME = "user_data.db"
        const val TBL_NAME = "user_data"
        const val colId = "id"
        const val colName = "name"
        const val colEmail = "email"
        const val colPic = "pic"
        const val colFid = "fid"
        const val colVoted = "voted"
    }

    object SqlContract {
        const val DB_NAME = "party_data.db"
        const val TBL_NAME = "party_data"
        const val colpID = "id"
        const val COLpCode = "p_code"
        const val COLpFname = "full_name"
        const val COLpSname = "short_name"
        const val COLpDetails = "details"
        const val COLpFounded = "founded"
        const val COLpHeadQ = "headq"
        const val COLpSWing = "student_wing"
        const val COLpYWing = "youth_wing"
        const val COLpWWing = "women_wing"
        const val COLpIdeology = "ideology"
        const val COLpSlogan = "slogan"
        const val COLpImgLink = "img_link"
        const val COLpWebLink = "web_link"
        const val COLpFbLink = "fb_link"
        const val COLpTwLink = "tw_link"
    }

    /**
     * Member table naming; its ColpCode uses the same column name, p_code, as the party table's
     * COLpCode.
     */
    object SqlMemContract {
        const val TBL_NAME = "member_data"
        const val colId = "id"
        const val ColpCode = "p_code"
        const val ColChairman = "chairman"
        const val ColCmanImg = "cman_img"
        const val ColCmanFb = "cman_fb"
        const val ColCmanTw = "cman_tw"
        const val ColVoiceChairman = "voice_chairman"
        const val ColVmanImg = "vman_img"
        const val ColVmanFb = "vman_fb"
        const val ColVmanTw = "vman_tw"
    }
}
