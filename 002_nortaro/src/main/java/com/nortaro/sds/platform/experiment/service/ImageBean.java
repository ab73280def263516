package com.nortaro.sds.platform.experiment.service;

import java.awt.Image;

/**
 * A bean class representing an image and its name
 *
 */
public class ImageBean {
	/**
	 * Both fields are set once in the constructor. Neither is checked for null.
	 */
	private final Image mImage;
	private final String mName;

	public ImageBean(String name, Image image) {
		mName = name;
		mImage = image;
	}

	public Image getImage() {
		return mImage;
	}

	public String getName() {
		return mName;
	}
}
