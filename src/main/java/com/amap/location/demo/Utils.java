/*
 * Formats location results and UTC timestamps into display strings, and holds constant intent
 * keys, an asset page path and message codes; both formatting methods are static and synchronized
 * on the class, so calls from several threads run one at a time.
 */
package com.amap.location.demo;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 工具类
 */
public class Utils {

	public final static String KEY_URL = "URL";
	public final static String URL_H5LOCATION = "file:///android_asset/location.html";

	public final static int MSG_LOCATION_START = 0;
	public final static int MSG_LOCATION_FINISH = 1;
	public final static int MSG_LOCATION_STOP = 2;

	/**
	 * 返回定位信息
	 */
	public synchronized static String getLocationStr(AMapLocation location) {
		if (null == location) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		// errCode等于0代表定位成功，其他的为定位失败
		if (location.getErrorCode() == 0) {
			// A GPS fix adds speed, bearing and satellite count, each on its own line; any other
			// provider yields only the city name, with no trailing newline.
			if (location.getProvider().equalsIgnoreCase(
					android.location.LocationManager.GPS_PROVIDER)) {
				// 以下只有gps定位结果才有
				sb.append("速    度    : " + location.getSpeed() + "米/秒").append("\n");
				sb.append("角    度    : " + location.getBearing()).append("\n");
				// 获取当前提供定位服务的卫星个数
				sb.append("星    数    : "
						+ location.getSatellites()).append("\n");
			} else {
				// 非gps定位结果只返回城市
				sb.append(location.getCity());
			}

		} else {
			// 定位失败
			sb.append("定位失败").append("\n");
			sb.append("错误码:" + location.getErrorCode()).append("\n");
			sb.append("错误信息:" + location.getErrorInfo()).append("\n");
			sb.append("错误描述:" + location.getLocationDetail()).append("\n");
		}

		return sb.toString();
	}

	/**
	 * Shared by every formatUTC call and reused across patterns; the class-level lock on formatUTC
	 * keeps two threads from using it at once.
	 */
	private static SimpleDateFormat sdf = null;// 用来全局转换UTC日历时间

	/**
	 * UTC时间戳转字符串
	 *
	 * @param time
	 *            long
	 * @param strPattern
	 *            String yyyy-MM-dd HH:mm:ss
	 * @return String
	 */
	public synchronized static String formatUTC(long time, String strPattern) {
		// 未指定格式时使用默认格式
		if (TextUtils.isEmpty(strPattern)) {
			strPattern = "yyyy-MM-dd HH:mm:ss";
		}

		// 初始化下SDF
		if (sdf == null) {
			try {
				sdf = new SimpleDateFormat(strPattern, Locale.CHINA);
			} catch (Throwable e) {
			}
		} else {
			sdf.applyPattern(strPattern);
		}
		// If the first construction threw, sdf stays null and the literal "NULL" is returned; a
		// later call retries construction because sdf is still null.
		return sdf == null ? "NULL" : sdf.format(time);
	}
}
