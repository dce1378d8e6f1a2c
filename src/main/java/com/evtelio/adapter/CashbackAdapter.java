/*
 * Declares an empty type with no fields, constructors or methods of its own.
 */
package com.evtelio.adapter;

public class CashbackAdapter {

}
