/*
 * Shows a swipeable series of help images with a dot indicator. onCreate inflates the layout and
 * binds the pager and indicator. It then installs HelpPagerAdapter over the drawable id array and
 * attaches the indicator only after the adapter is set.
 */
package com.ralmero.qdt.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ralmero.qdt.R;
import com.ralmero.qdt.widget.CirclePageIndicator;

public class HelpActivity extends Activity {
	private ViewPager mViewPager;
	private CirclePageIndicator mCirclePageIndicator;
	/**
	 * One page per entry, in this order; getCount is the array length, so adding an id adds a
	 * page.
	 */
	private int mHelpArray[] = new int[] { R.drawable.img_help1,
			R.drawable.img_help2, R.drawable.img_help3, R.drawable.img_help4,
			R.drawable.img_help5, R.drawable.img_help6, R.drawable.img_help7 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_help);

		initUI();
		setupData();
	}

	private void initUI() {
		mViewPager = (ViewPager) findViewById(R.id.help_viewpager);
		mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.help_indicator);
	}

	private void setupData() {
		mViewPager.setAdapter(new HelpPagerAdapter(HelpActivity.this,
				mHelpArray));

		mCirclePageIndicator.setViewPager(mViewPager);
	}

	public class HelpPagerAdapter extends PagerAdapter {
		private int[] helpArray;
		private LayoutInflater mInflater;

		public HelpPagerAdapter(Context ctx, int[] helpArray) {
			this.helpArray = helpArray;

			mInflater = (LayoutInflater) ctx
					.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return helpArray.length;
		}

		/**
		 * Inflates a page with no parent, puts the image for this position into it and adds it to
		 * the pager at index 0. The view itself is returned as the page key, and destroyItem
		 * removes that same view.
		 */
		@Override
		public Object instantiateItem(View collection, int position) {
			View view = mInflater.inflate(R.layout.pager_item_help, null);

			ImageView img = (ImageView) view
					.findViewById(R.id.pager_item_imageView1);
			img.setImageResource(helpArray[position]);

			((ViewPager) collection).addView(view, 0);

			return view;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		/**
		 * Pages are keyed by their own view, so an identity comparison matches a page to its key.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void startUpdate(View view) {
		}

		@Override
		public void finishUpdate(View view) {
		}

		/**
		 * Returns null and restoreState ignores its input, so no adapter state is kept across
		 * recreation.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	}
}
