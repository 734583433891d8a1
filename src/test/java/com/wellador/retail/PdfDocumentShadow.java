/*
 * Stands in for PdfDocument in tests that enable it with @Config(shadows =
 * PdfDocumentShadow.class), so report code can draw pages and save a file. startPage returns a
 * real Page wrapping a bitmap canvas, finishPage counts pages, and writeTo emits that count.
 */
package com.wellador.retail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;

/**
 * Test shadow: Robolectric has no PdfDocument (its native side is missing), so pages are drawn on
 * plain bitmaps and writeTo writes a PDF header and the page count.
 */
@Implements(PdfDocument.class)
public class PdfDocumentShadow {
    /**
     * Pages finished so far on this document. The count is only ever increased, and writeTo prints
     * it.
     */
    int pages;

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) throws Exception {
        // Page has no public constructor, so reflection builds one around a canvas whose bitmap
        // takes the page info's width and height.
        Constructor<PdfDocument.Page> c = PdfDocument.Page.class.getDeclaredConstructor(Canvas.class, PdfDocument.PageInfo.class);
        c.setAccessible(true);
        return c.newInstance(new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888)), info);
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        pages++;
    }

    @Implementation
    protected void writeTo(OutputStream out) throws java.io.IOException {
        out.write(("%PDF-1.4\n% pages: " + pages + "\n").getBytes(StandardCharsets.US_ASCII));
    }

    @Implementation
    protected void close() {
    }
}
