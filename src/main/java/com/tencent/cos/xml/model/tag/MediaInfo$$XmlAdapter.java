/*
 * Binds MediaInfo to XML by handing the shared empty-element adapter a constructor reference,
 * which creates each instance it reads.
 */
package com.tencent.cos.xml.model.tag;

import xmlbinding.EmptyElementAdapter;

/** MediaInfo has no fields: reading passes over its element, writing gives an empty one. */
public class MediaInfo$$XmlAdapter extends EmptyElementAdapter<MediaInfo> {

    public MediaInfo$$XmlAdapter() {
        super(MediaInfo::new);
    }
}
