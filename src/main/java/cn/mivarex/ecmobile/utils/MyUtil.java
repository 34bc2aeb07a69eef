/*
 * Time helpers for activities that parse yyyy-MM-dd HH:mm:ss strings and compare them with the
 * clock, plus Base64 conversion of bitmaps. getStatus, getChaE and getChaS all go through
 * getSimpData to turn strings into epoch milliseconds and split differences into hours, minutes
 * and seconds.
 */
package cn.mivarex.ecmobile.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyUtil {

	public static String[] getTime(String activityTime) {

		// Index 11 is where the hour starts in the yyyy-MM-dd HH:mm:ss layout, so the result is
		// the hour, minute and second strings.
		String[] hourMinuteSecond = activityTime.substring(11, activityTime.length())
				.split(":");
		System.out.println(activityTime.substring(11, activityTime.length()));
		return hourMinuteSecond;
	}

	/**
	 * 返回当前活动状态
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static String getStatus(String startTime, String endTime) {

		long startT = getSimpData(startTime).getTime();
		long endT = getSimpData(endTime).getTime();

		long currentT = System.currentTimeMillis();
		// A current time exactly equal to startT or endT matches no branch and yields the empty
		// string.
		if (currentT < startT) {
			return "未开始";
		} else if (currentT > startT && currentT < endT) {
			return "进行中";
		} else if (currentT > endT) {
			return "已结束";
		}
		return "";
	}

	/**
	 * 返回活动剩余时间
	 * 
	 * @param startTime
	 * @param endTime
	 * @return 时 分 秒
	 */
	public static long[] getChaE(String startTime, String endTime) {

		long startT = getSimpData(startTime).getTime();
		long endT = getSimpData(endTime).getTime();

		long currentT = System.currentTimeMillis();

		long farT = endT - startT;
		long outT = endT - currentT;
		System.out.println(" startT " + startT + " startTime " + startTime);
		System.out.println(" endT " + endT + " endTime " + endTime);
		System.out.println(" outT " + outT);
		// Null when the end has passed, or when more time remains than the whole activity lasts,
		// which means it has not started.
		if (outT < 0) {
			return null;
		} else if (outT > farT) {
			return null;
		} else {

			// Hours are not capped at 24; for outT 3,725,000 ms this gives 1 hour, 2 minutes and 5
			// seconds.
			long shi = outT / (1000 * 60 * 60);
			long fen = outT / (1000 * 60) - shi * 60;
			long miao = (outT % (1000 * 60)) / 1000;
			return new long[] { shi, fen, miao };
		}
	}

	/*
	 * 活动尚未开始
	 */
	public static long[] getChaS(String startTime) {
		long startT = getSimpData(startTime).getTime();
		long currentT = System.currentTimeMillis();
		long outT = startT - currentT;

		// Null once the start time has passed; otherwise split as in getChaE.
		if (outT < 0) {
			return null;
		} else {
			long shi = outT / (1000 * 60 * 60);
			long fen = outT / (1000 * 60) - shi * 60;
			long miao = (outT % (1000 * 60)) / 1000;
			return new long[] { shi, fen, miao };
		}

	}

	/**
	 * 将当前时间规则化
	 * @return
	 */
	public static final String getSimpDate() {
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar currentTime = Calendar.getInstance();
		Date currentDate = currentTime.getTime();
		// Formats the current time in the same layout getSimpData parses.
		String dateString = formatter.format(currentDate);
		return dateString;

	}

	/**
	 * 字符串时间解析成date 对象
	 * @param data
	 * @return
	 */

	public static Date getSimpData(String data) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = formatter.parse(data);
			return date;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Null is returned when the text does not match the layout.
		return null;

	}

	/**
	 * bitmap转换成base像素
	 */
	public static String bitmapToBase64(Bitmap bitmap) {

		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				// Quality 100 keeps the most JPEG detail; a null bitmap skips this and returns
				// null.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * base64像素转换成bitmap
	 */
	public static Bitmap base64ToBitmap(String base64Data) {

		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);

		// decodeByteArray gives null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

}
