package com.tormevik.fisherieswbmanagement;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserDatabase {

	private SQLiteDatabase database;
	private static File dbDirectory;
	
	private static String databaseName = "pacsfishdb.sqlite";
	
	public UserDatabase(File dirName){
		dbDirectory = dirName;
	}

	
	private void upgrade(int currentVersion, int newVersion) {        
	}
	

	private static File getDatabaseFile(){
		return new File(dbDirectory, databaseName);
	}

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
			if(cursor.isAfterLast() == false){
								
				String pw = "";
				while(cursor.isAfterLast() == false){
					pw = cursor.getString(1);
					if(user.password.equalsIgnoreCase(pw)){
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
				
				database.execSQL(sql, new Object[] {
						String.valueOf(user.username),
						String.valueOf(user.password),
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
		boolean success = true;		
		try {	      
			String sql = "UPDATE PACSFishUSERS SET " + "PASSWORD = ?, LOCATION = ?"
					+ ", MOBILENUMBER = ?" + " WHERE " + " USERID = ?";
			database.execSQL(sql, new Object[] {
					String.valueOf(user.password),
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
