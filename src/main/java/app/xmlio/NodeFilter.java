/*
 * Callback contract that decides per node or element and declares which node types are shown.
 */
package app.xmlio;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public interface NodeFilter {
  short acceptNode(Node node);

  int getWhatToShow();

  short startElement(Element element);
}
