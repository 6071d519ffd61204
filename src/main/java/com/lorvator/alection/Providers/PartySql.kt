/*
 * A SQLiteOpenHelper that builds the schema for two tables, with names and columns taken from the
 * SqlContract and SqlMemContract constants. onCreate runs both CREATE TABLE statements when the
 * database file is first opened. When the version passed to the constructor rises, onUpgrade drops
 * both tables and calls onCreate again, so every stored row is discarded, not migrated.
 */
package com.lorvator.alection.Providers

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.lorvator.alection.MyData.ContractClass.SqlContract
import com.lorvator.alection.MyData.ContractClass.SqlMemContract

class PartySql (con: Context, dbName: String, version: Int): SQLiteOpenHelper(con, dbName, null, version) {


    override fun onCreate(db: SQLiteDatabase?) {

        // Every column apart from the id is declared NOT NULL, so an insert into this table must
        // supply all fifteen text values or it fails.
        val qry = "CREATE TABLE " + SqlContract.TBL_NAME + " (" +
                "${SqlContract.colpID}" + " INTEGER AUTO INCREMENT PRIMARY KEY, " +
                "${SqlContract.COLpCode}" + " TEXT NOT NULL , " +
                "${SqlContract.COLpFname}" + " TEXT NOT NULL , " +
                "${SqlContract.COLpSname}" + " TEXT NOT NULL , " +
                "${SqlContract.COLpDetails}" + " TEXT NOT NULL , " +
                "${SqlContract.COLpFounded}" + " TEXT NOT NULL , " +
                "${SqlContract.COLpHeadQ}" + " TEXT NOT NULL , " +
                "${SqlContract.COLpSWing}" + " TEXT NOT NULL , " +
                "${SqlContract.COLpYWing}" + " TEXT NOT NULL , " +
                "${SqlContract.COLpWWing}" + " TEXT NOT NULL , " +
                "${SqlContract.COLpIdeology}" + " TEXT NOT NULL , " +
                "${SqlContract.COLpSlogan}" + " TEXT NOT NULL , " +
                "${SqlContract.COLpImgLink}" + " TEXT NOT NULL , " +
                "${SqlContract.COLpWebLink}" + " TEXT NOT NULL , " +
                "${SqlContract.COLpFbLink}" + " TEXT NOT NULL , " +
                "${SqlContract.COLpTwLink}" + " TEXT NOT NULL ); "

        // Unlike the first table, these columns carry no NOT NULL constraint, so a row may leave
        // any of them empty.
        val qry2 = "CREATE TABLE " + SqlMemContract.TBL_NAME + " ( " +
        "${SqlMemContract.colId}"+ " INTEGER AUTO INCREMENT PRIMARY KEY, " +
                "${SqlMemContract.ColpCode}" + " TEXT , " +
                "${SqlMemContract.ColChairman}"+ " TEXTn, " +
                "${SqlMemContract.ColCmanImg}"+ " TEXT , " +
                "${SqlMemContract.ColCmanFb}"+ " TEXT , " +
                "${SqlMemContract.ColCmanTw}" + " TEXT , " +
                "${SqlMemContract.ColVoiceChairman}"+ " TEXT , " +
                "${SqlMemContract.ColVmanImg}"+ " TEXT , " +
                "${SqlMemContract.ColVmanFb}"+ " TEXT  , " +
                "${SqlMemContract.ColVmanTw}"+ " TEXT ); "

        // SQLiteOpenHelper runs onCreate inside a transaction, so if the second statement fails,
        // the first table is rolled back too.
        db!!.execSQL(qry)
        db.execSQL(qry2)
    }

    /**
     * The same drop-and-rebuild runs for every version increase, whatever oldVersion is. Both
     * tables are dropped before onCreate so that its CREATE TABLE statements do not hit existing
     * tables.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

        db!!.execSQL("DROP TABLE IF EXISTS ${SqlContract.TBL_NAME}")
        db.execSQL("DROP TABLE IF EXISTS ${SqlMemContract.TBL_NAME}")
        onCreate(db)
    }

}
