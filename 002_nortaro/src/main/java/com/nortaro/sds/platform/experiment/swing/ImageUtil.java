package com.nortaro.sds.platform.experiment.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.RepaintManager;

/**
 * Static helpers that paint Swing components into RGB images and write them as JPEG or BMP files.
 * Write failures are printed, not thrown to the caller.
 */
public class ImageUtil {
	/* Sole Instance of singleton class */
	private static ImageUtil soleInstance;
	
	/**
	 * Returns the sole instance of this singleton class.
	 * @return the sole instance of this singleton class.
	 */
	public static ImageUtil getInstance() {
		if (soleInstance == null) {
			soleInstance = new ImageUtil();
		}
		return soleInstance;
	}
	
	/**
	 * Private Constructor of singleton class.
	 */
	private ImageUtil() {
		// no op...
	}
	
	/*==========================================================================================*/

	/**
	 * Export the input component to a JPEG image file.  
	 * @param comp	The input component for export.
	 * @param file	The output JPEG image file.
	 */
    public static void exportToImage(Component comp, File file)
    {
        // The static type is Component, so this always uses the plain component overload, even
        // when a JScrollPane is passed in.
        BufferedImage bi = exportToImage(comp);
        try (FileOutputStream out = new FileOutputStream(file)) {
        	writeJPEG(bi, out);
         } catch (IOException ioe) {
        	ioe.printStackTrace();
        }
    }
    
    /**
	 * Export the input component to a BMP image file.  
	 * @param comp	The input component for export.
	 * @param file	The output BMP image file.
	 */
    public static void exportToBMPImage(Component comp, File file)
    {
        BufferedImage bi = exportToImage(comp);
        try {
        	ImageIO.write(bi, "bmp", file);
         } catch (IOException ioe) {
        	ioe.printStackTrace();
        }
    }

    /**
	 * Export the input component to a JPEG image file.  
	 * @param comp	The input component for export.
	 * @param file	The output JPEG image file.
	 */
    public static void exportToJPEGImage(Component comp, File file)
    {
        BufferedImage bi = exportToImage(comp);
        try {
        	ImageIO.write(bi, "jpg", file);
         } catch (IOException ioe) {
        	ioe.printStackTrace();
        }
    }

    private static BufferedImage createBufferedImage(int width, int height, int imageType)
    {
        // BufferedImage rejects zero or negative sizes, so a component that has not been laid out
        // (0x0) still yields a 1x1 image.
        width = width <= 0 ? 1 : width;
        height = height <= 0 ? 1 : height;

        return new BufferedImage(width, height, imageType);
    }
    
