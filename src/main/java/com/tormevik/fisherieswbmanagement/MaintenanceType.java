package com.tormevik.fisherieswbmanagement;

/**
 * Maintenance activities for the waterbody.
 */

enum MaintenanceType {
	/**
	 * values() returns these activities in declaration order, WEEDING first.
	 */
	WEEDING, DESILTING, DEEPENING, LEVELLING, BUND_REPAIRS, IO_REPAIRS

}
