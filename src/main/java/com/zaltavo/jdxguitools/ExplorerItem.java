/*
 * Pairs a value with an integer kind and an SPInfo for display, letting callers read the value and
 * kind back; toString gives the text the entry shows.
 */
package com.zaltavo.jdxguitools;

import com.zaltavo.jdx.ClassInfo;
import com.zaltavo.jdx.SPInfo;

import javax.swing.Icon;

/*		
 * Item wrapping a class, stored procedure or other value, with its kind
 */
final class ExplorerItem {
	protected Object value;
	protected int kind;
	protected Icon icon = null;
	protected Icon secondaryIcon = null;
	public SPInfo info ;

	public static int KIND_ONE = 1;
	public static int KIND_TWO = 2;
	public static int KIND_THREE = 3;
	public static int KIND_FOUR = 4;
	public static int KIND_FIVE = 5;
	public static int KIND_SIX = 6;

	public ExplorerItem(Object value, int kind, SPInfo info) {
		this.kind = kind;
		this.value = value;
		this.info = info;
	}

	public final Object getValue() {
		return value;
	}

	public final int getKind() {
		return kind;
	}

	public final String toString() {
		// A ClassInfo or SPInfo value shows its name; any other value uses its own toString, so
		// value must not be null here.
		if (value instanceof ClassInfo) {
			return ((ClassInfo) value).getName();
		}
		else if (value instanceof SPInfo) {
			return ((SPInfo) value).getName();
		}

		return value.toString();
	}
}
