/*
 * Two callbacks an owner implements: reload the data, or fetch the next batch.
 */
package com.selritra.vicam.ui;

// 用于下拉刷新的接口
public interface DragListViewListener {
	void onRefresh();
	void onLoadMore();
}
