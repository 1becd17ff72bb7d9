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
	 * Column order must match the indexes used in the cursorToRecord methods below.
	 */
	private MySQLiteHelper dbHelper;
	/**
	 * "video" appears both first and sixth; cursorToRecord skips index 0 and starts at id, index
	 * 1.
	 */
	private String[] allColumns = { "video", "id", "title", "desc",
			"picture", "video", "urlstring", "content",
			"time", "pdf", "shareid"};
	private String[] allSectionColumns = { "id", "srvid", "name"};
	private String[] allLeafColumns = { "id", "sectionsrvid", "name",
			"content", "picture"};


	/**
	 * Creating the helper does not open the database; open must be called before any query,
	 * insert, update or delete.
	 */
	public DbConnection(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
		Log.i("mego", "Database created ... ");
	}

	/**
	 * Closing the helper closes the database handle; calls after close need another open.
	 */
	public void close() {
		dbHelper.close();
	}
	
	public DbLeafRecord fetchLeafRecord(String section, String id) {
		Cursor cursor = database.query(MySQLiteHelper.TABLE_LEAFS, allLeafColumns, 
				"id = ? and sectionsrvid = ?", new String[] { String.valueOf(id), String.valueOf(section) }, null, null, null);
		// When no row matches, moveToFirst returns false and the following cursor read fails;
		// callers must pass an existing id.
		cursor.moveToFirst();
		DbLeafRecord newRecord = cursorToLeafRecord(cursor);
		cursor.close();
	
		return newRecord;
	}

	public DbSectionRecord fetchSectionRecord(String id) {
		Cursor cursor = database.query(MySQLiteHelper.TABLE_SECTIONS, allSectionColumns, 
				"id = ?", new String[] { String.valueOf(id) }, null, null, null);
		cursor.moveToFirst();
		DbSectionRecord newRecord = cursorToSectionRecord(cursor);
		cursor.close();
	
		return newRecord;
	}
	
	public DbRecord fetchRecord(String id) {
		Cursor cursor = database.query(MySQLiteHelper.TABLE_COMMENTS, allColumns, 
				"id = ?", new String[] { String.valueOf(id) }, null, null, null);
		cursor.moveToFirst();
		DbRecord newRecord = cursorToRecord(cursor);
		cursor.close();
	
		return newRecord;
	}

	public void deleteLeafRecord(String section, String id) {
		System.out.println("Section deleted with id: " + section + "," + id);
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
	 * The row is matched by both leaf id and section server id, so the same leaf id may exist
	 * under several sections.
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

	public void updatePictureForId(String prodid, String fPicture){
		// Define a where clause
		String strFilter = "id = ?";
		
		// List of values to be updated
	    ContentValues values = new ContentValues();
	    values.put("picture", fPicture);
	    // Only the picture column changes; a missing id updates zero rows without error.
	    database.update(MySQLiteHelper.TABLE_COMMENTS, values, strFilter, new String[] { String.valueOf(prodid) });		
	}


	public DbLeafRecord pushLeafRecord(String section, String srvid, String name, String content, String picture) {
		// Add leaf to db
		ContentValues values = new ContentValues();
		values.put("id", srvid);
		values.put("sectionsrvid", section);
		values.put("name", name);
		values.put("content", content);
		values.put("picture", picture);

		System.out.println("Pushed a leaf ..." + name);

		// insert returns -1 on failure, and the follow-up query then finds no row with _id -1.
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

	public DbSectionRecord pushSectionRecord(String srvid, String section, String name) {
		// Add section to db
		ContentValues values = new ContentValues();
		values.put("id", srvid);
		// The section parameter is stored in the srvid column and srvid in the id column.
		values.put("srvid", section);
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

	public DbRecord pushRecord(String id, String title, String desc,
			String picture, String link, String vimeo, String content, String time, String pdffile, String shareid) {
		// Add comment to db
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("title", title);
		values.put("desc", desc);
		values.put("picture", picture);
		// The vimeo parameter fills the column named video.
		values.put("video", vimeo);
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
	
	private DbLeafRecord cursorToLeafRecord(Cursor cursor) {
		DbLeafRecord comment = new DbLeafRecord();
		
		System.out.println("Pushed a leaf..." + cursor.getString(0));
		
		comment.setId(cursor.getString(0));
		comment.setSectionSrvId(cursor.getString(1));
		comment.setName(cursor.getString(2));
		comment.setContent(cursor.getString(3));
		comment.setPicture(cursor.getString(4));
		return comment;
	}

	private DbSectionRecord cursorToSectionRecord(Cursor cursor) {
		DbSectionRecord comment = new DbSectionRecord();
		
		System.out.println("Pushed a comment..." + cursor.getString(0));
		
		comment.setId(cursor.getString(0));
		comment.setSrvId(cursor.getString(1));
		comment.setName(cursor.getString(2));
		return comment;
	}

	/**
	 * Reads the allColumns layout: index 0 is the duplicate video column and is skipped, so index
	 * 5 supplies the video.
	 */
	private DbRecord cursorToRecord(Cursor cursor) {
		DbRecord comment = new DbRecord();
		comment.setId(cursor.getString(1));
		comment.setTitle(cursor.getString(2));
		comment.setDesc(cursor.getString(3));
		comment.setPicture(cursor.getString(4));
		comment.setVideo(cursor.getString(5));
		comment.setUrlString(cursor.getString(6));
		comment.setContent(cursor.getString(7));
		comment.setTime(cursor.getString(8));
		comment.setPdf(cursor.getString(9));
		comment.setShareId(cursor.getString(10));
		return comment;
	}
	
	public void deleteLeafRecord(DbLeafRecord comment) {
		String id = comment.getId();
		String section = comment.getSectionSrvId();
		deleteLeafRecord(section, id);
	}

	public void deleteSectionRecord(DbSectionRecord comment) {
		String id = comment.getId();
		deleteSectionRecord(id);
	}

	public void deleteRecord(DbRecord comment) {
		String id = comment.getId();
		deleteRecord(id);
	}
	
	public void printAllComments() {
		Cursor cursor = database.query(MySQLiteHelper.TABLE_COMMENTS,
				allColumns, null, null, null, null, null);

		cursor.moveToFirst();
		// On an empty table moveToFirst leaves the cursor after the last row, so the loop runs no
		// times.
		while (!cursor.isAfterLast()) {
			DbRecord comment = cursorToRecord(cursor);
			
		    Log.i("mego",  comment.getId() + "= Title (" + comment.getTitle() + ") Desc (" + comment.getDesc() + ") Picture (" + comment.getPicture() 
		    		+ ") Video (" + comment.getVideo() + ") URL (" + comment.getUrlString() + ") PDF (" + comment.getPdf() + ") Share (" + comment.getShareId()  + ")");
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
			DbLeafRecord comment = cursorToLeafRecord(cursor);		
		    Log.i("mego",  comment.getId() + "= name (" + comment.getName() + ") ");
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
			DbSectionRecord comment = cursorToSectionRecord(cursor);		
		    Log.i("mego",  comment.getId() + "= name (" + comment.getName() + ") ");
		    cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
	}

	/**
	 * Returns an empty list when the section has no leaves.
	 */
	public List<DbLeafRecord> getAllLeaves(String section) {
		List<DbLeafRecord> comments = new ArrayList<DbLeafRecord>();

		Cursor cursor = database.query(MySQLiteHelper.TABLE_LEAFS,
				allLeafColumns, "sectionsrvid = ?", new String[] { String.valueOf(section) }, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DbLeafRecord comment = cursorToLeafRecord(cursor);
			comments.add(comment);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return comments;
	}

	public List<DbSectionRecord> getAllSections() {
		List<DbSectionRecord> comments = new ArrayList<DbSectionRecord>();

		Cursor cursor = database.query(MySQLiteHelper.TABLE_SECTIONS,
				allSectionColumns, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DbSectionRecord comment = cursorToSectionRecord(cursor);
			comments.add(comment);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return comments;
	}

	public List<DbRecord> getAllComments() {
		// The id column is compared by how SQLite stores it, so text ids sort as strings, with
		// "10" before "9".
		String orderBy = "id ASC";

		List<DbRecord> comments = new ArrayList<DbRecord>();

		Cursor cursor = database.query(MySQLiteHelper.TABLE_COMMENTS,
				allColumns, null, null, null, null, orderBy);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DbRecord comment = cursorToRecord(cursor);
			comments.add(comment);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return comments;
	}

}
