package com.nortaro.core.printgui;

import java.awt.Image;

/**
 * A component that prints as a picture, such as a chart: the print controller embeds its image.
 */
public interface ImageComponent {

    Image getImage();
}
