package app.xmlio;

import dom.Element;
import dom.Node;

public interface NodeFilter {
  short acceptNode(Node node);

  int getWhatToShow();

  short startElement(Element element);
}