    /**
     * Export a component to image.
     * @param comp
     * @return
     */
	public static BufferedImage exportToImage(Component comp)
    {
        // Double buffering is off while painting straight into the image. It is switched back on
        // at the end regardless of its earlier state.
        RepaintManager.currentManager(comp).setDoubleBufferingEnabled(false);
        // Only the component's current size is captured. TYPE_INT_RGB has no alpha, so any area
        // left unpainted stays black.
        BufferedImage bi = createBufferedImage(comp.getSize().width, comp.getSize().height,
            BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = bi.createGraphics();
        comp.paint(g2);
        g2.dispose();
        RepaintManager.currentManager(comp).setDoubleBufferingEnabled(true);
        return bi;
    }

    /**
     * Export a JScrollPane to image.
     * @param comp
     * @return
     */
    public static BufferedImage exportToImage(JScrollPane comp)
    {
        RepaintManager.currentManager(comp).setDoubleBufferingEnabled(false);
 
        // The whole view is painted at full size, not just the visible part, together with the
        // headers and the upper-left corner.
        Component content = comp.getViewport().getView();
        Component corner = comp.getCorner(JScrollPane.UPPER_LEFT_CORNER);
        Component rowHeader = null;
        Component colHeader = null;
        JViewport rowVP = comp.getRowHeader();
        if (rowVP != null) rowHeader = rowVP.getView();
        JViewport colVP = comp.getColumnHeader();
        if (colVP != null) colHeader = colVP.getView();
 
        int width = 0;
        int height = 0;
 
        // With a corner present, its size stands in for the header sizes. For example, a 40x20
        // corner and 500x300 content give a 540x320 image.
        if (corner != null) {
            width = corner.getWidth() + content.getWidth();
            height = corner.getHeight() + content.getHeight();
        }
        else {
            width = content.getWidth();
            if (rowHeader != null) width += rowHeader.getWidth();
            height = content.getHeight();
            if (colHeader != null) height += colHeader.getHeight();
        }
 
        BufferedImage bi = createBufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = bi.createGraphics();
 
        // Translations accumulate across calls. Every branch below ends with the content origin at
        // (corner width, corner height).
        if (corner != null) {
            corner.paint(g2);
            int xShift = 0;
            int yShift = 0;
            if (colHeader != null) {
                g2.translate(corner.getWidth(), 0);
                colHeader.paint(g2);
                if (rowHeader != null) {
                    // This undoes the column header's x shift and moves below the corner, so the
                    // row header starts at (0, corner height).
                    g2.translate(-corner.getWidth(), corner.getHeight());
                    rowHeader.paint(g2); xShift = corner.getWidth(); yShift = 0;
                }
                else {
                    xShift = 0; yShift = corner.getHeight();
                }
            }
            else if (rowHeader != null) {
                g2.translate(0, corner.getHeight());
                rowHeader.paint(g2); xShift = corner.getWidth(); yShift = 0;
            }
            else {
                xShift = corner.getWidth(); yShift = corner.getHeight();
            }
            g2.translate(xShift, yShift);
            content.paint(g2);
        }
        else if (rowHeader != null) {
            if (colHeader != null) {
                g2.translate(rowHeader.getWidth(), 0);
                colHeader.paint(g2);
                g2.translate(-rowHeader.getWidth(), colHeader.getHeight());
            }
            // Filling with the header's background first keeps the image's black from showing
            // behind the row header.
            g2.setColor(rowHeader.getBackground());
            g2.fillRect(0, 0, rowHeader.getWidth(), rowHeader.getHeight());
            // These calls only schedule work on the on-screen component. The image comes from the
            // paint call that follows.
            rowHeader.invalidate();
            rowHeader.repaint();
            rowHeader.paint(g2);
            g2.translate(rowHeader.getWidth(), 0);
            content.paint(g2);
        }
        else if (colHeader != null) {
            colHeader.paint(g2); g2.translate(0, colHeader.getHeight());
            content.paint(g2);
        }
        else {
            content.paint(g2);
        }
 
        g2.dispose();
 
        RepaintManager.currentManager(comp).setDoubleBufferingEnabled(true);
 
        return bi;
    }
    
    /**
     * Export the specified pageIndex of the input component to image.  
     *  
	 * @param comp	The JScrollPane component for export.
	 * @param pageIndex	The pageIndex [0, 1, 2, ...] to export.
	 * @param numPages	A one element array of total number of pages returned.
	 * @return
	 */
    public static BufferedImage exportToImage(JScrollPane comp, int pageIndex, int[] numPages)
    {
        // Each page is a fixed 672x555 image. Content is scaled down to fit the page width and is
        // never scaled up.
        RepaintManager.currentManager(comp).setDoubleBufferingEnabled(false);

        double pageHeight = 555d;
        double pageWidth = 672d;
        BufferedImage bi = createBufferedImage((int) pageWidth, (int) pageHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = bi.createGraphics();

        Component content = comp.getViewport().getView();
        Component corner = comp.getCorner(JScrollPane.UPPER_LEFT_CORNER);
        Component colHeader = null;
        JViewport colVP = comp.getColumnHeader();
        if (colVP != null) {
        	colHeader = colVP.getView();
        }
        Component rowHeader = null;
        JViewport rowVP = comp.getRowHeader();
        if (rowVP != null) {
        	rowHeader = rowVP.getView();
        }

        /* total size for scrolled component */
        double headerWidth = rowHeader == null ? 0 : rowHeader.getWidth();
        double panelWidth = content.getWidth() + headerWidth;
        double headerHeight = colHeader == null ? 0 : colHeader.getHeight();
        double panelHeight = content.getHeight() + headerHeight;

        /* page ratio for scaling */
        double scale = Math.min(1.0, pageWidth / panelWidth);
        // Only the height is scaled for paging, because the width already fits. For example, a
        // panel 1344 wide gives a scale of 0.5, so a height of 2000 becomes 1000, and
        // ceil(1000/555) gives 2 pages.
        panelHeight *= scale;

        /* total number of pages to be generated */
        int totalNumPages = (int) Math.ceil(panelHeight / pageHeight);
        // A page index at or past the end returns null and leaves numPages[0] unchanged. numPages
        // needs at least one element.
        if (pageIndex >= totalNumPages) {
            g2.dispose();
            RepaintManager.currentManager(comp).setDoubleBufferingEnabled(true);
            return null;
        }

        // A white fill keeps the area below the last content, and to the right of a narrow panel,
        // white rather than black.
        g2.setColor(Color.WHITE);
        g2.fillRect(0, 0, (int) pageWidth, (int) pageHeight);

        // Only the first page shows the corner and the column header.
        if (pageIndex == 0) { /* Create the first page image */
            g2.scale(scale, scale);

            if (corner != null) {
            	corner.paint(g2);
            }

            g2.translate(headerWidth, 0);

            if (colHeader != null) {
            	colHeader.paint(g2);
            }

            g2.translate(0, headerHeight);

            if (rowHeader != null) {
                g2.translate(-headerWidth, 0);
                rowHeader.paint(g2);
                g2.translate(headerWidth, 0);
            }
            content.paint(g2);
        }
        else { /* Create the rest of the page images. */
            // This shift is in page pixels, applied before scaling. It moves up by whole pages and
            // down by the scaled header. For example, with a header of 40 at scale 0.5 on page 2,
            // y = 20 - 1110 = -1090.
            g2.translate(0, headerHeight * scale - pageIndex * pageHeight);
            g2.scale(scale, scale);

            if (rowHeader != null) {
            	rowHeader.paint(g2);
            }

            // This shift comes after scaling, so the header width is in unscaled units, the same
            // as on the first page.
            g2.translate(headerWidth, 0);
            content.paint(g2);
        }
        // numPages[0] is set only when a page image is returned.
        numPages[0] = totalNumPages;
        g2.dispose();
        RepaintManager.currentManager(comp).setDoubleBufferingEnabled(true);
        return bi;
    }
 
    /*==========================================================================================*/

    /**
     * Export a BufferedImage object to a JPEG image file.
     *  
	 * @param image
	 * @param file
	 */
    public static void exportToImage(BufferedImage image, File file)
    {
        try (FileOutputStream out = new FileOutputStream(file)) {
           // Same encoder settings as the component export. The Throwable catch below also prints
           // errors instead of propagating them.
           writeJPEG(image, out);
        } catch (IOException ioe) {
           ioe.printStackTrace();
        }
    	catch (Throwable t) {
            t.printStackTrace();
    	}
    }
    
    /**
     * Export a BufferedImage object to a BMP image file.
     *  
	 * @param image
	 * @param file
	 */
    public static void exportToBMPImage(BufferedImage image, File file)
    {
        try {
        	ImageIO.write(image, "bmp", file);
         } catch (IOException ioe) {
        	ioe.printStackTrace();
        }
    	catch (Throwable t) {
            t.printStackTrace();
    	}
    }
    
    /**
     * Export a JScrollPane to a JPEG image file.
     * 
	 * @param comp	The JScrollPane component for export.
	 * @param file	The output image file.
	 */
    public static void exportToImage(JScrollPane comp, File file)
    {
        // Chosen only when the argument's static type is JScrollPane. A scroll pane typed as
        // Component goes through the plain component path.
        BufferedImage bi = exportToImage(comp);
        try (FileOutputStream out = new FileOutputStream(file)) {
           writeJPEG(bi, out);
        } catch (IOException ioe) {
           ioe.printStackTrace();
        }
    	catch (Throwable t) {
            t.printStackTrace();
    	}
    }

    /**
     * Writes the image as a JPEG of the highest quality.
     */
    private static void writeJPEG(BufferedImage image, OutputStream out) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(1.0f);
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        try {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(image, null, null), param);
            ios.flush();
        } finally {
            ios.close();
        }
        writer.dispose();
    }
}
