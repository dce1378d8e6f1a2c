/*
 * Serializable id-and-name pair; its getters and setters wrap fields that are also public.
 */
package com.evtelio.model;

import java.io.Serializable;

/**
 * 材质
 */
public class Material implements Serializable {
	public int id;
	public String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
