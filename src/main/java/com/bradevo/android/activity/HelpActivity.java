/*
 * Shows a swipeable guide of full-page images with a row of dots beneath it, then hands off to
 * MainActivity. onCreate builds one ImageView per drawable and one dot per page, and the adapter
 * gives those same views to the ViewPager. A dot click and a page change both leave exactly one
 * dot disabled, which marks the current page. A touch listener on the pager watches for a leftward
 * swipe on the last page and then opens the main screen.
 */
package com.bradevo.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bradevo.android.R;

public class HelpActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * The order and count of pages both come from this array, so adding a drawable here adds a
	 * page and a dot.
	 */
	int[] guideImageIds = new int[] { R.drawable.guide01, R.drawable.guide02,
			R.drawable.guide03 };
	ViewPager pager;
	ImageView[] imageViews;
	LinearLayout dotsLayout;
	/**
	 * X position of the last ACTION_DOWN on the final page; onTouch compares it with the ACTION_UP
	 * position.
	 */
	float lastDownX;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		ViewPager pager = (ViewPager) this.findViewById(R.id.pager);
		int count = guideImageIds.length;
		ImageView[] imageViews = new ImageView[count];

		for (int i = 0; i < count; i++) {
			ImageView iv = new ImageView(this);
			iv.setBackgroundResource(guideImageIds[i]);
			imageViews[i] = iv;
		}
		this.imageViews = imageViews;

		pager.setAdapter(new HelpAdapter());
		pager.setOnPageChangeListener(new HelpListener());
		pager.setOnTouchListener(this);
		this.pager = pager;

		LinearLayout dotsLayout = (LinearLayout) this
				.findViewById(R.id.dots_layout);
		for (int i = 0; i < count; i++) {
			ImageView dotView = new ImageView(this);
			dotView.setImageResource(R.drawable.dot);
			dotView.setPadding(2, 35, 2, 2);
			dotView.setOnClickListener(this);
			// The tag holds the dot's page index, so onClick and onPageSelected can map a dot back
			// to its page.
			dotView.setTag(R.id.dot_index, i);

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					25, 50);
			dotsLayout.addView(dotView, params);
			// Page 0 is shown first, so its dot starts disabled as the current-page marker.
			if (i == 0) {
				dotView.setEnabled(false);
			}
		}
		this.dotsLayout = dotsLayout;
	}

	public void onClick(View v) {
		int index = (Integer) v.getTag(R.id.dot_index);
		// Changing the item also fires onPageSelected, which updates the dots in the same way.
		pager.setCurrentItem(index);

		LinearLayout dotsLayout = this.dotsLayout;
		int childCount = dotsLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			dotsLayout.getChildAt(i).setEnabled(true);
		}
		v.setEnabled(false);
	}

	private class HelpAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ViewPager pager = (ViewPager) container;
			// The adapter reuses the views built in onCreate rather than creating new ones, so
			// position must stay below imageViews.length.
			ImageView imageView = imageViews[position];
			pager.removeView(imageView);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ViewPager pager = (ViewPager) container;
			ImageView imageView = imageViews[position];
			pager.addView(imageView);
			return imageView;
		}

		@Override
		public int getCount() {
			return imageViews.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the key object, so comparing with equals
			// is enough.
			return view.equals(object);
		}
	}

	private class HelpListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			LinearLayout dotsLayout = HelpActivity.this.dotsLayout;
			final int N = dotsLayout.getChildCount();
			for (int i = 0; i < N; i++) {
				View child = dotsLayout.getChildAt(i);
				int tempIndex = (Integer) child.getTag(R.id.dot_index);
				// Disables only the dot whose tag matches the selected index and enables all the
				// others.
				child.setEnabled((tempIndex == index) ? false : true);
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();
		final float x = event.getX();
		ViewPager p = (ViewPager) v;
		int index = p.getCurrentItem();
		if (index == this.guideImageIds.length - 1) {
			// on the last page, a swipe to the left opens the main screen
			if (action == MotionEvent.ACTION_DOWN) {
				this.lastDownX = x;
			} else if (action == MotionEvent.ACTION_UP) {
				// The offset is positive when the finger moved left: down at 400 and up at 250
				// gives 150, which passes the 100 threshold.
				float offsetX = this.lastDownX - x;
				if (offsetX > 100) {
					Intent intent = new Intent(this, MainActivity.class);
					this.startActivity(intent);
					this.finish();
				}
			}
		}
		// Returning false leaves the event to the ViewPager, so normal paging still works.
		return false;
	}

}
