/*
 * Wraps a SQLiteDatabase obtained from MySQLiteHelper and maps rows of three tables (articles in
 * TABLE_COMMENTS, sections and leaves) to DbRecord, DbSectionRecord and DbLeafRecord objects.
 * Callers must call open() before any query, insert, update or delete, since these all go through
 * the database field that open() sets, and close() when done. Each push method inserts a row,
 * re-reads it by the row id that insert returned and converts it with the matching cursorTo
 * method. Fetch methods take the first matching row and list methods walk the cursor to its end.
 * The column arrays fix the positional indexes those converters read.
 */
package com.beltator.jnanaprabodhini;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * DBConnection for all local DB functions
 */

public class DbConnection {
	
	// Database fields
	private SQLiteDatabase database;
	/**
	 * Owns the database connection; close() releases it through this helper.
	 */
	private MySQLiteHelper dbHelper;
	/**
	 * Column order must match the indexes used in the cursorToRecord methods below.
	 * "video" appears both first and sixth; cursorToRecord skips index 0 and starts at id, index
	 * 1.
	 */
	private String[] allColumns = { "video", "id", "title", "desc",
			"picture", "video", "urlstring", "content",
			"time", "pdf", "shareid"};
	/**
	 * Read positionally as indexes 0..2 by cursorToSectionRecord.
	 */
	private String[] allSectionColumns = { "id", "srvid", "name"};
	/**
	 * Read positionally as indexes 0..4 by cursorToLeafRecord; reordering this array requires
	 * changing those reads.
	 */
	private String[] allLeafColumns = { "id", "sectionsrvid", "name",
			"content", "picture"};


