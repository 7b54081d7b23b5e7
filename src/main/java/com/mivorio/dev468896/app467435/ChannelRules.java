/*
 * Supplies FeedRules with Atom paths in which each element name is prefixed by its namespace in
 * brackets. getFieldPaths maps each stored field to a path under the entry path, and addExtraRules
 * adds attribute handlers for xml:base and entry links, plus the rule for the feed logo.
 */
package com.mivorio.dev468896.app467435;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Entry paths for Atom feeds; links come from the link element's attributes and relative links
 * are resolved against xml:base. RssService's Atom rules.
 */
public final class ChannelRules extends FeedRules
{

    private static final String ATOM = "[http://www.w3.org/2005/Atom]";
    /**
     * The xml:base attribute, named by the XML namespace rather than by the xml: prefix.
     */
    private static final String XML_BASE = "[http://www.w3.org/XML/1998/namespace]base";

    public ChannelRules()
    {
    }

    @Override
    public final Map<String, String> getFieldPaths()
    {
        HashMap<String, String> paths = new HashMap<>();
        // For example, title becomes the entry path, a slash, the bracketed Atom namespace and
        // "title". "ITEM" maps to the entry path itself.
        paths.put("title", getItemPath() + "/" + ATOM + "title");
        paths.put("guid", getItemPath() + "/" + ATOM + "id");
        paths.put("description", getItemPath() + "/" + ATOM + "summary");
        paths.put("content", getItemPath() + "/" + ATOM + "content");
        paths.put("pubdate", getItemPath() + "/" + ATOM + "published");
        paths.put("updated", getItemPath() + "/" + ATOM + "updated");
        paths.put("ITEM", getItemPath());
        return paths;
    }

    @Override
    public final void addExtraRules(ArrayList<com.b.a.a.b<RssItem>> rules)
    {
        rules.add(new FeedXmlBaseHandler(this, com.b.a.a.c.ATTRIBUTE, "/" + ATOM + "feed", new String[] {
            XML_BASE
        }));
        rules.add(new XmlBaseHandler(this, com.b.a.a.c.ATTRIBUTE, getItemPath(), new String[] {
            XML_BASE
        }));
        // The rel, type and href attributes of each link in an entry go to one handler together.
        rules.add(new LinkHandler(this, com.b.a.a.c.ATTRIBUTE, getItemPath() + "/" + ATOM + "link", new String[] {
            "rel", "type", "href"
        }));
        RuleBuilder.addRule(rules, "channel_image", "/" + ATOM + "feed/" + ATOM + "logo");
    }

    @Override
    public final String getItemPath()
    {
        return "/" + ATOM + "feed/" + ATOM + "entry";
    }
}
