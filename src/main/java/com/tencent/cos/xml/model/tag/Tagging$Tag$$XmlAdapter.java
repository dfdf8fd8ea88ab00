/*
 * Reads and writes a single key/value tag, with both parts held as strings. Each binder steps from
 * its element's start tag to the text event and stores getText as is. fromXml dispatches start
 * tags until the tag's closing element and returns while still on it, so a reader that loops over
 * several tags can call next() and go on. toXml writes one enclosing element with a child for the
 * key and a child for the value, omitting either one when it is null.
 */
package com.tencent.cos.xml.model.tag;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import xmlbinding.ElementBinder;
import xmlbinding.XmlAdapter;
import decoder.StringDecoder;

public class Tagging$Tag$$XmlAdapter implements XmlAdapter<Tagging.Tag> {

    /**
     * Maps an element name to the binder for key or value; it is filled in the constructor and
     * read-only afterwards.
     */
    private HashMap<String, ElementBinder<Tagging.Tag>> childElementBinders = new HashMap<>();

    public Tagging$Tag$$XmlAdapter() {
        childElementBinders.put(StringDecoder.decode(new byte[0], new byte[0]), new  ElementBinder<Tagging.Tag>() {
            @Override
            public void fromXml(XmlPullParser xmlPullParser, Tagging.Tag target) throws IOException, XmlPullParserException {
                // Moves to the text event; for an empty element the event is the end tag and
                // getText gives null, so key stays null.
                xmlPullParser.next();
                target.key = xmlPullParser.getText();
            }
        });
        childElementBinders.put(StringDecoder.decode(new byte[0], new byte[0]), new  ElementBinder<Tagging.Tag>() {
            @Override
            public void fromXml(XmlPullParser xmlPullParser, Tagging.Tag target) throws IOException, XmlPullParserException {
                // Same step as for the key; text is stored with no trimming, so surrounding
                // whitespace in the document is kept.
                xmlPullParser.next();
                target.value = xmlPullParser.getText();
            }
        });
    }

    /**
     * Starts on the current event, normally the tag's own start tag. A repeated key or value
     * element overwrites the earlier one. At end of document, it returns the tag with whatever
     * fields were set.
     */
    @Override
    public Tagging.Tag fromXml(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        Tagging.Tag target = new Tagging.Tag();
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tagName = xmlPullParser.getName();
                    ElementBinder elementBinder = childElementBinders.get(tagName);
                    if (elementBinder != null) {
                        elementBinder.fromXml(xmlPullParser, target);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endTagName = xmlPullParser.getName();
                    // Matching ignores case; the parser stays on this end tag for the caller's
                    // loop to move past.
                    if (StringDecoder.decode(new byte[0], new byte[0]).equalsIgnoreCase(endTagName)) {
                        return target;
                    }
                    break;
                default:
                    break;
            }
            eventType = xmlPullParser.next();
        }
        return target;
    }

    /**
     * A null source writes nothing. The key is always written before the value, and a null part is
     * skipped, which leaves the enclosing element with one child or none.
     */
    @Override
    public void toXml(XmlSerializer xmlSerializer, Tagging.Tag source) throws IOException, XmlPullParserException {
        if (source == null) {
            return;
        }
        xmlSerializer.startTag("", StringDecoder.decode(new byte[0], new byte[0]));
        if (source.key != null){
            xmlSerializer.startTag("", StringDecoder.decode(new byte[0], new byte[0]));
            xmlSerializer.text(String.valueOf(source.key));
            xmlSerializer.endTag("", StringDecoder.decode(new byte[0], new byte[0]));
        }
        if (source.value != null){
            xmlSerializer.startTag("", StringDecoder.decode(new byte[0], new byte[0]));
            xmlSerializer.text(String.valueOf(source.value));
            xmlSerializer.endTag("", StringDecoder.decode(new byte[0], new byte[0]));
        }
        xmlSerializer.endTag("", StringDecoder.decode(new byte[0], new byte[0]));

    }
}
