/*
 * Keeps app user accounts in one SQLite file inside a directory given at construction, in a single
 * PACSFishUSERS table. open must be called before the other methods: it opens an existing file
 * read-write or creates it with the table and schema version 1. Passwords are stored as salted
 * PBKDF2 strings, while fetchUser also accepts rows holding plain text. Query methods log database
 * errors and report them through their return value rather than throwing.
 */
package com.tormevik.fisherieswbmanagement;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class UserDatabase {

	private SQLiteDatabase database;
	/**
	 * Static, so every instance uses the directory set by the most recently constructed one.
	 */
	private static File dbDirectory;
	
	private static String databaseName = "pacsfishdb.sqlite";
	
	public UserDatabase(File dirName){
		dbDirectory = dirName;
	}

	
	private void upgrade(int currentVersion, int newVersion) {        
	}
	

	/** Stored form of a password: "pbkdf2$" + salt + "$" + PBKDF2 hash, both in Base64. */
	private static String hashPassword(String password, byte[] salt) throws GeneralSecurityException {
		// 10,000 iterations and a 256-bit key; with a 16-byte salt the stored text is 7 + 24 + 1 +
		// 44 = 76 characters, since Base64 turns 16 bytes into 24 characters and 32 into 44.
		PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
		byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
		return "pbkdf2$" + Base64.encodeToString(salt, Base64.NO_WRAP) + "$" + Base64.encodeToString(hash, Base64.NO_WRAP);
	}

	private static String hashPassword(String password) throws GeneralSecurityException {
		byte[] salt = new byte[16];
		// A fresh random salt per call makes two hashes of one password differ, so stored values
		// can only be checked through passwordMatches.
		new SecureRandom().nextBytes(salt);
		return hashPassword(password, salt);
	}

	/** Exact match of the typed password; rows stored before hashing hold the plain text. */
	private static boolean passwordMatches(String typed, String stored) throws GeneralSecurityException {
		if (!stored.startsWith("pbkdf2$"))
			return typed.equals(stored);
		// Base64 text never contains $, so splitting pbkdf2$<salt>$<hash> gives the salt at index
		// 1; the typed password is hashed again with it and the whole strings compared with
		// MessageDigest.isEqual.
		byte[] salt = Base64.decode(stored.split("\\$")[1], Base64.NO_WRAP);
		return MessageDigest.isEqual(stored.getBytes(), hashPassword(typed, salt).getBytes());
	}

	private static File getDatabaseFile(){
		return new File(dbDirectory, databaseName);
	}

	/**
	 * Opening read-only is the existence test: any failure, including a missing file, is logged
	 * and gives false; a successful handle is closed right away.
	 */
	private boolean databaseExists(){
		
		SQLiteDatabase db = null;
		
		try{
					
			//Get the database file using the path
			db = SQLiteDatabase.openDatabase(getDatabaseFile().getPath(), null, SQLiteDatabase.OPEN_READONLY);
			
		}
		catch(Exception ex){
			
			Log.e("ERROR", ex.toString());
			
		}
		
		if(db != null)
			db.close();
		return (db == null ? false : true);
	}
	
	private void createDatabase(){
		
	    database = SQLiteDatabase.openOrCreateDatabase(getDatabaseFile(), null);   
	    int currentVersion = database.getVersion();
	    
	    // user_version 0 marks a freshly created file, which gets the table; any other value
	    // besides 1 goes through upgrade. The table and the version bump commit together in one
	    // transaction.
	    if (currentVersion != 1) {
	    	database.beginTransaction();
	            try {
	            	if (currentVersion == 0) {
	            		createUsersTable();	            		
	                } 
	                else {
	                	upgrade(currentVersion, 1);
	                }
	                database.setVersion(1);
	                database.setTransactionSuccessful();
	            } 
	            finally {
	            	database.endTransaction();
	            }
	      }
	}
	
	private void createUsersTable(){
		// fetchUser reads columns by position 1 to 8, so this order is part of its contract; on
		// conflict replace would let a second row for a USERID overwrite the first, which
		// insertUser avoids by checking first.
		String createUsersSql = "create table if not exists " + 
		"PACSFishUSERS ( USERID text unique on conflict replace not null, PASSWORD text not null, " + 
						"FIRSTNAME text not null, MIDDLENAME text not null, " + 
						"LASTNAME text not null, LOCATION text not null, USERTYPE number not null, " +
						"MOBILENUMBER text not null, EMAIL text not null );";
		
		database.execSQL(createUsersSql);
	}
	
	
	public void open(){
		
		//Open the database
		try {
			
			if(databaseExists()){
				database = SQLiteDatabase.openDatabase(getDatabaseFile().getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			}
			else{
				createDatabase();
			}
		}
		catch(Exception ex){
			Log.e("ERROR", ex.toString());
		}	
	}//end open

	public boolean fetchUser(UserRegistration user) {
		boolean success = false;
		String userId = user.username;
		try{
			String sqlQuery = "select * from PACSFishUSERS where USERID = ?";
			Cursor cursor = database.rawQuery(sqlQuery, new String[] { String.valueOf(userId) });
			cursor.moveToFirst();
			// USERID is unique, so at most one row is visited; the user object is filled in place
			// only when the password matches.
			if(cursor.isAfterLast() == false){
								
				String pw = "";
				while(cursor.isAfterLast() == false){
					pw = cursor.getString(1);
					if(passwordMatches(user.password, pw)){
						success = true;
						user.fullName = cursor.getString(2);
						user.organization = cursor.getString(3);
						user.address = cursor.getString(4);
						user.city = cursor.getString(5);
						user.role = UserRole.valueOf(cursor.getString(6));
						user.phone = cursor.getString(7);
						user.email = cursor.getString(8);
						success = true;
					}
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		catch(Exception ex){
			Log.e("ERROR", ex.toString());
		}
		//true if the user exists and the password matches
		return success;		
	}
	
	public int insertUser(UserRegistration user){
		// Result codes: 1 inserted, 2 the USERID already exists and nothing is written, 0 any
		// exception, including a null role.
		int success = 1;
		String userId = user.username;
		try{
			
			String sqlQuery = "select * from PACSFishUSERS where USERID = ?";
			Cursor cursor = database.rawQuery(sqlQuery, new String[] { String.valueOf(userId) });
			cursor.moveToFirst();
			if(cursor.isAfterLast() == false){
				success = 2;
				cursor.close();
			}
			else{
				cursor.close();
				String sql = "INSERT INTO PACSFishUSERS (USERID, PASSWORD, FIRSTNAME, MIDDLENAME, "
	            		+ "LASTNAME, LOCATION, USERTYPE, MOBILENUMBER, EMAIL) VALUES ("
	            		+ "?, ?, ?, ?, ?, ?, ?, ?, ?)";
				
				// String.valueOf turns a null field into the text "null", so the not null columns
				// never reject a missing value.
				database.execSQL(sql, new Object[] {
						String.valueOf(user.username),
						hashPassword(String.valueOf(user.password)),
						String.valueOf(user.fullName),
						String.valueOf(user.organization),
						String.valueOf(user.address),
						String.valueOf(user.city),
						user.role.toString(),
						String.valueOf(user.phone),
						String.valueOf(user.email) });
			}
			
		}
		catch(Exception ex){
			success = 0;
			Log.e("ERROR", ex.toString());
		}
		
		return success;
	}
	
	public List listUserIds() {
		List list = new ArrayList<String>();
		try{
			String sqlQuery = "select USERID from PACSFishUSERS";
			Cursor cursor = database.rawQuery(sqlQuery, null);
			cursor.moveToFirst();
			while(cursor.isAfterLast() == false){
				list.add(cursor.getString(0));
				cursor.moveToNext();
			}
			cursor.close();
		}
		catch(Exception ex){
			Log.e("ERROR", ex.toString());
		}
		return list;
	}
	
	public synchronized void close() {
		if (database != null) {
			database.close();
		}
	}

	public boolean updateUser(UserRegistration user) {
		// Only password, LOCATION and MOBILENUMBER change, the password with a new salt; execSQL
		// reports no row count, so true also comes back when no row has that USERID.
		boolean success = true;		
		try {	      
			String sql = "UPDATE PACSFishUSERS SET " + "PASSWORD = ?, LOCATION = ?"
					+ ", MOBILENUMBER = ?" + " WHERE " + " USERID = ?";
			database.execSQL(sql, new Object[] {
					hashPassword(String.valueOf(user.password)),
					String.valueOf(user.city),
					String.valueOf(user.phone),
					String.valueOf(user.username) });
		}
		catch(Exception ex){
			success = false;
			Log.e("ERROR", ex.toString());
		}
		return success;	}

}
