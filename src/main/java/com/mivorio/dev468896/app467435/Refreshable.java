package com.mivorio.dev468896.app467435;

/**
 * Implemented by anything that can reload its content on request.
 */
public interface Refreshable {
    public void refresh();
}
