package com.baidu.mapapi.map;

/** Plain stand-in for Baidu's overlay description (not the real SDK). */
public abstract class OverlayOptions {
}
