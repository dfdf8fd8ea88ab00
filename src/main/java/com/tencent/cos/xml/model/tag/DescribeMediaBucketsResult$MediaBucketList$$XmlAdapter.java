/*
 * Reads and writes one bucket entry of the media-bucket listing: an identifier, a name, a region
 * and a creation time, all kept as plain strings. Each binder moves from its element's start tag
 * to the text event and stores getText unchanged, with no trimming, number parsing or date
 * parsing. fromXml dispatches start tags to these binders until it meets the entry's closing tag,
 * and it returns while still on that tag. This lets an enclosing reader call next() and continue
 * with the following sibling. toXml writes one enclosing element holding a child for each non-null
 * field.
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

public class DescribeMediaBucketsResult$MediaBucketList$$XmlAdapter implements XmlAdapter<DescribeMediaBucketsResult.MediaBucketList> {

    /**
     * Maps an element name to the binder for one string field; it is built in the constructor and
     * only read afterwards.
     */
    private HashMap<String, ElementBinder<DescribeMediaBucketsResult.MediaBucketList>> childElementBinders = new HashMap<>();

    public DescribeMediaBucketsResult$MediaBucketList$$XmlAdapter() {
        childElementBinders.put(StringDecoder.decode(new byte[0], new byte[0]), new ElementBinder<DescribeMediaBucketsResult.MediaBucketList>() {
            @Override
            public void fromXml(XmlPullParser xmlPullParser, DescribeMediaBucketsResult.MediaBucketList target) throws IOException, XmlPullParserException {
                // Advances one event so getText yields the element's character data; an empty
                // element leaves the field null because the event reached is the end tag.
                xmlPullParser.next();
                target.bucketId = xmlPullParser.getText();
            }
        });
        childElementBinders.put(StringDecoder.decode(new byte[0], new byte[0]), new ElementBinder<DescribeMediaBucketsResult.MediaBucketList>() {
            @Override
            public void fromXml(XmlPullParser xmlPullParser, DescribeMediaBucketsResult.MediaBucketList target) throws IOException, XmlPullParserException {
                xmlPullParser.next();
                target.name = xmlPullParser.getText();
            }
        });
        childElementBinders.put(StringDecoder.decode(new byte[0], new byte[0]), new ElementBinder<DescribeMediaBucketsResult.MediaBucketList>() {
            @Override
            public void fromXml(XmlPullParser xmlPullParser, DescribeMediaBucketsResult.MediaBucketList target) throws IOException, XmlPullParserException {
                xmlPullParser.next();
                target.region = xmlPullParser.getText();
            }
        });
        childElementBinders.put(StringDecoder.decode(new byte[0], new byte[0]), new ElementBinder<DescribeMediaBucketsResult.MediaBucketList>() {
            @Override
            public void fromXml(XmlPullParser xmlPullParser, DescribeMediaBucketsResult.MediaBucketList target) throws IOException, XmlPullParserException {
                xmlPullParser.next();
                // Kept as the raw text from the document; no date format is applied or checked.
                target.createTime = xmlPullParser.getText();
            }
        });
    }

    /**
     * Starts from the current event, which for a list entry is the entry's own start tag. If an
     * unbound tag is met, its children are still scanned. A repeated field element overwrites the
     * earlier value, so the last one wins.
     */
    @Override
    public DescribeMediaBucketsResult.MediaBucketList fromXml(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        DescribeMediaBucketsResult.MediaBucketList target = new DescribeMediaBucketsResult.MediaBucketList();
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
                    // The name is matched ignoring case. Returning before any further next() keeps
                    // the parser on this end tag, so events belonging to the next entry are not
                    // consumed here.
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
     * A null source writes nothing. Fields are written in the fixed order bucketId, name, region,
     * createTime, whatever order they were read in. A null field is skipped, while an empty string
     * still produces an empty element.
     */
    @Override
    public void toXml(XmlSerializer xmlSerializer, DescribeMediaBucketsResult.MediaBucketList source) throws IOException, XmlPullParserException {
        if (source == null) {
            return;
        }
        xmlSerializer.startTag("",StringDecoder.decode(new byte[0], new byte[0]));
        if (source.bucketId != null){
            xmlSerializer.startTag("", StringDecoder.decode(new byte[0], new byte[0]));
            xmlSerializer.text(String.valueOf(source.bucketId));
            xmlSerializer.endTag("", StringDecoder.decode(new byte[0], new byte[0]));
        }
        if (source.name != null){
            xmlSerializer.startTag("", StringDecoder.decode(new byte[0], new byte[0]));
            xmlSerializer.text(String.valueOf(source.name));
            xmlSerializer.endTag("", StringDecoder.decode(new byte[0], new byte[0]));
        }
        if (source.region != null){
            xmlSerializer.startTag("", StringDecoder.decode(new byte[0], new byte[0]));
            xmlSerializer.text(String.valueOf(source.region));
            xmlSerializer.endTag("", StringDecoder.decode(new byte[0], new byte[0]));
        }
        if (source.createTime != null){
            xmlSerializer.startTag("", StringDecoder.decode(new byte[0], new byte[0]));
            xmlSerializer.text(String.valueOf(source.createTime));
            xmlSerializer.endTag("", StringDecoder.decode(new byte[0], new byte[0]));
        }
        // Closes the entry element opened at the start, balancing the serializer's tag stack.
        xmlSerializer.endTag("",StringDecoder.decode(new byte[0], new byte[0]));

    }
}
