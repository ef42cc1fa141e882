/*
 * Prints one fixed line to standard output when run directly.
 */
package com.brivazo.tt.utils;

public class Test {
	public static void main(String[] args) {
		System.out.println("wjg");
	}
}
