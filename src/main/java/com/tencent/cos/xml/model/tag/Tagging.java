/*
 * An object's tags, held as a TagSet that wraps a list of Tag key/value string pairs.
 */
package com.tencent.cos.xml.model.tag;

import java.util.List;

/** An object's tags. */
public class Tagging {

    public TagSet tagSet;

    public static class TagSet {
        public List<Tag> tags;
    }

    public static class Tag {
        public String key;
        public String value;
    }
}
