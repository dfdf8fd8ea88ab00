/*
 * Binds QRCodePoint to XML by handing the shared empty-element adapter a constructor reference,
 * which creates each instance it reads.
 */
package com.tencent.cos.xml.model.tag.pic;

import xmlbinding.EmptyElementAdapter;

/** QRCodePoint has no fields: reading passes over its element, writing gives an empty one. */
public class QRCodePoint$$XmlAdapter extends EmptyElementAdapter<QRCodePoint> {

    public QRCodePoint$$XmlAdapter() {
        super(QRCodePoint::new);
    }
}
