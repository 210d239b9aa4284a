/*
 * Table background kinds, each with the int code that gets stored.
 */
package com.calnevel.solitairestar.background;

/**
 * Kind of table background. The code is what BackgroundSettings saves.
 */
public enum BackgroundType {
	GRADIENT(0), BUILDIN(1);

	public final int code;

	BackgroundType(int code) {
		this.code = code;
	}
}
