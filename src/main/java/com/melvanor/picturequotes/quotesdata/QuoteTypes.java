/*
 * Holds shared names: database name, version, path and table, plus the four category names that
 * QuoteData matches against.
 */
package com.melvanor.picturequotes.quotesdata;

public class QuoteTypes {
	
	public static final String DB_NAME="Quotes_db";
	public static final int DB_VERSION=1;
	public static String DB_PATH="";
	public static  String TABLE_NAME="Quotes_Category";
	
	public static String COLUMN_Birthday="Birthday";
	public static String COLUMN_Wedding="Wedding";
	public static String COLUMN_Vacation="Vacation";
	public static String COLUMN_Love="Love";
}
