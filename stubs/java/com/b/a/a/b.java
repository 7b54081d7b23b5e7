/*
 * Stand-in for the outside XML rule library com.b.a (not obtainable): one parse rule. It holds its
 * kind, its element path such as /rss/channel/item/[http://purl.org/rss/1.0/modules/content/]encoded
 * (a bracket names the namespace URI of the element after it) and, for ATTRIBUTE rules, the
 * attribute names, which may carry a namespace the same way. The parser a_2 calls the hook that
 * fits the kind.
 */
package com.b.a.a;

public abstract class b<T> {
    public final c kind;
    public final String path;
    public final String[] attributes;

    public b(c type, String path, String... attributes) {
        this.kind = type;
        this.path = path;
        this.attributes = attributes;
    }

    /** CHARACTER: the element's text, at its end. */
    public void a(String text, T obj) {
    }

    /** ATTRIBUTE: once per listed attribute, with its index and value (null when absent). */
    public void a(int index, String value, T obj) {
    }

    /** TAG: true at the element's start, false at its end. */
    public void a(boolean start, T obj) {
    }
}
