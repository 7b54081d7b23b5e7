/*
 * Stand-in for the outside XML rule library com.b.a (not obtainable): the rule-driven XML parser.
 * It parses with SAX (in the JDK and in Android) and, for each element whose path equals a rule's
 * path, runs the matching rules in list order: TAG rules at the start (true) and end (false),
 * ATTRIBUTE rules at the start once per listed attribute, CHARACTER rules at the end with the
 * element's text. a() stops a parse; malformed XML throws d.
 */
package com.b.a;

import com.b.a.a.b;
import com.b.a.a.c;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class a_2<T> {
    /** The separator of the steps of a rule path. */
    public static final String a = "/";

    private final b<T>[] rules;
    private volatile boolean stopped;

    public a_2(b<T>[] rules) {
        this.rules = rules;
    }

    /** Stops the parse in progress; a(InputStream, T) then returns. */
    public void a() {
        stopped = true;
    }

    /** Parses the stream, running the rules with obj. */
    public void a(InputStream in, final T obj) throws IOException, d {
        stopped = false;
        DefaultHandler handler = new DefaultHandler() {
            private final ArrayList<String> paths = new ArrayList<String>();
            private final ArrayList<StringBuilder> texts = new ArrayList<StringBuilder>();

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
                check();
                String parent = paths.isEmpty() ? "" : paths.get(paths.size() - 1);
                String path = parent + a + step(uri, localName);
                paths.add(path);
                texts.add(new StringBuilder());
                for (b<T> rule : rules) {
                    if (!rule.path.equals(path))
                        continue;
                    if (rule.kind == c.TAG) {
                        rule.a(true, obj);
                    } else if (rule.kind == c.ATTRIBUTE) {
                        for (int i = 0; i < rule.attributes.length; i++)
                            rule.a(i, attribute(attrs, rule.attributes[i]), obj);
                    }
                }
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                if (!texts.isEmpty())
                    texts.get(texts.size() - 1).append(ch, start, length);
            }

            @Override
            public void endElement(String uri, String localName, String qName) throws SAXException {
                check();
                String path = paths.remove(paths.size() - 1);
                String text = texts.remove(texts.size() - 1).toString();
                for (b<T> rule : rules) {
                    if (!rule.path.equals(path))
                        continue;
                    if (rule.kind == c.CHARACTER)
                        rule.a(text, obj);
                    else if (rule.kind == c.TAG)
                        rule.a(false, obj);
                }
            }

            private void check() throws SAXException {
                if (stopped)
                    throw new Stop();
            }
        };
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(new InputSource(in), handler);
        } catch (Stop e) {
            // a() was called: the parse ends here.
        } catch (SAXException e) {
            throw new d(e.getMessage(), e);
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            throw new d(e.getMessage(), e);
        }
    }

    /** One path step: the local name, led by its namespace URI in brackets when it has one. */
    static String step(String uri, String localName) {
        return uri == null || uri.length() == 0 ? localName : "[" + uri + "]" + localName;
    }

    /** The value of an attribute named like a path step, or null. */
    static String attribute(Attributes attrs, String name) {
        for (int i = 0; i < attrs.getLength(); i++) {
            if (step(attrs.getURI(i), attrs.getLocalName(i)).equals(name))
                return attrs.getValue(i);
        }
        return null;
    }

    private static final class Stop extends SAXException {
    }
}
