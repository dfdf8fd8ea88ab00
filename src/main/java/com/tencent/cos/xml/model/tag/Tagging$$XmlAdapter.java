/*
 * Maps a Tagging object, whose only content is a TagSet, to and from XML. Its single binder passes
 * the parser, still on the child's start tag, to XmlAdapters, which produces the TagSet. fromXml
 * walks events from the current position and stops at the closing tag or at end of document,
 * returning the object filled so far. toXml mirrors this by writing the outer element around the
 * serialized TagSet.
 */
package com.tencent.cos.xml.model.tag;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import xmlbinding.ElementBinder;
import xmlbinding.XmlAdapter;
import xmlbinding.XmlAdapters;
import decoder.StringDecoder;

public class Tagging$$XmlAdapter implements XmlAdapter<Tagging> {

    /**
     * Maps an element name to its binder; it holds one entry, added in the constructor.
     */
    private HashMap<String, ElementBinder<Tagging>> childElementBinders = new HashMap<>();

    public Tagging$$XmlAdapter() {
        childElementBinders.put(StringDecoder.decode(new byte[0], new byte[0]), new ElementBinder<Tagging>() {
            @Override
            public void fromXml(XmlPullParser xmlPullParser, Tagging target) throws IOException, XmlPullParserException {
                // A second matching element replaces the TagSet read earlier rather than merging
                // with it.
                target.tagSet = XmlAdapters.fromXml(xmlPullParser, Tagging.TagSet.class);
            }
        });
    }

    /**
     * The parser can be passed in at or before the root start tag, since events before the first
     * bound start tag are simply stepped over.
     */
    @Override
    public Tagging fromXml(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        Tagging target = new Tagging();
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
                    // The match ignores case, and returning here leaves the parser on the end tag.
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
     * A null source writes nothing; the outer element is still written, empty, when tagSet is
     * null.
     */
    @Override
    public void toXml(XmlSerializer xmlSerializer, Tagging source) throws IOException, XmlPullParserException {
        if (source == null) {
            return;
        }
        xmlSerializer.startTag("", StringDecoder.decode(new byte[0], new byte[0]));
        if (source.tagSet != null){
            XmlAdapters.toXml(xmlSerializer, source.tagSet);
        }
        xmlSerializer.endTag("", StringDecoder.decode(new byte[0], new byte[0]));

    }
}