	public DbConnection(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	/**
	 * getWritableDatabase creates or upgrades the database through the helper when needed, so the
	 * first open can be slower, and it can throw SQLException.
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
		Log.i("mego", "Database created ... ");
	}

	public void close() {
		dbHelper.close();
	}
	
	public DbLeafRecord fetchLeafRecord(String section, String id) {
		// A leaf is matched on both its id and its section's server id; the arguments go in id,
		// section order to fit the two placeholders.
		Cursor cursor = database.query(MySQLiteHelper.TABLE_LEAFS, allLeafColumns, 
				"id = ? and sectionsrvid = ?", new String[] { String.valueOf(id), String.valueOf(section) }, null, null, null);
		// Expects a matching row: moveToFirst's result is not checked before the converter reads
		// the current row.
		cursor.moveToFirst();
		DbLeafRecord newRecord = cursorToLeafRecord(cursor);
		cursor.close();
	
		return newRecord;
	}

	public DbSectionRecord fetchSectionRecord(String id) {
		// Sections are matched on the local id column, not on srvid.
		Cursor cursor = database.query(MySQLiteHelper.TABLE_SECTIONS, allSectionColumns, 
				"id = ?", new String[] { String.valueOf(id) }, null, null, null);
		cursor.moveToFirst();
		DbSectionRecord newRecord = cursorToSectionRecord(cursor);
		cursor.close();
	
		return newRecord;
	}
	
	public DbRecord fetchRecord(String id) {
		// Returns only the first row when several share this id.
		Cursor cursor = database.query(MySQLiteHelper.TABLE_COMMENTS, allColumns, 
				"id = ?", new String[] { String.valueOf(id) }, null, null, null);
		cursor.moveToFirst();
		DbRecord newRecord = cursorToRecord(cursor);
		cursor.close();
	
		return newRecord;
	}

	public void deleteLeafRecord(String section, String id) {
		System.out.println("Section deleted with id: " + section + "," + id);
		// Removes every leaf row matching both keys; nothing happens when none match.
		database.delete(MySQLiteHelper.TABLE_LEAFS, "id = ? and sectionsrvid = ?",
		          new String[] { String.valueOf(id), String.valueOf(section) });
	}

	public void deleteSectionRecord(String id) {
		System.out.println("Section deleted with id: " + id);
		database.delete(MySQLiteHelper.TABLE_SECTIONS, "id = ?", new String[] { String.valueOf(id) });
	}
	
	public void deleteRecord(String id) {
		System.out.println("Comment deleted with id: " + id);
		database.delete(MySQLiteHelper.TABLE_COMMENTS, "id = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * Changes only the picture column of leaves matching both ids and leaves every other column as
	 * it is.
	 */
	public void updateLeafPictureForId(String section, String leafid, String lPicture){
		// Define a where clause
		String strFilter = "id = ? and sectionsrvid = ?";
		
		// List of values to be updated
	    ContentValues values = new ContentValues();
	    values.put("picture", lPicture);
	    database.update(MySQLiteHelper.TABLE_LEAFS, values, strFilter,
	    		new String[] { String.valueOf(leafid), String.valueOf(section) });		
	}

	public void updatePictureForId(String id, String fPicture){
		// Define a where clause
		String strFilter = "id = ?";
		
		// List of values to be updated
	    ContentValues values = new ContentValues();
	    values.put("picture", fPicture);
	    // Updates the picture of every article row with this id.
	    database.update(MySQLiteHelper.TABLE_COMMENTS, values, strFilter, new String[] { String.valueOf(id) });		
	}


	public DbLeafRecord pushLeafRecord(String section, String id, String name, String content, String picture) {
		// Add leaf to db
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("sectionsrvid", section);
		values.put("name", name);
		values.put("content", content);
		values.put("picture", picture);

		System.out.println("Pushed a leaf ..." + name);

		// insert returns the new row id, or -1 when the insert fails, in which case the re-query
		// below finds no row.
		long insertId = database.insert(MySQLiteHelper.TABLE_LEAFS, null,
				values);

		// Now fetch record and send it back
		Cursor cursor = database.query(MySQLiteHelper.TABLE_LEAFS, allLeafColumns,
				"_id = " + insertId, null, null, null, null);
		cursor.moveToFirst();
		DbLeafRecord newRecord = cursorToLeafRecord(cursor);
		cursor.close();

		return newRecord;
	}

	public DbSectionRecord pushSectionRecord(String id, String srvid, String name) {
		// Add section to db
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("srvid", srvid);
		values.put("name", name);

		System.out.println("Pushed a section ..." + name);

		long insertId = database.insert(MySQLiteHelper.TABLE_SECTIONS, null,
				values);

		// Now fetch record and send it back
		Cursor cursor = database.query(MySQLiteHelper.TABLE_SECTIONS, allSectionColumns,
				"_id = " + insertId, null, null, null, null);
		cursor.moveToFirst();
		DbSectionRecord newRecord = cursorToSectionRecord(cursor);
		cursor.close();

		return newRecord;
	}

	/**
	 * The link argument is stored in the urlstring column and pdffile in pdf; the returned record
	 * is read back from the table, not built from the arguments.
	 */
	public DbRecord pushRecord(String id, String title, String desc,
			String picture, String link, String video, String content, String time, String pdffile, String shareid) {
		// Add comment to db
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("title", title);
		values.put("desc", desc);
		values.put("picture", picture);
		values.put("video", video);
		values.put("urlstring", link);
		values.put("time", time);
		values.put("content", content);
		values.put("pdf", pdffile);
		values.put("shareid", shareid);
		System.out.println("Pushed inside db..." + picture);

		long insertId = database.insert(MySQLiteHelper.TABLE_COMMENTS, null,
				values);

		// Now fetch record and send it back
		Cursor cursor = database.query(MySQLiteHelper.TABLE_COMMENTS, allColumns,
				"_id = " + insertId, null, null, null, null);
		cursor.moveToFirst();
		DbRecord newRecord = cursorToRecord(cursor);
		cursor.close();

		return newRecord;
	}
	
	/**
	 * Reads the cursor's current row without moving or closing it; the caller positions the cursor
	 * and closes it afterwards.
	 */
	private DbLeafRecord cursorToLeafRecord(Cursor cursor) {
		DbLeafRecord record = new DbLeafRecord();
		
		System.out.println("Pushed a leaf..." + cursor.getString(0));
		
		record.setId(cursor.getString(0));
		record.setSectionSrvId(cursor.getString(1));
		record.setName(cursor.getString(2));
		record.setContent(cursor.getString(3));
		record.setPicture(cursor.getString(4));
		return record;
	}

	private DbSectionRecord cursorToSectionRecord(Cursor cursor) {
		DbSectionRecord record = new DbSectionRecord();
		
		System.out.println("Pushed a comment..." + cursor.getString(0));
		
		record.setId(cursor.getString(0));
		record.setSrvId(cursor.getString(1));
		record.setName(cursor.getString(2));
		return record;
	}

	private DbRecord cursorToRecord(Cursor cursor) {
		DbRecord record = new DbRecord();
		// Index 5 feeds the video field and 6 the urlstring field, so these reads must shift with
		// any change to allColumns.
		record.setId(cursor.getString(1));
		record.setTitle(cursor.getString(2));
		record.setDesc(cursor.getString(3));
		record.setPicture(cursor.getString(4));
		record.setVideo(cursor.getString(5));
		record.setUrlString(cursor.getString(6));
		record.setContent(cursor.getString(7));
		record.setTime(cursor.getString(8));
		record.setPdf(cursor.getString(9));
		record.setShareId(cursor.getString(10));
		return record;
	}
	
	/**
	 * Overloads that delete by the key fields taken from a record object.
	 */
	public void deleteLeafRecord(DbLeafRecord record) {
		String id = record.getId();
		String section = record.getSectionSrvId();
		deleteLeafRecord(section, id);
	}

	public void deleteSectionRecord(DbSectionRecord record) {
		String id = record.getId();
		deleteSectionRecord(id);
	}

	public void deleteRecord(DbRecord record) {
		String id = record.getId();
		deleteRecord(id);
	}
	
	/**
	 * Debug dump to the log; on an empty table isAfterLast is already true, so the loop body never
	 * runs.
	 */
	public void printAllComments() {
		Cursor cursor = database.query(MySQLiteHelper.TABLE_COMMENTS,
				allColumns, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DbRecord record = cursorToRecord(cursor);
			
		    Log.i("mego",  record.getId() + "= Title (" + record.getTitle() + ") Desc (" + record.getDesc() + ") Picture (" + record.getPicture() 
		    		+ ") Video (" + record.getVideo() + ") URL (" + record.getUrlString() + ") PDF (" + record.getPdf() + ") Share (" + record.getShareId()  + ")");
		    cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
	}

	public void printAllLeaves() {
		Cursor cursor = database.query(MySQLiteHelper.TABLE_LEAFS,
				allLeafColumns, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DbLeafRecord record = cursorToLeafRecord(cursor);		
		    Log.i("mego",  record.getId() + "= name (" + record.getName() + ") ");
		    cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
	}

	public void printAllSections() {
		Cursor cursor = database.query(MySQLiteHelper.TABLE_SECTIONS,
				allSectionColumns, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DbSectionRecord record = cursorToSectionRecord(cursor);		
		    Log.i("mego",  record.getId() + "= name (" + record.getName() + ") ");
		    cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
	}

	public List<DbLeafRecord> getAllLeaves(String section) {
		List<DbLeafRecord> records = new ArrayList<DbLeafRecord>();

		// Returns the leaves whose sectionsrvid equals the given value, or an empty list when none
		// match.
		Cursor cursor = database.query(MySQLiteHelper.TABLE_LEAFS,
				allLeafColumns, "sectionsrvid = ?", new String[] { String.valueOf(section) }, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DbLeafRecord record = cursorToLeafRecord(cursor);
			records.add(record);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return records;
	}

	public List<DbSectionRecord> getAllSections() {
		List<DbSectionRecord> records = new ArrayList<DbSectionRecord>();

		Cursor cursor = database.query(MySQLiteHelper.TABLE_SECTIONS,
				allSectionColumns, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DbSectionRecord record = cursorToSectionRecord(cursor);
			records.add(record);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return records;
	}

	public List<DbRecord> getAllComments() {
		// Only this list is sorted; the section and leaf lists come back in whatever order SQLite
		// returns them.
		String orderBy = "id ASC";

		List<DbRecord> records = new ArrayList<DbRecord>();

		Cursor cursor = database.query(MySQLiteHelper.TABLE_COMMENTS,
				allColumns, null, null, null, null, orderBy);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DbRecord record = cursorToRecord(cursor);
			records.add(record);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return records;
	}

}
