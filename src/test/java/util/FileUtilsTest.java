/*
 * Checks FileUtils.readFileBytes on a three-byte file in a JUnit TemporaryFolder and on a path
 * that does not exist.
 */
package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {
    /**
     * TemporaryFolder creates a fresh directory before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A file is read whole; one that cannot be read gives null, not an empty array that looks read. */
    @Test
    public void readFileBytesGivesTheBytesOrNull() throws Exception {
        File file = folder.newFile("data.bin");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals("abc".getBytes(StandardCharsets.UTF_8), FileUtils.readFileBytes(file.getPath()));
        // missing.bin is never created, so this read has nothing to open.
        assertNull(FileUtils.readFileBytes(new File(folder.getRoot(), "missing.bin").getPath()));
    }
}
