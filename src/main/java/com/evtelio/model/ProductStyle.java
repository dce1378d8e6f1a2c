/*
 * Serializable style id and name with an image string for the app.
 */
package com.evtelio.model;

import java.io.Serializable;

/**
 * 商品风格
 */
public class ProductStyle implements Serializable {
	public int styleId;
	public String styleName;
	public String styleImgApp;
}
