/*
 * Converts QRCodeLocation objects to and from XML through the xmlbinding adapter interface.
 * fromXml walks pull-parser events and looks up each start tag's name in a map of element binders.
 * The one registered binder fills the instance's points list by handing each start tag to
 * XmlAdapters as a QRCodePoint. toXml writes two nested tags and serializes every point through
 * XmlAdapters inside them.
 */
package com.tencent.cos.xml.model.tag.pic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import decoder.StringDecoder;
import xmlbinding.XmlAdapter;
import xmlbinding.ElementBinder;
import xmlbinding.XmlAdapters;

public class QRCodeLocation$$XmlAdapter implements XmlAdapter<QRCodeLocation> {

    /**
     * Maps a child element name to the binder that fills that part of a QRCodeLocation; fromXml
     * consults it on each start tag and passes over names with no entry.
     */
    private HashMap<String, ElementBinder<QRCodeLocation>> childElementBinders = new HashMap<>();

    {
        // Registered in an instance initializer, so every adapter has this entry before fromXml
        // runs.
        childElementBinders.put(StringDecoder.decode(new byte[]{}, new byte[]{}), new ElementBinder<QRCodeLocation>() {
            @Override
            public void fromXml(XmlPullParser parser, QRCodeLocation instance) throws IOException, XmlPullParserException {
                // Created lazily so points from repeated occurrences of the element append to one
                // list.
                if (instance.points == null) {
                    instance.points = new ArrayList<>();
                }
                int eventType = parser.getEventType();
                // Starts from the parser's current event, so the start tag that triggered this
                // binder is read first; the loop ends at the matching end tag or at end of
                // document.
                while (eventType != XmlPullParser.END_DOCUMENT){
                    switch (eventType){
                        case XmlPullParser.START_TAG:
                            instance.points.add(
                                XmlAdapters.fromXml(parser, QRCodePoint.class)
                            );
                            break;
                        case XmlPullParser.END_TAG:
                            // Returning leaves the parser on this end tag; the caller's loop then
                            // advances with next.
                            if(StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(parser.getName())){
                                return;
                            }
                            break;
                    }
                    eventType = parser.next();
                }
            }
        });
    }

    @Override
    public QRCodeLocation fromXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        QRCodeLocation instance = new QRCodeLocation();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT){
            switch (eventType){
                case XmlPullParser.START_TAG:
                    String elementName = parser.getName();
                    ElementBinder<QRCodeLocation> elementBinder = childElementBinders.get(elementName);
                    if (elementBinder != null) {
                        elementBinder.fromXml(parser, instance);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // The instance is returned at its closing tag; if the document ends first, the
                    // partly filled instance is returned below.
                    if(StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(parser.getName())){
                        return instance;
                    }
                    break;
            }
            eventType = parser.next();
        }
        return instance;
    }

    @Override
    public void toXml(XmlSerializer serializer, QRCodeLocation instance) throws IOException, XmlPullParserException {
        // A null instance writes nothing, not even empty tags.
        if (instance == null){
            return;
        }
        serializer.startTag("", StringDecoder.decode(new byte[]{}, new byte[]{}));
        serializer.startTag("", StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (instance.points != null) {
            for(int i = 0; i < instance.points.size(); i++){
                 XmlAdapters.toXml(serializer, instance.points.get(i));
            }
        }
        // Tags close in reverse order of opening so the output nests properly.
        serializer.endTag("", StringDecoder.decode(new byte[]{}, new byte[]{}));
        serializer.endTag("", StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
