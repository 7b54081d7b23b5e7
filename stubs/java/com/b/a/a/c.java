/*
 * Stand-in for the outside XML rule library com.b.a (not obtainable): the kinds of parse rule.
 * CHARACTER rules get an element's text, ATTRIBUTE rules its listed attributes, TAG rules its start
 * and end.
 */
package com.b.a.a;

public enum c {
    CHARACTER, ATTRIBUTE, TAG
}
