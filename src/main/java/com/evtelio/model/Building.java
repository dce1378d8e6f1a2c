/*
 * Serializable, so a Building can travel in an Intent extra or a Bundle; fields only.
 */
package com.evtelio.model;

import java.io.Serializable;

/**
 * 家具广场
 */
public class Building implements Serializable {
	public int buildingId;
	public String buildingName;
	public String buildingAddress;
	public String buildingPic;
	public double coordinateX;
	public double coordinateY;
}
