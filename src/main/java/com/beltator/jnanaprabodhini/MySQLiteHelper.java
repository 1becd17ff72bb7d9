/*
 * Holds the table and column names used with the local SQLite file and builds its three tables:
 * sections, comments and leafs. Each table name carries MainActivity.PJ_ID as a suffix.
 * SQLiteOpenHelper calls onCreate when the file has no schema yet and onUpgrade when the stored
 * version is below DATABASE_VERSION. The upgrade drops all three tables and recreates them, so
 * every stored row is lost on a version bump.
 */
package com.beltator.jnanaprabodhini;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {
	
	/**
	 * Appending PJ_ID gives each project id its own set of tables inside the same database file.
	 */
	public static final String TABLE_COMMENTS = "comments"+MainActivity.PJ_ID;
	public static final String COLUMN_ID = "_id"; // internal id
	public static final String COLUMN_IDEN = "id";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_DESC = "desc";
	public static final String COLUMN_PICTURE = "picture";
	public static final String COLUMN_VIDEO = "video";
	public static final String COLUMN_URL = "urlstring";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_TIME = "time";
	public static final String COLUMN_PDF = "pdf";
	public static final String COLUMN_SHARE_ID = "shareid";
	
	public static final String TABLE_LEAFS = "leafs"+MainActivity.PJ_ID;
	public static final String TABLE_SECTIONS = "sections"+MainActivity.PJ_ID;
	/**
	 * The sections schema is written with COLUMN_ID and COLUMN_IDEN, which hold the same strings
	 * as these two constants, so either pair names the same columns.
	 */
	public static final String COLUMN_SECTIONS_ID = "_id"; // internal id
	public static final String COLUMN_SECTIONS_IDEN = "id";
	public static final String COLUMN_SECTIONS_SRVID = "srvid";
	public static final String COLUMN_SECTIONS_NAME = "name";
	
	public static final String COLUMN_LEAFS_ID = "_id"; // internal id
	public static final String COLUMN_LEAFS_IDEN = "id";
	public static final String COLUMN_LEAFS_SECTION_SRVID = "sectionsrvid";
	public static final String COLUMN_LEAFS_NAME = "name";
	public static final String COLUMN_LEAFS_CONTENT = "content";
	public static final String COLUMN_LEAFS_PICTURE = "picture";

	// database schema
	private static final String DATABASE1_CREATE = "create table "
		      + TABLE_SECTIONS +
		      "("  
		      + COLUMN_ID + " integer primary key autoincrement, "
		      + COLUMN_IDEN + " text, "
		      + COLUMN_SECTIONS_SRVID + " text, "
		      + COLUMN_SECTIONS_NAME + " text"
		      + ");"; 
					
	// database schema
	private static final String DATABASE2_CREATE = "create table "
		      + TABLE_COMMENTS +
		      "(" 
		      + COLUMN_ID + " integer primary key autoincrement, "
		      + COLUMN_IDEN + " text, "
		      + COLUMN_TITLE + " text, "
		      + COLUMN_DESC + " text, "
		      + COLUMN_PICTURE + " text, "
		      + COLUMN_VIDEO + " text, "
		      + COLUMN_URL + " text, "
		      + COLUMN_CONTENT + " text, "
		      + COLUMN_TIME + " text, "
		      + COLUMN_PDF + " text, "
		      + COLUMN_SHARE_ID + " text"
		      + ");"; 
	
	// database schema
	private static final String DATABASE3_CREATE = "create table "
		      + TABLE_LEAFS +
		      "("  
		      + COLUMN_LEAFS_ID + " integer primary key autoincrement, "
		      + COLUMN_LEAFS_IDEN + " text, "
		      + COLUMN_LEAFS_SECTION_SRVID + " text, "
		      + COLUMN_LEAFS_NAME + " text, "
		      + COLUMN_LEAFS_CONTENT + " text, "
		      + COLUMN_LEAFS_PICTURE + " text"
		      + ");"; 
	
	
			
    //increment this number each time the DATABASE schema changes
	private static final int DATABASE_VERSION = 11;
 
	/**
	 * Changing this name would make the helper create a fresh, empty file rather than reuse the
	 * existing one.
	 */
	private static final String DATABASE_NAME = "commments.db";
	
	/**
	 * The constructor does not open the file. Creation or upgrade happens on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
 
	@Override
	public void onCreate(SQLiteDatabase database) {
		// These are plain "create table" statements without "if not exists". They succeed only
		// where the tables are absent: in a new file, or after onUpgrade has dropped them.
		database.execSQL(DATABASE1_CREATE);
		database.execSQL(DATABASE2_CREATE);
		database.execSQL(DATABASE3_CREATE);
		Log.i("mego", "Database Created ... "+
				DATABASE1_CREATE+DATABASE2_CREATE+DATABASE3_CREATE);
	}
 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(MySQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// "IF EXISTS" lets the upgrade proceed even when one of the tables was never created. The
		// tables must be dropped before onCreate, whose create statements would otherwise fail on
		// existing tables.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMMENTS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SECTIONS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LEAFS);

		onCreate(db);
	}
 
	
}
