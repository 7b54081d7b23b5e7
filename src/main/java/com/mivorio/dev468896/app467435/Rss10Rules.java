/*
 * Gives the parser namespaced element paths for RSS 1.0 items, written as a bracketed namespace
 * URI before each local name, and shares its rdf:RDF root path with RdfRules.
 */
package com.mivorio.dev468896.app467435;

import java.util.HashMap;
import java.util.Map;

/**
 * Item paths for RSS 1.0 feeds: items in the RSS 1.0 namespace under rdf:RDF, dates from dc:date.
 */
public final class Rss10Rules extends FeedRules
{

    /**
     * Package-visible so RdfRules builds its item path on the same root.
     */
    static final String RDF = "/[http://www.w3.org/1999/02/22-rdf-syntax-ns#]RDF";
    private static final String RSS = "[http://purl.org/rss/1.0/]";

    public Rss10Rules()
    {
    }

    @Override
    public final Map<String, String> getFieldPaths()
    {
        HashMap<String, String> paths = new HashMap<>();
        paths.put("title", getItemPath() + "/" + RSS + "title");
        paths.put("link", getItemPath() + "/" + RSS + "link");
        paths.put("description", getItemPath() + "/" + RSS + "description");
        // Dates come from the Dublin Core date element, and full HTML comes from content:encoded,
        // kept apart from the plain description.
        paths.put("pubdate", getItemPath() + "/[http://purl.org/dc/elements/1.1/]date");
        paths.put("encoded", getItemPath() + "/[http://purl.org/rss/1.0/modules/content/]encoded");
        paths.put("ITEM", getItemPath());
        return paths;
    }

    @Override
    public final String getItemPath()
    {
        return RDF + "/" + RSS + "item";
    }
}
