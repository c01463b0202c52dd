/*
 * Static helpers. They wrap a string array into bean lists, split a string on delimiter
 * characters, step a numeric string up or down by one, read the app's version code, and show a
 * confirmation dialog before calling a number.
 */
package com.selritra.vicam.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.selritra.vicam.bean.CAllBean;
import com.selritra.vicam.bean.FindBean;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Methods {
	/**
	 * Makes one FindBean per entry, with the entry as its image value, in the same order. An empty
	 * array gives an empty list.
	 */
	public static List<FindBean> stringbean(String[] string) {
		List<FindBean> mList = new ArrayList<FindBean>();
		for (int i = 0; i < string.length; i++) {
			FindBean bean = new FindBean();
			bean.setAimg(string[i]);
			mList.add(bean);
		}
		return mList;
	}
	/**
	 * Makes one CAllBean per entry, with the entry as its call number. The order is kept.
	 */
	public static List<CAllBean> Stringcallbean(String[] string) {
		List<CAllBean> mList = new ArrayList<CAllBean>();
		for (int i = 0; i < string.length; i++) {
			CAllBean bean = new CAllBean();
			bean.setCallno(string[i]);
			mList.add(bean);
		}
		return mList;
	}
	
	/**
	 * StringTokenizer treats each character of divisionChar as a delimiter and drops empty tokens,
	 * so "a,,b," split on "," gives ["a","b"]. The array is sized by countTokens, so the while
	 * loop fills it exactly.
	 */
	public static String[] stringAnalytical(String string, String divisionChar) {
		StringTokenizer tokenizer = new StringTokenizer(string, divisionChar);
		String[] tokens = new String[tokenizer.countTokens()];
		for (int i = 0; i < tokens.length; i++) {
			tokens[i] = new String();
		}
		int i = 0;
		while (tokenizer.hasMoreTokens()) {
			tokens[i] = tokenizer.nextToken();
			i++;
		}
		return tokens;
	}

	/**
	 * Parses a decimal integer and returns it plus one, so "9" gives "10". Non-numeric input
	 * throws NumberFormatException, and Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
	 */
	public static String strsjia(String string)// 字符串改变
	{
		Integer d = new Integer(string);
		int s = d.intValue();
		String st = String.valueOf(s + 1);
		return st;
	}

	/**
	 * Same parsing as strsjia, but subtracts one, so "0" gives "-1".
	 */
	public static String strsjian(String string)// 字符串改变
	{
		Integer d = new Integer(string);
		int s = d.intValue();
		String st = String.valueOf(s - 1);
		return st;
	}
	/**
	 * Returns 0 when the package lookup fails.
	 */
	public static int getVersionCode(Context c) {// 获取版本号
		int versionCode = 0;
		PackageManager pm = c.getPackageManager();

		try {
			PackageInfo packageInfo = pm.getPackageInfo(c.getPackageName(), 0);
			versionCode = packageInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return versionCode;
	}
	/**
	 * Shows the number as the message. The positive button dials it at once through ACTION_CALL,
	 * and the negative button only dismisses.
	 */
	public  static void dialog(final Context context, final String phone) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setMessage(phone);	
		builder.setTitle("提示");		
		builder.setPositiveButton("拨打",
								new android.content.DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
											context.startActivity(i);					
									}

								});				
		
		builder.setNegativeButton("放弃",
								new android.content.DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											dialog.dismiss();
										}

								});

		builder.create().show();

}
}
