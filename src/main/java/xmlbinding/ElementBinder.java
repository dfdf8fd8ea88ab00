/*
 * Lets a model reader hand each child element to a binder that fills an existing target in place
 * instead of returning a new object.
 */
package xmlbinding;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Reads one child element, at its start tag, into the model being read. */
public interface ElementBinder<T> {
    void fromXml(XmlPullParser parser, T target) throws IOException, XmlPullParserException;
}
