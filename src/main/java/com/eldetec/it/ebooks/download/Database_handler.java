/*
 * Keeps favorite books in a single SQLite table keyed by bid. Each query or write method opens its
 * own database handle and closes it before returning, so a caller can create a handler and call
 * the methods in any order. Column names equal the map keys used elsewhere, so a book map saved by
 * insertFavBook comes back from getFavBooks with the same keys.
 */
package com.eldetec.it.ebooks.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class Database_handler extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
    private static final int DATABASE_VERSION = 3;

    // Database Name
    private static String DATABASE_NAME = "it_books";

    // Favorite books table name
    private static String table_getFav = "table_getFav";

    public Database_handler(Context context) {
        // No cursor factory is used. DATABASE_VERSION is compared with the stored version to
        // decide whether onUpgrade runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Six columns are stored; any other map entry, such as Buy_Link, is not kept.
        String TABLE_TB = "CREATE TABLE " + table_getFav
                + " (bid int Primary key,name VARCHAR,book_img_url VARCHAR,desc VARCHAR,BookDetailHTML VARCHAR,download_link VARCHAR);";
        try {
            db.execSQL(TABLE_TB);
        } catch (Exception e) {
            Log.e("Exception ",e.toString());
        }
    }

    
    public boolean isFavBooks(String bid){
    	String selectQuery = "SELECT  * FROM " + table_getFav + " Where bid=?";
        boolean isFetch;
        SQLiteDatabase db = this.getReadableDatabase();
        // The bid is bound as a query argument rather than concatenated into the SQL text.
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(bid) });
        cursor.moveToFirst();
        // Any matching row counts as a favorite; with bid as the primary key, at most one row can
        // match.
        if(cursor.getCount()>0){
        	isFetch=true;
        }else{
        	isFetch=false;
        }
        cursor.close();
        db.close();
        return isFetch;        
    }
    
    
    public void removeFavBooks(String bid){
    	String deleteQuery = "delete from " + table_getFav + " Where bid=?";
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL(deleteQuery, new Object[] { String.valueOf(bid) });
        db.close();
    }
    	
    /**
     * Returns one map per stored row with the six column keys, in the table's scan order.
     */
    public ArrayList<HashMap<String, String>> getFavBooks() {
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        // Select all favorite books
        String selectQuery = "SELECT * FROM " + table_getFav;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst is false on an empty table, so no rows are read and an empty list is
        // returned.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                HashMap<String, String> book = new HashMap<String, String>();
              
                book.put("bid", cursor.getString(cursor.getColumnIndex("bid")));
                book.put("name", cursor.getString(cursor.getColumnIndex("name")));
                book.put("book_img_url", cursor.getString(cursor.getColumnIndex("book_img_url")));
                book.put("desc", cursor.getString(cursor.getColumnIndex("desc")));
                book.put("BookDetailHTML", cursor.getString(cursor.getColumnIndex("BookDetailHTML")));
                book.put("download_link", cursor.getString(cursor.getColumnIndex("download_link")));
                // adding data
                data.add(book);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return data;

    }
   
    

   

    // Inserting a favorite book
    public void insertFavBook(HashMap<String, String> BookMap) {
        SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
        // The bid text goes into an int column, and SQLite's column affinity stores numeric text
        // as an integer. A duplicate bid makes insert return -1 instead of throwing, and
        // Book_detail checks isFavBooks before calling this.
        values.put("bid", BookMap.get("bid"));
        values.put("name", BookMap.get("name"));
        values.put("book_img_url", BookMap.get("book_img_url"));
        values.put("desc", BookMap.get("desc"));
        values.put("BookDetailHTML", BookMap.get("BookDetailHTML"));
        values.put("download_link", BookMap.get("download_link"));
        
        // Inserting Row
        db.insert(table_getFav, null, values);
        db.close(); // Closing database connection
    }
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + table_getFav);
        // Any version change drops the table before recreating it, so all stored favorites are
        // lost.
        Log.i("onUpgrade", "onUpgrade");
        // Create tables again
        onCreate(db);
    }
}
