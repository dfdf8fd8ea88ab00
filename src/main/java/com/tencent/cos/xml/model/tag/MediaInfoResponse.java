/*
 * Response wrapper whose only content is one MediaInfo, which stays null until set.
 */
package com.tencent.cos.xml.model.tag;

/** The answer to a media-info query. */
public class MediaInfoResponse {

    public MediaInfo mediaInfo;
}
