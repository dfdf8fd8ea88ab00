package app.xmlio;

import filters.BaseNodeFilter;

public interface WhatToShowFilter extends BaseNodeFilter {
  int getWhatToShow();
}
