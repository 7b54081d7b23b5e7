/*
 * Stores the received text in the named item field after removing leading whitespace, so a newline
 * and spaces before "Title " are dropped, while trailing whitespace stays.
 */
package com.mivorio.dev468896.app467435;

final class TextFieldHandler extends com.b.a.a.a
{
    TextFieldHandler(com.b.a.a.c kind, String path, String attributes[], String fieldName)
    {
        super(kind, path, attributes);
        field = fieldName;
    }

    @Override
    public final void a(String text, Object item)
    {
        ((RssItem)item).setField(field, text.replaceAll("^\\s+", ""));
    }

    final String field;
}
