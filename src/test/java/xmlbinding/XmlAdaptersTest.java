/*
 * Round-trip tests of XmlAdapters.toXml and fromXml on kxml's serializer and pull parser. write
 * serializes a model to a string, and read parses one back into a given type. el builds the
 * expected markup by nesting children under the one element name H, so expected strings follow the
 * model's field order. Each test compares the written markup exactly, then checks which fields
 * survive reading.
 */
package xmlbinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.android.org.kxml2.io.KXmlParser;
import com.android.org.kxml2.io.KXmlSerializer;
import com.tencent.cos.xml.model.tag.DescribeMediaBucketsResult;
import com.tencent.cos.xml.model.tag.MediaInfo;
import com.tencent.cos.xml.model.tag.MediaInfoResponse;
import com.tencent.cos.xml.model.tag.Tagging;
import com.tencent.cos.xml.model.tag.pic.QRCodeLocation;
import com.tencent.cos.xml.model.tag.pic.QRCodePoint;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import decoder.StringDecoder;
import org.junit.Test;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * The COS XML adapters on android-all's kxml. Every element name is hidden, so all elements carry the
 * same name: each adapter writes its values in order, and reads each element by the one binder that
 * the shared name keeps (the last one the adapter registers).
 */
public class XmlAdaptersTest {

    private static final String H = StringDecoder.decode(new byte[0], new byte[0]);

    private static String write(Object model) throws Exception {
        XmlSerializer serializer = new KXmlSerializer();
        StringWriter out = new StringWriter();
        // No startDocument is called, so the output has no XML declaration and begins at the root
        // element, as the expected strings assume.
        serializer.setOutput(out);
        XmlAdapters.toXml(serializer, model);
        // Without flush the string could miss output still held in the serializer.
        serializer.flush();
        return out.toString();
    }

    private static <T> T read(String xml, Class<T> type) throws Exception {
        XmlPullParser parser = new KXmlParser();
        parser.setInput(new StringReader(xml));
        return XmlAdapters.fromXml(parser, type);
    }

    private static String el(String... children) {
        // Joins the children inside one H element, so el("a", "b") gives "<" + H + ">ab</" + H +
        // ">".
        return "<" + H + ">" + String.join("", children) + "</" + H + ">";
    }

    @Test
    public void taggingWritesEveryTagAndReadsBackOnlyTheValues() throws Exception {
        Tagging tagging = new Tagging();
        tagging.tagSet = new Tagging.TagSet();
        tagging.tagSet.tags = new ArrayList<>();
        for (String k : new String[]{"k0", "k1"}) {
            Tagging.Tag tag = new Tagging.Tag();
            tag.key = k;
            tag.value = "v" + k.charAt(1);
            tagging.tagSet.tags.add(tag);
        }

        String xml = write(tagging);
        // Tagging writes tagSet, then one element per tag, each holding key then value: four
        // levels deep for the text k0.
        assertEquals(el(el(el(el("k0"), el("v0")), el(el("k1"), el("v1")))), xml);

        List<String> values = new ArrayList<>();
        // With one binder per name, reading cannot tell a key element from a value element, so
        // entries and values do not pair up as written.
        for (Tagging.Tag tag : read(xml, Tagging.class).tagSet.tags) {
            assertNull(tag.key);
            values.add(tag.value);
        }
        assertEquals(Arrays.asList(null, "v0", null, "v1"), values);
    }

    @Test
    public void describeMediaBucketsWritesTheCountsAndBucketsAndReadsEachElementAsABucket() throws Exception {
        DescribeMediaBucketsResult result = new DescribeMediaBucketsResult();
        result.requestId = "r";
        result.totalCount = 1;
        result.pageNumber = 2;
        result.pageSize = 10;
        DescribeMediaBucketsResult.MediaBucketList bucket = new DescribeMediaBucketsResult.MediaBucketList();
        bucket.bucketId = "b";
        bucket.name = "n";
        bucket.createTime = "c";
        result.mediaBucketList = new ArrayList<>(Arrays.asList(bucket));

        String xml = write(result);
        // Five children in field order: requestId, totalCount, pageNumber, pageSize, then the
        // bucket list holding one bucket of bucketId, name and createTime. The counts are written
        // as decimal text.
        assertEquals(el(el("r"), el("1"), el("2"), el("10"), el(el(el("b"), el("n"), el("c")))), xml);

        // Of the written text, "1", "2", "10", "b", "n" and "c" come back, each in createTime of
        // its own entry. "r" does not come back, and the list starts with a null entry.
        DescribeMediaBucketsResult back = read(xml, DescribeMediaBucketsResult.class);
        assertNull(back.requestId);
        assertEquals(0, back.totalCount);
        List<String> createTimes = new ArrayList<>();
        for (DescribeMediaBucketsResult.MediaBucketList b : back.mediaBucketList) {
            assertNull(b.bucketId);
            createTimes.add(b.createTime);
        }
        assertEquals(Arrays.asList(null, "1", "2", "10", "b", "n", "c"), createTimes);
    }

    @Test
    public void mediaInfoAndQrCodeLocationWriteTheirNestedElementsAndReadThemBack() throws Exception {
        MediaInfoResponse response = new MediaInfoResponse();
        response.mediaInfo = new MediaInfo();
        String xml = write(response);
        // An empty MediaInfo writes an element with no content, which KXmlSerializer closes as "
        // />".
        assertEquals(el("<" + H + " />"), xml);
        assertNotNull(read(xml, MediaInfoResponse.class).mediaInfo);

        QRCodeLocation location = new QRCodeLocation();
        location.points = new ArrayList<>(Arrays.asList(new QRCodePoint(), new QRCodePoint(), new QRCodePoint()));
        xml = write(location);
        // Three empty points give three such elements inside one list element, and all three are
        // read back.
        assertEquals(el(el("<" + H + " />", "<" + H + " />", "<" + H + " />")), xml);
        assertEquals(3, read(xml, QRCodeLocation.class).points.size());
    }

    @Test
    public void elementsTheAdapterDoesNotKnowAreSkipped() throws Exception {
        // Key and Other are names the adapter has no binder for, so both are skipped. key stays
        // null, and only the el element reaches value.
        Tagging.Tag tag = read("<Tag><Key>k</Key>" + el("v") + "<Other/></Tag>", Tagging.Tag.class);
        assertNull(tag.key);
        assertEquals("v", tag.value);
    }
}
