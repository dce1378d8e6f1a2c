/*
 * Holds a version's code, name, download URL and description text.
 */
package com.evtelio.model;

/**
 * 版本信息
 */
public class VersionInfo {
	public int versionCode;
	public String versionName;
	public String downloadUrl;
	public String content;
}
