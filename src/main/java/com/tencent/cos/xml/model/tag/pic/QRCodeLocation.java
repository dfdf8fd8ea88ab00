/*
 * Holds a QR code's position as a list of QRCodePoint corners.
 */
package com.tencent.cos.xml.model.tag.pic;

import java.util.List;

/** Where a QR code lies in a picture: its corner points. */
public class QRCodeLocation {

    public List<QRCodePoint> points;
}
