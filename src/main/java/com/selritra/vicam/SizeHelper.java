package com.selritra.vicam;

import android.content.Context;

public class SizeHelper {

	public static float dp2px(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density + 0.5f;
	}
}
