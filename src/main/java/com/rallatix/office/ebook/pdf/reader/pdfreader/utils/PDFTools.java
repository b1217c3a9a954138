/*
 * Runs long PDFBox jobs on a PDF file through one AsyncTask base, ToolTask. onPreExecute shows the
 * given overlay and resets its bar. doInBackground calls the subclass's run, whose per-page
 * progress calls move the bar through publishProgress. onPostExecute hides the overlay and passes
 * the output path to showResult, or shows a "Fail" toast when run threw an IOException. Each tool
 * builds its output path from the storage folder of DirectoryUtils and the input's base name. The
 * static progressDownloading is shared by all runs; each run points it at its own overlay when it
 * starts.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.ui.dialog.SuccPopup;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.multipdf.Splitter;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * The PDF tools that run over the tools hub's progress overlay: save pages as pictures, split,
 * extract images and compress. Each writes into the storage folder and ends with the result
 * dialog.
 */
public class PDFTools {

    /**
     * The progress bar inside the overlay of the run in progress.
     */
    public static ProgressBar progressDownloading;

    /**
     * Strips a trailing ".pdf" in any case, e.g. "/docs/Report.PDF" gives "Report"; other names
     * keep their extension.
     */
    static String baseName(String path) {
        String name = new File(path).getName();
        // 4 is the length of ".pdf".
        return name.toLowerCase().endsWith(".pdf") ? name.substring(0, name.length() - 4) : name;
    }

    /**
     * Shows the overlay, reports percent done on its bar, hides it at the end and then shows the
     * result (or a failure toast when the run returns null).
     */
    abstract static class ToolTask extends AsyncTask<Void, Integer, String> {
        final Activity activity;
        final String path;
        final ConstraintLayout progressLayout;

        ToolTask(Activity activity, String path, ConstraintLayout progressLayout) {
            this.activity = activity;
            this.path = path;
            this.progressLayout = progressLayout;
        }

