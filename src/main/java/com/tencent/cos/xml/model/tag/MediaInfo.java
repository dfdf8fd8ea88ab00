package com.tencent.cos.xml.model.tag;

/** A media file's information; no code reads or sets any of it, so it holds nothing. */
public class MediaInfo {
}
