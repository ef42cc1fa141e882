/*
 * Provides a single check that throws IllegalStateException with the caller's message when the
 * condition is false.
 */
package com.telbetia.common.utils;

/**
 * Checks that throw an unchecked exception carrying the given message.
 */
public class Assert {

    public static void isTrue(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
