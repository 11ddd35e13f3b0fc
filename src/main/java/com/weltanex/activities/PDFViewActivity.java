/*
 * Shows a local PDF file, whose path comes from the "PDF_PATH" intent extra, by rendering every
 * page to a bitmap in onCreate and adding each one to the llPdfPages layout. All pages are
 * rendered up front, in one pass.
 */
package com.weltanex.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.weltanex.R;

import java.io.File;
import java.io.IOException;

public class PDFViewActivity extends AppCompatActivity {
    private String pdfFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        pdfFileName = getIntent().getStringExtra("PDF_PATH");
        showPdf(findViewById(R.id.llPdfPages));
    }

    // Draws each page of the PDF file at pdfFileName with the framework's PdfRenderer, one
    // ImageView a page.
    private void showPdf(LinearLayout llPdfPages) {
        try {
            PdfRenderer pdfRenderer = new PdfRenderer(ParcelFileDescriptor.open(new File(pdfFileName),
                    ParcelFileDescriptor.MODE_READ_ONLY));
            for (int i = 0; i < pdfRenderer.getPageCount(); i++) {
                PdfRenderer.Page page = pdfRenderer.openPage(i);
                // The bitmap takes the page size in PDF points, so an A4 page of 595 by 842
                // becomes 595 × 842 × 4 bytes, about 2 MB.
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                // Filling the bitmap with white gives pages that have no background of their own a
                // white one instead of a transparent one.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows only one open page at a time, so each page is closed before
                // the next openPage.
                page.close();
                ImageView imageView = new ImageView(this);
                imageView.setImageBitmap(bitmap);
                llPdfPages.addView(imageView);
            }
            // Closing the renderer also closes its file descriptor. If an IOException is thrown,
            // it is only logged, and any pages already added stay on screen.
            pdfRenderer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
