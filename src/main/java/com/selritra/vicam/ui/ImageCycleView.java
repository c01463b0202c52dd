/*
 * setImageResources makes one dot per URL, installs a fresh adapter, and restarts a self-reposting
 * timer that advances the pager. The page-change listener lights the dot whose index matches the
 * selected page. Each page's image loading and clicks are delegated to the ImageCycleViewListener,
 * and detaching from the window stops the timer.
 */
package com.selritra.vicam.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selritra.vicam.R;

import java.util.ArrayList;

/**
 * A banner that shows its images one after another, every three seconds, with a dot for each.
 */
public class ImageCycleView extends LinearLayout {
	private ViewPager mAdvPager;
	private ViewGroup mGroup;
	/**
	 * A private copy that the adapter reads for its count and URLs. Replacing it in
	 * setImageResources only takes effect because a new adapter is set right after.
	 */
	private ArrayList<String> mImageUrls = new ArrayList<String>();
	private ImageCycleViewListener mImageCycleViewListener;

	/**
	 * Moves one page forward and wraps around: with 3 images, page 2 goes to (2+1)%3 = 0. With
	 * zero or one image it only reposts itself, so the chain keeps running every 3000 ms until its
	 * callbacks are removed.
	 */
	private Runnable mImageTimerTask = new Runnable() {
		@Override
		public void run() {
			if (mImageUrls.size() > 1) {
				mAdvPager.setCurrentItem((mAdvPager.getCurrentItem() + 1) % mImageUrls.size());
			}
			postDelayed(this, 3000);
		}
	};

	public ImageCycleView(Context context) {
		super(context);
		init(context);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
		mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
		mGroup = (ViewGroup) findViewById(R.id.viewGroup);
		mAdvPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Dot i matches page i because setImageResources adds the dots in URL order, one
				// per URL.
				for (int i = 0; i < mGroup.getChildCount(); i++) {
					mGroup.getChildAt(i).setSelected(i == index);
				}
			}
		});
	}

	/**
	 * Shows the images at the URLs; names go with them and are not shown.
	 */
	public void setImageResources(ArrayList<String> imageUrlList, ArrayList<String> imageNameList,
			ImageCycleViewListener imageCycleViewListener) {
		// Copying the list means later changes by the caller cannot change the adapter's count
		// behind the pager's back. A null list throws here.
		mImageUrls = new ArrayList<String>(imageUrlList);
		mImageCycleViewListener = imageCycleViewListener;
		mGroup.removeAllViews();
		for (int i = 0; i < mImageUrls.size(); i++) {
			View dot = new View(getContext());
			// 8 dp square dots with 4 dp on each side; at density 2 each dot is 16 px with 8 px
			// margins.
			int size = (int) (8 * getResources().getDisplayMetrics().density);
			LayoutParams lp = new LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			dot.setLayoutParams(lp);
			dot.setBackgroundResource(R.drawable.dot);
			dot.setSelected(i == 0);
			mGroup.addView(dot);
		}
		mAdvPager.setAdapter(new ImageCycleAdapter());
		// Removes the pending run first, so calling this again does not start a second timer chain
		// that would advance pages twice as often.
		removeCallbacks(mImageTimerTask);
		postDelayed(mImageTimerTask, 3000);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the reposting chain; otherwise it would keep running on the UI thread after the
		// view is gone.
		removeCallbacks(mImageTimerTask);
		super.onDetachedFromWindow();
	}

	private class ImageCycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener passed to setImageResources must be non-null, since each page
					// calls it directly.
					mImageCycleViewListener.onImageClick(position, v);
				}
			});
			container.addView(imageView);
			mImageCycleViewListener.displayImage(mImageUrls.get(position), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public interface ImageCycleViewListener {
		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(int position, View imageView);
	}
}
