/*
 * Checks that ImageUtil writes Base64 text to a file as decoded bytes and reads the same bytes
 * back. Empty content, a null directory or an absent file each give null.
 */
package com.ralvalor.basecode.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralvalor.basecode.util.HelpFunction;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savesDecodedImageAndReadsItBack() {
        // Filling 300 bytes with the index makes the values wrap past 127, so negative byte values
        // are covered too.
        byte[] image = new byte[300];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) i;
        }
        // The nested directory does not exist yet, so the save has to create it before writing.
        String dir = new File(tmp.getRoot(), "new/dir").getPath();
        String path = ImageUtil.saveBlobToLocation(HelpFunction.bytesToBase64(image), dir, "photo", "jpg");
        assertEquals(new File(dir, "photo.jpg").getAbsolutePath(), path);
        assertArrayEquals(image, ImageUtil.readImage(path));
    }

    @Test
    public void rejectsEmptyContentOrDirectoryAndMissingFile() {
        assertNull(ImageUtil.saveBlobToLocation("", tmp.getRoot().getPath(), "a", "jpg"));
        assertNull(ImageUtil.saveBlobToLocation("AAAA", null, "a", "jpg"));
        assertNull(ImageUtil.readImage(new File(tmp.getRoot(), "none.jpg").getPath()));
    }
}
