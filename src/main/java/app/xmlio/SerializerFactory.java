/*
 * Factory contract that hands out Serializer instances through createLSSerializer.
 */
package app.xmlio;

public interface SerializerFactory {
  Serializer createLSSerializer();
}
