/*
 * Stand-in for the outside XML rule library com.b.a (not obtainable): thrown for malformed XML.
 */
package com.b.a;

public class d extends Exception {
    public d(String message, Throwable cause) {
        super(message, cause);
    }
}
