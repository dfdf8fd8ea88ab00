/*
 * Maps a TagSet, an ordered list of Tag objects, to and from XML. When a matching start tag is
 * seen, the single binder runs its own event loop and sends every start tag it meets to
 * XmlAdapters to build a Tag. The binder adds each Tag to the list until it reaches a closing
 * name. fromXml walks events around that binder and stops at its own closing tag or at end of
 * document. toXml writes a wrapper element and lets XmlAdapters write each Tag in list order.
 */
package com.tencent.cos.xml.model.tag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import xmlbinding.ElementBinder;
import xmlbinding.XmlAdapter;
import xmlbinding.XmlAdapters;
import decoder.StringDecoder;

public class Tagging$TagSet$$XmlAdapter implements XmlAdapter<Tagging.TagSet> {

    /**
     * Maps an element name to its binder; it holds one entry, added in the constructor.
     */
    private HashMap<String, ElementBinder<Tagging.TagSet>> childElementBinders = new HashMap<>();

    public Tagging$TagSet$$XmlAdapter() {
        childElementBinders.put(StringDecoder.decode(new byte[0], new byte[0]), new ElementBinder<Tagging.TagSet>() {
            @Override
            public void fromXml(XmlPullParser xmlPullParser, Tagging.TagSet target) throws IOException, XmlPullParserException {
                // The list is created only when missing, so a second matching element appends to
                // the tags already read rather than replacing them.
                if (target.tags == null){
                    target.tags = new ArrayList<>();
                }
                // The loop begins on the start tag that selected this binder, so that tag is the
                // first one handed to the Tag reader.
                int eventType = xmlPullParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            // Unlike the outer loop, this case does not check the tag name: every
                            // start tag met here begins a new Tag, which is read up to its closing
                            // tag.
                            target.tags.add(XmlAdapters.fromXml(xmlPullParser, Tagging.Tag.class));
                            break;
                        case XmlPullParser.END_TAG:
                            String endTagName = xmlPullParser.getName();
                            // The comparison ignores case. Returning here leaves the parser on
                            // this end tag, and the outer fromXml then advances past it with
                            // next().
                            if (StringDecoder.decode(new byte[0], new byte[0]).equalsIgnoreCase(endTagName)) {
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                    // After a Tag read returns on its closing tag, this next() moves on to that
                    // tag's following sibling or to the enclosing end tag.
                    eventType = xmlPullParser.next();
                }
            }
        });
    }

    /**
     * Events before the first bound start tag are stepped over. Reaching end of document returns
     * the set with the tags collected so far.
     */
    @Override
    public Tagging.TagSet fromXml(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        Tagging.TagSet target = new Tagging.TagSet();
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
     * A null source writes nothing. The wrapper is always written and is left empty when tags is
     * null or empty; otherwise tags are written in list order.
     */
    @Override
    public void toXml(XmlSerializer xmlSerializer, Tagging.TagSet source) throws IOException, XmlPullParserException {
        if (source == null) {
            return;
        }
        xmlSerializer.startTag("",StringDecoder.decode(new byte[0], new byte[0]));
        if (source.tags != null){
            for (int listTagIndex = 0; listTagIndex<source.tags.size(); listTagIndex++){
                XmlAdapters.toXml(xmlSerializer, source.tags.get(listTagIndex));
            }
        }
        xmlSerializer.endTag("",StringDecoder.decode(new byte[0], new byte[0]));

    }
}
