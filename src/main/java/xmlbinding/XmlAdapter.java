/*
 * Two-way XML mapping for one model type: fromXml builds a value starting from the parser's
 * current position, and toXml writes a value through the serializer.
 */
package xmlbinding;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/** The XML adapter of one model type: {@code <model class name>$$XmlAdapter}, found by {@link XmlAdapters}. */
public interface XmlAdapter<T> {
    T fromXml(XmlPullParser parser) throws IOException, XmlPullParserException;

    void toXml(XmlSerializer serializer, T value) throws IOException, XmlPullParserException;
}
