package cn.mivarex.ecmobile.utils;

public class colorUtil {
	public static final int EE = 0;
	public static final int EE1 = 1;
	public static final int EE2 = 2;
	public static final int EE3 = 3;
	public static final int EE4 = 4;
	/**
	 * Returned unchanged until selectColor runs.
	 */
	public static String curretColor = "#123123";
	public static int colorId = 0;

	public static String selectColor() {
		// Only ids 0 to 5 change the color; any other id returns the previous value.
		switch (colorId) {
		case EE:
			curretColor = "#119dee";
			break;
		case EE1:
			curretColor = "#f11212";
			break;
		case EE2:
			curretColor = "#9da5aa";
			break;
		case EE3:
			curretColor = "#080808";
			break;
		case 4:
			curretColor = "#d6eaf5";
			break;
		case 5:
			curretColor = "#696969";
		default:
			break;
		}
		return curretColor;
	}
}
