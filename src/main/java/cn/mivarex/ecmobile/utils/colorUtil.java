/*
 * Maps the shared colorId to a hex color string, stores it in currentColor and returns it.
 */
package cn.mivarex.ecmobile.utils;

public class colorUtil {
	public static final int EE = 0;
	public static final int EE1 = 1;
	public static final int EE2 = 2;
	public static final int EE3 = 3;
	public static final int EE4 = 4;
	public static String currentColor = "#123123";
	public static int colorId = 0;

	/**
	 * Ids outside 0 to 5 leave currentColor unchanged, so the previous choice or the initial value
	 * is returned.
	 */
	public static String selectColor() {
		switch (colorId) {
		case EE:
			currentColor = "#119dee";
			break;
		case EE1:
			currentColor = "#f11212";
			break;
		case EE2:
			currentColor = "#9da5aa";
			break;
		case EE3:
			currentColor = "#080808";
			break;
		case EE4:
			currentColor = "#d6eaf5";
			break;
		case 5:
			currentColor = "#696969";
		default:
			break;
		}
		return currentColor;
	}
}
