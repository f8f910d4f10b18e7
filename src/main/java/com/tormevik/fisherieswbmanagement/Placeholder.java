/*
 * Declares an empty public class with no fields or methods.
 */
package com.tormevik.fisherieswbmanagement;

public class Placeholder {

}
