package com.selritra.vicam.utils;

import java.util.Comparator;

/**
 * Orders by first letter, A to Z, with "#" last.
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		if (o1.getSortLetters().equals("#") != o2.getSortLetters().equals("#")) {
			return o1.getSortLetters().equals("#") ? 1 : -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
