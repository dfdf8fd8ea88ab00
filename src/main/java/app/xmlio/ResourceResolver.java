/*
 * Callback contract mapping a resource's type, namespace and identifiers to an LSInput.
 */
package app.xmlio;

import org.w3c.dom.ls.LSInput;

public interface ResourceResolver {
  LSInput resolveResource(
      String type, String namespaceUri, String publicId, String systemId, String baseUri);
}
