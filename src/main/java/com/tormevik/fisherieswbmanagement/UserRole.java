package com.tormevik.fisherieswbmanagement;

/**
 * Enum to specify user privileges in App. 
 */


enum UserRole {
	/**
	 * UserRegistration starts as MOBILE_USER unless its role is changed.
	 */
	MOBILE_USER, MOBILE_ADMIN
}
