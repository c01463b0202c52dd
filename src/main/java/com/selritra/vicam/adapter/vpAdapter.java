package com.selritra.vicam.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages a fixed list of fragments.
 */
public class vpAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> list;

	public vpAdapter(FragmentManager fm, ArrayList<Fragment> list, Context context) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
