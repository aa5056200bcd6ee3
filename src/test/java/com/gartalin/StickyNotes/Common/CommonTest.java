/*
 * Checks Common against real files in a temporary folder and against the pixels of drawn swatches.
 */
package com.gartalin.StickyNotes.Common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/**
 * Runs under Robolectric in native graphics mode, so getPixel returns what the canvas actually
 * drew.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Creates name in the temporary folder filled with size zero bytes, so only its length matters
     * to the filter.
     */
    private File file(String name, int size) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    @Test
    public void ringtonesAreTheFilesOfTheExtensionWithTheLeastSize() throws Exception {
        File ring = file("ring.ogg", 35000);
        // Each of these must be left out: one byte under the 35000 bound, the wrong extension, a
        // name with no dot, and a directory.
        file("short.ogg", 34999);
        file("ring.mp3", 40000);
        file("ringogg", 40000);
        folder.newFolder("folder.ogg");

        assertArrayEquals(new File[] {ring}, Common.GetAllExtFile(folder.getRoot().getPath(), "ogg", 35000));
        // A directory that does not exist yields null, not an empty array.
        assertNull(Common.GetAllExtFile(new File(folder.getRoot(), "missing").getPath(), "ogg", 35000));
    }

    @Test
    public void theRectangleSwatchIsTheFlatterOne() {
        // With dy 10 the filled band is rows 10 to 49, so (30, 6) stays transparent. With dy 4 it
        // is rows 4 to 55, so row 6 is coloured and row 56 is not.
        Bitmap rectangle = Common.DrawBitmap(60, 60, 2, 10, 0xFF2288CC);
        Bitmap square = Common.DrawBitmap(60, 60, 2, 4, 0xFF2288CC);
        assertEquals(0xFF2288CC, rectangle.getPixel(30, 30));
        assertEquals(0, rectangle.getPixel(1, 30));
        assertEquals(0, rectangle.getPixel(30, 6));
        assertEquals(0xFF2288CC, square.getPixel(30, 6));
        assertEquals(0, square.getPixel(30, 56));
    }
}
