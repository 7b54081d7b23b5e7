package com.mivorio.dev468896.app467435;

/**
 * Stores element text into the named field after stripping leading whitespace.
 */
final class TextFieldHandler extends com.b.a.a.a
{
    TextFieldHandler(com.b.a.a.c c, String s, String as[], String s1)
    {
        super(c, s, as);
        attribute = s1;
    }

    @Override
    public final void a(String s, Object obj)
    {
        ((RssItem)obj).setField(attribute, s.replaceAll("^\\s+", ""));
    }

    final String attribute;
}
