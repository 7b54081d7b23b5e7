package com.mivorio.dev468896.app467435;

/**
 * Declares no members; types only implement it as a tag.
 */
public interface Marker {}
