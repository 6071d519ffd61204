/*
 * A SQLiteOpenHelper that owns one user table, built from the SqlUserContract column constants.
 * onCreate creates the table with an id plus five required text columns. A version increase makes
 * onUpgrade drop the table and rebuild it through onCreate, which loses all stored users.
 */
package com.lorvator.alection.Providers

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.lorvator.alection.MyData.ContractClass.SqlUserContract

class UserSql(con: Context, dbName: String, version: Int): SQLiteOpenHelper(con, dbName, null, version) {

    override fun onCreate(db: SQLiteDatabase?) {

        // All five non-id columns are NOT NULL, so each insert must provide name, email, picture,
        // fid and voted values, with voted held as text.
        val qry = "CREATE TABLE " + SqlUserContract.TBL_NAME + " ( " +
                    "${SqlUserContract.colId}" + " INTEGER AUTO INCREMENT PRIMARY KEY , " +
                    "${SqlUserContract.colName}" + " TEXT NOT NULL , " +
                    "${SqlUserContract.colEmail}" + " TEXT NOT NULL ,  " +
                    "${SqlUserContract.colPic}" + " TEXT NOT NULL ,  " +
                    "${SqlUserContract.colFid}" + "  TEXT NOT NULL ,  " +
                    "${SqlUserContract.colVoted}" + "  TEXT NOT NULL  ); "


        db!!.execSQL(qry)

    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

        db!!.execSQL("DROP TABLE IF EXISTS ${SqlUserContract.TBL_NAME}")
        onCreate(db)
    }

}
