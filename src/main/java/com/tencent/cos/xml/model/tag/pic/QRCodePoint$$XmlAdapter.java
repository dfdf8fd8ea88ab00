package com.tencent.cos.xml.model.tag.pic;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import xmlbinding.DataSource;
import decoder.StringDecoder;

/** QRCodePoint has no fields: reading passes over its element, writing gives an empty one. */
public class QRCodePoint$$XmlAdapter implements DataSource<QRCodePoint> {

    @Override
    public QRCodePoint fromXml(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        QRCodePoint target_ = new QRCodePoint();
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.END_TAG
                    && StringDecoder.decode(new byte[0], new byte[0]).equalsIgnoreCase(xmlPullParser.getName())) {
                return target_;
            }
            eventType = xmlPullParser.next();
        }
        return target_;
    }

    @Override
    public void toXml(XmlSerializer xmlSerializer, QRCodePoint change_) throws IOException, XmlPullParserException {
        if (change_ == null) {
            return;
        }
        xmlSerializer.startTag("", StringDecoder.decode(new byte[0], new byte[0]));
        xmlSerializer.endTag("", StringDecoder.decode(new byte[0], new byte[0]));
    }
}
