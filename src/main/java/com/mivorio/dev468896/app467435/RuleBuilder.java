package com.mivorio.dev468896.app467435;

import java.util.ArrayList;
import java.util.Map;

/**
 * Builds the rules structure for the feed parser.
 */

public final class RuleBuilder {

	/**
	 * Add the rule with the selector and name to the specified feed rules.
	 */
	public static void addRule(ArrayList<com.b.a.a.b<RssItem>> rules, String name, String selector) {
        // Each rule reads an element's text at the selector into the named field; it takes no
        // attributes.
        rules.add(new TextFieldHandler(com.b.a.a.c.CHARACTER, selector, new String[0], name));
	}

	/**
	 * Add the common RSS xml field rules to the specified RSS item.
	 */
	public final void addRules(ArrayList<com.b.a.a.b<RssItem>> rules, FeedRules feedRules,
		boolean hasThumbnailColumn, boolean needsFullThumbnailInfo, boolean customThumbnailScaling) {
		Map<String, String> fieldMap = feedRules.getFieldPaths();

		// Add the field rules for individual RSS item fields
		String titlePath = fieldMap.get("title");
		if (titlePath != null) {
			addRule(rules, "title", titlePath);
		}
		String guidPath = fieldMap.get("guid");
		if (guidPath != null) {
			addRule(rules, "guid", guidPath);
		}

		String linkPath = fieldMap.get("link");
		if (linkPath != null) {
			addRule(rules, "link", linkPath);
		}

		String descriptionPath = fieldMap.get("description");
		if (descriptionPath != null) {
			addRule(rules, "description", descriptionPath);
		}

		String contentPath = fieldMap.get("content");
		if (contentPath != null) {
			addRule(rules, "content", contentPath);
		}

		String pubDatePath = fieldMap.get("pubdate");
		if (pubDatePath != null) {
			addRule(rules, "pubdate", pubDatePath);
		}
		String updatedPath = fieldMap.get("updated");
		if (updatedPath != null) {
			addRule(rules, "updated", updatedPath);
		}
		String encodedPath = fieldMap.get("encoded");
		if (encodedPath != null) {
			addRule(rules, "encoded", encodedPath);
		}

		String itemPath = fieldMap.get("ITEM");
		if (itemPath != null) {
            // The ITEM path rule saves each finished entry.
            rules.add(new EntrySaver(this, com.b.a.a.c.TAG, itemPath));
		}

		// Add the feed-specific rules.
		feedRules.addExtraRules(rules);

		// Full thumbnail info takes precedence; otherwise thumbnail rules are added only if there
		// is a thumbnail column.
		if (needsFullThumbnailInfo)
			feedRules.addGroupRules(rules);
		else if (hasThumbnailColumn)
			feedRules.addThumbnailRules(rules, !needsFullThumbnailInfo, customThumbnailScaling);
	}
}
