/*
 * Extends the W3C traversal NodeFilter, not this package's NodeFilter, and redeclares
 * getWhatToShow.
 */
package app.xmlio;

import org.w3c.dom.traversal.NodeFilter;

public interface WhatToShowFilter extends NodeFilter {
  int getWhatToShow();
}
