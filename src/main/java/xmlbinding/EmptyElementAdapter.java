/*
 * Reads and writes a model with no fields. fromXml creates a fresh instance from the supplier and
 * advances the parser to the end tag whose name matches a decoded constant, ignoring case. toXml
 * writes that element as an empty start and end tag pair, and a null source writes nothing.
 * Subclasses supply the factory through the protected constructor.
 */
package xmlbinding;

import java.io.IOException;
import java.util.function.Supplier;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import decoder.StringDecoder;

/** The adapter of a model with no fields: reading passes over its element, writing gives an empty one. */
public class EmptyElementAdapter<T> implements XmlAdapter<T> {

    private final Supplier<T> factory;

    protected EmptyElementAdapter(Supplier<T> factory) {
        this.factory = factory;
    }

    @Override
    public T fromXml(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        T target = factory.get();
        int eventType = xmlPullParser.getEventType();
        // Also stops at END_DOCUMENT, so a missing end tag still returns the new instance instead
        // of failing.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // The current event is tested before next() is called, so a parser already on the end
            // tag returns at once.
            if (eventType == XmlPullParser.END_TAG
                    && StringDecoder.decode(new byte[0], new byte[0]).equalsIgnoreCase(xmlPullParser.getName())) {
                return target;
            }
            eventType = xmlPullParser.next();
        }
        return target;
    }

    @Override
    public void toXml(XmlSerializer xmlSerializer, T source) throws IOException, XmlPullParserException {
        if (source == null) {
            return;
        }
        // The empty namespace argument writes the tag without a namespace.
        xmlSerializer.startTag("", StringDecoder.decode(new byte[0], new byte[0]));
        xmlSerializer.endTag("", StringDecoder.decode(new byte[0], new byte[0]));
    }
}
