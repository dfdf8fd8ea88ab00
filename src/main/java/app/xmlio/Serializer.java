package app.xmlio;

import dom.DomException;
import dom.Node;

public interface Serializer {
  String writeToString(Node node) throws DomException, SerializationException;
}
