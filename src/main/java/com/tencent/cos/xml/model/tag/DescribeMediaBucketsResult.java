/*
 * Plain data holder for one page of a bucket listing: the request id, total count, page number and
 * size, and entries whose creation time is kept as text.
 */
package com.tencent.cos.xml.model.tag;

import java.util.List;

/** A page of the media-processing buckets. */
public class DescribeMediaBucketsResult {

    public String requestId;
    public int totalCount;
    public int pageNumber;
    public int pageSize;
    public List<MediaBucketList> mediaBucketList;

    public static class MediaBucketList {
        public String bucketId;
        public String name;
        public String region;
        public String createTime;
    }
}
