/*
 * Finds, by reflection, the adapter class generated beside a model class, keeps one instance per
 * class in a concurrent map, and hands reading and writing to it. fromXml looks the adapter up by
 * the requested type and toXml by the value's runtime class. A missing adapter, or one of the
 * wrong type, surfaces as XmlPullParserException.
 */
package xmlbinding;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/** Reads and writes a model through its adapter, the class named {@code <model class name>$$XmlAdapter}. */
public final class XmlAdapters {

    private static final Map<Class<?>, XmlAdapter<?>> adapters = new ConcurrentHashMap<>();

    private XmlAdapters() {
    }

    public static <T> T fromXml(XmlPullParser parser, Class<T> type) throws IOException, XmlPullParserException {
        return adapterOf(type).fromXml(parser);
    }

    @SuppressWarnings("unchecked")
    public static <T> void toXml(XmlSerializer serializer, T value) throws IOException, XmlPullParserException {
        if (value != null) {
            // A subclass value is looked up by its own class, so it needs its own adapter; a null
            // value writes nothing.
            adapterOf((Class<T>) value.getClass()).toXml(serializer, value);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> XmlAdapter<T> adapterOf(Class<T> type) throws XmlPullParserException {
        XmlAdapter<?> adapter = adapters.get(type);
        if (adapter == null) {
            try {
                adapter = (XmlAdapter<?>) Class.forName(type.getName() + "$$XmlAdapter", true, type.getClassLoader())
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new XmlPullParserException("no XML adapter for " + type.getName(), null, e);
            }
            // Two threads that miss at the same moment may each build one; the later put wins.
            adapters.put(type, adapter);
        }
        return (XmlAdapter<T>) adapter;
    }
}
