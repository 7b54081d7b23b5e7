/*
 * Holds the text fields of one parsed feed entry, each starting as an empty string with index 0,
 * tied to the RssItem that owns it.
 */
package com.mivorio.dev468896.app467435;

final class EntryHolder {
    final RssItem owner;
    String title;
    String guid;
    String link;
    String description;
    String content;
    String pubDate;
    int index;

    /**
     * Constructor of the entry class.
     */
    private EntryHolder(RssItem owner) {
        this.owner = owner;
        this.title = "";
        this.guid = "";
        this.link = "";
        this.description = "";
        this.content = "";
        this.pubDate = "";
        this.index = 0;
    }

    /**
     * The byte argument is ignored. This constructor only forwards to the private one.
     */
    EntryHolder(RssItem owner, byte unused) {
        this(owner);
    }
}
