/*
 * Contract turning a DOM node into a string, which may throw DOMException or
 * SerializationException.
 */
package app.xmlio;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

public interface Serializer {
  String writeToString(Node node) throws DOMException, SerializationException;
}
