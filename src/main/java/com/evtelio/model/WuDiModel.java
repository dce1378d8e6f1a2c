package com.evtelio.model;

/**
 * 声明而未使用的模型
 */
public class WuDiModel {
}
