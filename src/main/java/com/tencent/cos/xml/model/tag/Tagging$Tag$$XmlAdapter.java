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

    private HashMap<String, ElementBinder<Tagging.Tag>> childElementBinders = new HashMap<>();

    public Tagging$Tag$$XmlAdapter() {
        childElementBinders.put(StringDecoder.decode(new byte[0], new byte[0]), new  ElementBinder<Tagging.Tag>() {
            @Override
            public void fromXml(XmlPullParser xmlPullParser, Tagging.Tag target) throws IOException, XmlPullParserException {
                xmlPullParser.next();
                target.key = xmlPullParser.getText();
            }
        });
        childElementBinders.put(StringDecoder.decode(new byte[0], new byte[0]), new  ElementBinder<Tagging.Tag>() {
            @Override
            public void fromXml(XmlPullParser xmlPullParser, Tagging.Tag target) throws IOException, XmlPullParserException {
                xmlPullParser.next();
                target.value = xmlPullParser.getText();
            }
        });
    }

    @Override
    public Tagging.Tag fromXml(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        Tagging.Tag target_ = new Tagging.Tag();
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tagName = xmlPullParser.getName();
                    ElementBinder elementBinder = childElementBinders.get(tagName);
                    if (elementBinder != null) {
                        elementBinder.fromXml(xmlPullParser, target_);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endTagName = xmlPullParser.getName();
                    if (StringDecoder.decode(new byte[0], new byte[0]).equalsIgnoreCase(endTagName)) {
                        return target_;
                    }
                    break;
                default:
                    break;
            }
            eventType = xmlPullParser.next();
        }
        return target_;
    }

    @Override
    public void toXml(XmlSerializer xmlSerializer, Tagging.Tag change_) throws IOException, XmlPullParserException {
        if (change_ == null) {
            return;
        }
        xmlSerializer.startTag("", StringDecoder.decode(new byte[0], new byte[0]));
        if (change_.key != null){
            xmlSerializer.startTag("", StringDecoder.decode(new byte[0], new byte[0]));
            xmlSerializer.text(String.valueOf(change_.key));
            xmlSerializer.endTag("", StringDecoder.decode(new byte[0], new byte[0]));
        }
        if (change_.value != null){
            xmlSerializer.startTag("", StringDecoder.decode(new byte[0], new byte[0]));
            xmlSerializer.text(String.valueOf(change_.value));
            xmlSerializer.endTag("", StringDecoder.decode(new byte[0], new byte[0]));
        }
        xmlSerializer.endTag("", StringDecoder.decode(new byte[0], new byte[0]));

    }
}
