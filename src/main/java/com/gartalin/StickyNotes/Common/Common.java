/*
 * Lists sound files of one extension and draws the bitmaps that notes and colour buttons are shown
 * with. GetAllExtFile filters a single directory by suffix and size. Each drawing method paints
 * one shape on a new ARGB_8888 bitmap and returns it; the methods share no state.
 */
package com.gartalin.StickyNotes.Common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileFilter;

/**
 * Helpers shared by the activities and the widget provider: listing sound files and drawing notes
 * and swatches in a custom colour.
 */
public class Common {
    /**
     * Returns the files directly in dir whose names end in "." + ext and that hold at least size
     * bytes, or null where dir cannot be listed.
     */
    public static File[] GetAllExtFile(String dir, String ext, final int size) {
        // The dot is part of the suffix, so with ext "ogg" a file named "ringogg" is skipped and
        // "ring.ogg" is kept.
        final String suffix = "." + ext;
        // Only the directory itself is scanned, not its subdirectories. File.listFiles gives null
        // when the path is not a directory that can be listed.
        return new File(dir).listFiles(new FileFilter() {
            public boolean accept(File file) {
                // isFile drops directories such as one named "folder.ogg". The size bound is
                // inclusive: with size 35000, a 35000-byte file passes and a 34999-byte one does
                // not.
                return file.isFile() && file.getName().endsWith(suffix) && file.length() >= size;
            }
        });
    }

    /**
     * A width x height note: a rounded rectangle filled with color, and the pin, where one is
     * given, at its intrinsic size centred at the top.
     */
    public static Bitmap DrawRoundRectBitmap(int width, int height, int color, Drawable pin) {
        // A new ARGB_8888 bitmap starts fully transparent, so the corners outside the rounded
        // rectangle stay transparent.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // The corner radius is an eighth of the shorter side, so a 200 x 100 note gets 12.5
        // pixels.
        float radius = Math.min(width, height) / 8f;
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        if (pin != null) {
            // Integer centring: a 24-pixel pin on a 101-pixel note starts at x = 38. A pin wider
            // than the note gets a negative x and overhangs both sides.
            int x = (width - pin.getIntrinsicWidth()) / 2;
            pin.setBounds(x, 0, x + pin.getIntrinsicWidth(), pin.getIntrinsicHeight());
            pin.draw(canvas);
        }
        return bmp;
    }

    /**
     * A width x height swatch: a rectangle filled with color, inset by dx on the left and right
     * and by dy at the top and bottom.
     */
    public static Bitmap DrawBitmap(int width, int height, int dx, int dy, int color) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColor(color);
        // The right and bottom edges are exclusive. At 60 x 60 with dx 2 and dy 10, columns 2 to
        // 57 and rows 10 to 49 are filled.
        canvas.drawRect(dx, dy, width - dx, height - dy, paint);
        return bmp;
    }
}
