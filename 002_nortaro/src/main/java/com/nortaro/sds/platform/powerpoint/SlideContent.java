/*
 * Holds one slide's title and caption plus either an image or a table of strings. Each public
 * constructor sets one kind of body and leaves the other null, so getImage or getTabularData
 * returns null for the kind not supplied.
 */
package com.nortaro.sds.platform.powerpoint;

import java.awt.image.BufferedImage;

public class SlideContent {

    private String caption;
    private String title;
    private BufferedImage image;
    /**
     * Rows of cell strings; the array passed in is stored and returned as is, so later changes by
     * the caller show through.
     */
    private String[][] tabularData;


    public SlideContent(final String title, final String caption, final BufferedImage image) {
        this(title, caption, image, (String[][])null);
    }


    public SlideContent(final String title, final String caption, final String[][] tabularData) {
        this(title, caption, null, tabularData);
    }


    private SlideContent(final String title, final String caption, final BufferedImage image,
            final String[][] tabularData) {
        this.title = title;
        this.caption = caption;
        this.image = image;
        this.tabularData = tabularData;
    }


    public String getCaption() {
        return caption;
    }


    public String getTitle() {
        return title;
    }


    public BufferedImage getImage() {
        return image;
    }


    public String[][] getTabularData() {
        return tabularData;
    }

}
