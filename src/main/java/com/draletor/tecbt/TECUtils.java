/*
 * Throws RuntimeException carrying the message whenever the condition is false.
 */
package com.draletor.tecbt;

public class TECUtils {
    public static void rassert(boolean condition, String message) {
        if (!condition) {
            throw new RuntimeException(message);
        }
    }
}
