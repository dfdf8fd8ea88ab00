/*
 * Converts a media-bucket listing between XML and DescribeMediaBucketsResult objects using an
 * XmlPull parser and serializer. The constructor fills a map from child element name to a binder
 * that stores one element's content in one field, parsing the three counters with
 * Integer.parseInt. For list entries, the binder hands the parser to XmlAdapters so that a
 * separate object is built for each MediaBucketList. fromXml walks parser events from wherever the
 * parser currently sits and dispatches each start tag to its binder. It stops at the closing tag
 * or at end of document, and toXml writes the same fields back as nested elements in a fixed
 * order.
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

public class DescribeMediaBucketsResult$$XmlAdapter implements XmlAdapter<DescribeMediaBucketsResult> {

    /**
     * Maps an element name to the binder that fills the matching field; it is filled once in the
     * constructor and only read after that.
     */
    private HashMap<String, ElementBinder<DescribeMediaBucketsResult>> childElementBinders = new HashMap<>();

    public DescribeMediaBucketsResult$$XmlAdapter() {
        childElementBinders.put(StringDecoder.decode(new byte[0], new byte[0]), new ElementBinder<DescribeMediaBucketsResult>() {
            @Override
            public void fromXml(XmlPullParser xmlPullParser, DescribeMediaBucketsResult target) throws IOException, XmlPullParserException {
                // Steps from the start tag to the next event so that getText returns the element's
                // content; for an empty element that event is the end tag, and XmlPull's getText
                // gives null there.
                xmlPullParser.next();
                target.requestId = xmlPullParser.getText();
            }
        });
        childElementBinders.put(StringDecoder.decode(new byte[0], new byte[0]), new ElementBinder<DescribeMediaBucketsResult>() {
            @Override
            public void fromXml(XmlPullParser xmlPullParser, DescribeMediaBucketsResult target) throws IOException, XmlPullParserException {
                xmlPullParser.next();
                // Integer.parseInt turns text such as "25" into 25; non-numeric text, a value
                // outside the int range or a null from an empty element throws
                // NumberFormatException, which escapes fromXml and drops the partly filled result.
                target.totalCount = Integer.parseInt(xmlPullParser.getText());
            }
        });
        childElementBinders.put(StringDecoder.decode(new byte[0], new byte[0]), new ElementBinder<DescribeMediaBucketsResult>() {
            @Override
            public void fromXml(XmlPullParser xmlPullParser, DescribeMediaBucketsResult target) throws IOException, XmlPullParserException {
                xmlPullParser.next();
                target.pageNumber = Integer.parseInt(xmlPullParser.getText());
            }
        });
        childElementBinders.put(StringDecoder.decode(new byte[0], new byte[0]), new ElementBinder<DescribeMediaBucketsResult>() {
            @Override
            public void fromXml(XmlPullParser xmlPullParser, DescribeMediaBucketsResult target) throws IOException, XmlPullParserException {
                xmlPullParser.next();
                target.pageSize = Integer.parseInt(xmlPullParser.getText());
            }
        });
        childElementBinders.put(StringDecoder.decode(new byte[0], new byte[0]), new ElementBinder<DescribeMediaBucketsResult>() {
            @Override
            public void fromXml(XmlPullParser xmlPullParser, DescribeMediaBucketsResult target) throws IOException, XmlPullParserException {
                // The list is created on the first entry only, so repeated entries accumulate in
                // document order instead of replacing one another.
                if (target.mediaBucketList == null){
                    target.mediaBucketList = new ArrayList<>();
                }
                // No next() call here: the nested read starts on this entry's own start tag and
                // returns at its closing tag, and the outer loop's next() then moves past it.
                target.mediaBucketList.add(XmlAdapters.fromXml(xmlPullParser, DescribeMediaBucketsResult.MediaBucketList.class));
            }
        });
    }

    /**
     * The loop starts from the parser's current event, so the parser may be handed over at the
     * root start tag or before it. Start tags with no binder are passed over, but their children
     * are still visited. On END_DOCUMENT it returns whatever has been filled so far.
     */
    @Override
    public DescribeMediaBucketsResult fromXml(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        DescribeMediaBucketsResult target = new DescribeMediaBucketsResult();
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
                    // The closing name is compared ignoring case; returning here leaves the parser
                    // on that end tag for the caller.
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
     * A null source writes nothing at all. The int fields are always written through
     * String.valueOf, so an unset counter appears as "0". requestId is omitted only when null.
     */
    @Override
    public void toXml(XmlSerializer xmlSerializer, DescribeMediaBucketsResult source) throws IOException, XmlPullParserException {
        if (source == null) {
            return;
        }
        xmlSerializer.startTag("", StringDecoder.decode(new byte[0], new byte[0]));
        if (source.requestId != null){
            xmlSerializer.startTag("", StringDecoder.decode(new byte[0], new byte[0]));
            xmlSerializer.text(String.valueOf(source.requestId));
            xmlSerializer.endTag("", StringDecoder.decode(new byte[0], new byte[0]));
        }
        xmlSerializer.startTag("", StringDecoder.decode(new byte[0], new byte[0]));
        xmlSerializer.text(String.valueOf(source.totalCount));
        xmlSerializer.endTag("", StringDecoder.decode(new byte[0], new byte[0]));

        xmlSerializer.startTag("", StringDecoder.decode(new byte[0], new byte[0]));
        xmlSerializer.text(String.valueOf(source.pageNumber));
        xmlSerializer.endTag("", StringDecoder.decode(new byte[0], new byte[0]));

        xmlSerializer.startTag("", StringDecoder.decode(new byte[0], new byte[0]));
        xmlSerializer.text(String.valueOf(source.pageSize));
        xmlSerializer.endTag("", StringDecoder.decode(new byte[0], new byte[0]));
        // The list wrapper element is written even when the list is null or empty, which yields an
        // empty element.
        xmlSerializer.startTag("",StringDecoder.decode(new byte[0], new byte[0]));
        if (source.mediaBucketList != null){
            for (int listMediaBucketListIndex = 0; listMediaBucketListIndex<source.mediaBucketList.size(); listMediaBucketListIndex++){
                // Entries are written in list order, each through its own adapter, which writes
                // the enclosing element for that entry.
                XmlAdapters.toXml(xmlSerializer, source.mediaBucketList.get(listMediaBucketListIndex));
            }
        }
        xmlSerializer.endTag("",StringDecoder.decode(new byte[0], new byte[0]));
        // Closes the root element opened first; every startTag above has a matching endTag, and
        // the serializer needs them balanced.
        xmlSerializer.endTag("", StringDecoder.decode(new byte[0], new byte[0]));

    }
}
