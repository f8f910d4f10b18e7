package com.tormevik.fisherieswbmanagement;

/**
 * Enum for the Languages supported in application.
 */
enum Language {
    ENGLISH,
    HINDI

}