        @Override
        protected void onPreExecute() {
            progressLayout.setVisibility(View.VISIBLE);
            // The static bar is replaced on every run start, so progress updates go to the bar of
            // the run that started last.
            progressDownloading = progressLayout.findViewById(R.id.progressDownloading);
            progressDownloading.setVisibility(View.VISIBLE);
            progressDownloading.setMax(100);
            progressDownloading.setProgress(0);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Only IOException turns into a null result; any other exception thrown by run is not
            // caught here.
            try {
                return run();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Runs on the background thread and returns the path to show; it must call progress only
         * from there.
         */
        abstract String run() throws IOException;

        void progress(int done, int total) {
            // Integer percent, e.g. 3 of 7 pages gives 300 / 7 = 42; zero total counts as done,
            // avoiding a division by zero.
            publishProgress(total == 0 ? 100 : done * 100 / total);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDownloading.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The overlay hides before the result or failure appears, whether or not run
            // succeeded.
            progressLayout.setVisibility(View.GONE);
            if (result == null) {
                Toast.makeText(activity, "Fail", Toast.LENGTH_SHORT).show();
            } else {
                showResult(result);
            }
        }

        abstract void showResult(String result);

        /**
         * e.g. path "/docs/Report.pdf" with "_split" gives the folder "Report_split" inside the
         * storage folder, created if missing.
         */
        File outputFolder(String suffix) {
            File folder = new File(new DirectoryUtils(activity).getOrCreatePdfDirectory(), baseName(path) + suffix);
            folder.mkdirs();
            return folder;
        }
    }

    /**
     * Renders each page into a PNG in "<name>_images", then offers to show them.
     */
    public static class ConvertPDFToPdfPictures extends ToolTask {

        public ConvertPDFToPdfPictures(Activity activity, String path, ConstraintLayout progressLayout) {
            super(activity, path, progressLayout);
        }

        @Override
        String run() throws IOException {
            // Pages are rendered at 100 DPI in RGB; the zero-based page index i is written as i +
            // 1, so the first page becomes "Report_1.png".
            File folder = outputFolder("_images");
            try (PDDocument document = Loader.loadPDF(new File(path))) {
                PDFRenderer renderer = new PDFRenderer(document);
                int pages = document.getNumberOfPages();
                for (int i = 0; i < pages; i++) {
                    BufferedImage image = renderer.renderImageWithDPI(i, 100, ImageType.RGB);
                    ImageIO.write(image, "png", new File(folder, baseName(path) + "_" + (i + 1) + ".png"));
                    progress(i + 1, pages);
                }
            }
            return folder.getPath();
        }

        @Override
        void showResult(String result) {
            new SuccPopup(activity, result, false, true).show();
        }
    }

    /**
     * Mode 0 writes one file per page; mode 1 writes the pages from..to (1-based) into one file.
     * The files go into "<name>_split", which the result dialog lists.
     */
    public static class SplitPDF extends ToolTask {
        private final int mode;
        private final int from;
        private final int to;

        public SplitPDF(Activity activity, String path, int mode, int from, int to, ConstraintLayout progressLayout) {
            super(activity, path, progressLayout);
            this.mode = mode;
            this.from = from;
            this.to = to;
        }

        @Override
        String run() throws IOException {
            // With mode 0 the Splitter keeps its default of splitting after each page, giving one
            // part per page.
            File folder = outputFolder("_split");
            try (PDDocument document = Loader.loadPDF(new File(path))) {
                Splitter splitter = new Splitter();
                // For mode 1, from 3 and to 5 give setSplitAtPage(3), so the pages 3 to 5 come out
                // as one part.
                if (mode == 1) {
                    splitter.setStartPage(from);
                    splitter.setEndPage(to);
                    splitter.setSplitAtPage(to - from + 1);
                }
                List<PDDocument> parts = splitter.split(document);
                for (int i = 0; i < parts.size(); i++) {
                    // Mode 1 names use the requested range, e.g. "Report_3-5"; mode 0 names number
                    // the parts from 1.
                    String name = mode == 1 ? baseName(path) + "_" + from + "-" + to : baseName(path) + "_" + (i + 1);
                    // Each part is closed right after it is saved, releasing it before the next
                    // one.
                    try (PDDocument part = parts.get(i)) {
                        part.save(new File(folder, name + ".pdf"));
                    }
                    // Progress counts saved parts, not pages.
                    progress(i + 1, parts.size());
                }
            }
            return folder.getPath();
        }

        @Override
        void showResult(String result) {
            new SuccPopup(activity, result, true).show();
        }
    }

    /**
     * Saves every image drawn on the pages as a JPEG of the given quality (1-100) into
     * "<name>_extracted".
     */
    public static class ExtractImages extends ToolTask {
        private final int quality;

        public ExtractImages(Activity activity, String path, int quality, ConstraintLayout progressLayout) {
            super(activity, path, progressLayout);
            this.quality = quality;
        }

        @Override
        String run() throws IOException {
            // Images are collected from each page's resource dictionary; image XObjects inside
            // form XObjects are not searched.
            File folder = outputFolder("_extracted");
            try (PDDocument document = Loader.loadPDF(new File(path))) {
                int pages = document.getNumberOfPages();
                // count runs across the whole document, so file numbers keep rising from page to
                // page, e.g. Report_1.jpg, Report_2.jpg on page 1 and Report_3.jpg on page 2.
                int count = 0;
                for (int i = 0; i < pages; i++) {
                    for (PDImageXObject image : images(document.getPage(i))) {
                        count++;
                        writeJpeg(image.getImage(), quality, new File(folder, baseName(path) + "_" + count + ".jpg"));
                    }
                    // Progress moves once per page, however many images the page had.
                    progress(i + 1, pages);
                }
            }
            return folder.getPath();
        }

        @Override
        void showResult(String result) {
            new SuccPopup(activity, result, false, true).show();
        }
    }

    /**
     * Re-encodes the images of the PDF as JPEG of the given quality (1-100) and saves the result
     * as "<name>_Compressed.pdf".
     */
    public static class CompressPDF extends ToolTask {
        private final int quality;

        public CompressPDF(Activity activity, String path, int quality, ConstraintLayout progressLayout) {
            super(activity, path, progressLayout);
            this.quality = quality;
        }

        @Override
        String run() throws IOException {
            // The output sits directly in the storage folder, not in a per-file subfolder.
            File output = new File(new DirectoryUtils(activity).getOrCreatePdfDirectory(), baseName(path) + "_Compressed.pdf");
            output.getParentFile().mkdirs();
            try (PDDocument document = Loader.loadPDF(new File(path))) {
                // An image that several pages share is compressed once; its JPEG maps to itself.
                Map<COSBase, PDImageXObject> compressed = new IdentityHashMap<>();
                int pages = document.getNumberOfPages();
                for (int i = 0; i < pages; i++) {
                    PDResources resources = document.getPage(i).getResources();
                    if (resources != null) {
                        for (COSName name : resources.getXObjectNames()) {
                            PDXObject object = resources.getXObject(name);
                            if (object instanceof PDImageXObject) {
                                PDImageXObject jpeg = compressed.get(object.getCOSObject());
                                if (jpeg == null) {
                                    BufferedImage image = ((PDImageXObject) object).getImage();
                                    // Quality is scaled to the 0 to 1 range PDFBox expects, e.g.
                                    // 70 gives 0.7.
                                    jpeg = JPEGFactory.createFromImage(document, image, quality / 100f);
                                    compressed.put(object.getCOSObject(), jpeg);
                                    compressed.put(jpeg.getCOSObject(), jpeg);
                                }
                                // The name in the page's resources now points at the JPEG, so
                                // content streams that draw that name use it.
                                resources.put(name, jpeg);
                            }
                        }
                    }
                    progress(i + 1, pages);
                }
                // Saved only after every page is processed; an exception before this writes no
                // output file.
                document.save(output);
            }
            return output.getPath();
        }

        @Override
        void showResult(String result) {
            new SuccPopup(activity, result).show();
        }
    }

    /**
     * Returns the image XObjects named directly in the page's resources in the order
     * getXObjectNames yields them; a page without resources gives an empty list.
     */
    static List<PDImageXObject> images(PDPage page) throws IOException {
        List<PDImageXObject> images = new ArrayList<>();
        PDResources resources = page.getResources();
        if (resources != null) {
            for (COSName name : resources.getXObjectNames()) {
                PDXObject object = resources.getXObject(name);
                if (object instanceof PDImageXObject) {
                    images.add((PDImageXObject) object);
                }
            }
        }
        return images;
    }

    static void writeJpeg(BufferedImage image, int quality, File file) throws IOException {
        // The image is first drawn onto a TYPE_INT_RGB image, so the JPEG writer gets a
        // three-channel image without alpha.
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        rgb.getGraphics().drawImage(image, 0, 0, null);
        // Takes the first JPEG writer ImageIO offers; next() throws if none is registered.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // Explicit compression mode is needed for setCompressionQuality to be used; e.g. 85
        // becomes 0.85.
        param.setCompressionQuality(quality / 100f);
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            writer.write(null, new IIOImage(rgb, null, null), param);
        } finally {
            // The writer is disposed even when writing fails, and the stream is closed by the
            // try-with-resources.
            writer.dispose();
        }
    }
}
