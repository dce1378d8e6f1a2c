/*
 * Single-method callback that the holder calls to ask for a refresh.
 */
package com.evtelio.model;

/**
 * 支付完成后刷新
 */
public interface RefreshListener {
	void refresh();
}
