package com.tencent.cos.xml.model.tag.pic;

/** One corner of a QR code; no code reads or sets its coordinates, so it holds none. */
public class QRCodePoint {
}
