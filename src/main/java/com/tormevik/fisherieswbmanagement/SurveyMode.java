package com.tormevik.fisherieswbmanagement;

/**
 * Enum for the modes in which a survey operates.
 */

enum SurveyMode {
	/**
	 * Every Survey receives one of these modes through its constructor.
	 */
	WB_UPDATE, WB_EDIT, HH_UPDATE, HH_EDIT
}
