/*
 * Stand-in for the outside XML rule library com.b.a (not obtainable): the rule class that the
 * app's handlers extend; it overrides only the hook of its kind (see b).
 */
package com.b.a.a;

public abstract class a<T> extends b<T> {
    public a(c type, String path, String... attributes) {
        super(type, path, attributes);
    }
}
