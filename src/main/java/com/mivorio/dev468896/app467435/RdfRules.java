/*
 * Gives the parser namespaced element paths for RSS 0.90 items, each written as a bracketed
 * namespace URI followed by the local name.
 */
package com.mivorio.dev468896.app467435;

import java.util.HashMap;
import java.util.Map;

/**
 * Item paths for RSS 0.90 feeds: items in the Netscape RDF namespace under rdf:RDF.
 */
public final class RdfRules extends FeedRules
{

    private static final String RSS = "[http://my.netscape.com/rdf/simple/0.9/]";

    public RdfRules()
    {
    }

    @Override
    public final Map<String, String> getFieldPaths()
    {
        HashMap<String, String> paths = new HashMap<>();
        paths.put("title", getItemPath() + "/" + RSS + "title");
        paths.put("link", getItemPath() + "/" + RSS + "link");
        paths.put("description", getItemPath() + "/" + RSS + "description");
        // ITEM maps to the item element itself; the map has no pubdate entry, only title, link and
        // description.
        paths.put("ITEM", getItemPath());
        return paths;
    }

    @Override
    public final String getItemPath()
    {
        return Rss10Rules.RDF + "/" + RSS + "item";
    }
}
