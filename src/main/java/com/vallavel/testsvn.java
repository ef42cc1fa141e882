/*
 * Declares an empty public class holding no fields or methods.
 */
package com.vallavel;

public class testsvn {
}
