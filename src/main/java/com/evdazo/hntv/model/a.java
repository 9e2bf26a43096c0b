/*
 * Declares an empty public class with no fields or methods.
 */
package com.evdazo.hntv.model;

public class a {
}
