/*
 * Saves and reads a user's profile in a local SQLite table through UserSql, mapping FUserData
 * fields to the contract's column names. Insert writes one row, read takes only the first row of
 * user_data, and the vote update sets the voted column on every row.
 */
package com.lorvator.alection.Utils

import android.content.ContentValues
import com.lorvator.alection.MyData.ContractClass
import com.lorvator.alection.MyData.FUserData
import com.lorvator.alection.Providers.UserSql

class UserUtils {

    fun addUserInSql(mSql: UserSql, fUserData: FUserData) = with(mSql.writableDatabase) {
        val values = ContentValues()

        values.put(ContractClass.SqlUserContract.colName, fUserData.userName)
        values.put(ContractClass.SqlUserContract.colEmail, fUserData.userMail)
        values.put(ContractClass.SqlUserContract.colFid, fUserData.userFid)
        values.put(ContractClass.SqlUserContract.colPic, fUserData.userImgLink)
        values.put(ContractClass.SqlUserContract.colVoted, fUserData.isVoted)

        insert(ContractClass.SqlUserContract.TBL_NAME, null, values)

        // The block's value is close()'s result, so addUserInSql returns Unit rather than the
        // insert's row id.
        close()

    }

    fun readUserInSql(mSql: UserSql): FUserData {
        val qry = "select * from user_data;"

        val cursor = mSql.readableDatabase.rawQuery(qry, null)
        cursor.moveToFirst()
        val name =
            cursor.getString(cursor.getColumnIndex(ContractClass.SqlUserContract.colName))
        val email =
            cursor.getString(cursor.getColumnIndex(ContractClass.SqlUserContract.colEmail))
        val fid =
            cursor.getString(cursor.getColumnIndex(ContractClass.SqlUserContract.colFid))
        val pic =
            cursor.getString(cursor.getColumnIndex(ContractClass.SqlUserContract.colPic))
        val voted =
            cursor.getString(cursor.getColumnIndex(ContractClass.SqlUserContract.colVoted))
        // The voted column is read as text and then parsed, so a stored value such as "1" becomes
        // the int 1.
        val voteNum = voted.toInt()
        cursor.close()
        return FUserData(name, email, pic, fid, voteNum)

    }

    fun updateVoteSql(mSql: UserSql): Unit = with(mSql.writableDatabase) {
        val values = ContentValues()
        // Stored as the string "1", which readUserInSql parses back to the int 1.
        values.put(ContractClass.SqlUserContract.colVoted, "1")
        update(ContractClass.SqlUserContract.TBL_NAME, values, null, null)
    }
}
