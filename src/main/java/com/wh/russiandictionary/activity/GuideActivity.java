/*
 * Runs a five-page swipe guide before the main screen. onActCreate builds five GuideFragment
 * instances, each given its page number as the "index" argument, and serves them through
 * GuidePageAdapter. It then links the CirclePageIndicator to the ViewPager. Each fragment chooses
 * its splash background from that index. Only the last page shows a button that starts
 * MainActivity and closes the guide.
 */
package com.wh.russiandictionary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.wh.russiandictionary.BaseActivity;
import com.wh.russiandictionary.MainActivity;
import com.wh.russiandictionary.R;
import com.wh.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
	
	private List<Fragment> listFragment;
	private ViewPager vp;
	private CirclePageIndicator cpi;
	
	@Override
	protected int getLayout() {
		return  R.layout.activity_guide;
	}

	@Override
	protected void onActCreate(Bundle savedInstanceState) {
		vp = (ViewPager)findViewById(R.id.vp_guide_layout);
		cpi =(CirclePageIndicator)findViewById(R.id.cpi_guide_layout);
		listFragment = new ArrayList<Fragment>();
		// The count of 5 must match the cases 0 to 4 in GuideFragment.onCreateView; any other
		// index keeps the layout's own background.
		for(int i = 0; i < 5; i++){
			Fragment fg = new GuideFragment();
			Bundle bundle = new Bundle();
			// Passing the page through arguments rather than a field lets a re-created fragment
			// still know which page it is.
			bundle.putInt("index", i);
			fg.setArguments(bundle);
			listFragment.add(fg);
		}
		
		FragmentManager fm = getSupportFragmentManager();
		vp.setAdapter(new GuidePageAdapter(fm));
		
		// Linked after the adapter is set, so the indicator is given a pager that already has its
		// pages.
		cpi.setViewPager(vp);
		
	}

	@Override
	protected void onViewClick(View view) {
		switch(view.getId()){
		}

	}

	/**
	 * GuideFragment is a public static nested class, so the FragmentManager can re-create it
	 * after rotation or process restore.
	 */
	public static class GuideFragment extends Fragment{
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflated without a parent, so layout parameters on the root of guide_fragment are
			// not applied.
			View view = inflater.inflate(R.layout.guide_fragment, null);
			RelativeLayout bg = (RelativeLayout)view.findViewById(R.id.splashbg);
			int index = getArguments().getInt("index");
			switch(index){
			case 0:
				bg.setBackgroundResource(R.drawable.splash01);
				break;
			case 1:
				bg.setBackgroundResource(R.drawable.splash02);
				break;
			case 2:
				bg.setBackgroundResource(R.drawable.splash03);
				break;
			case 3:
				bg.setBackgroundResource(R.drawable.splash04);
				break;
			case 4:
				bg.setBackgroundResource(R.drawable.splash05);
				Button btn = (Button)view.findViewById(R.id.btn_tiyan);
				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), MainActivity.class);
						startActivity(intent);
						// Finishing the guide keeps Back on the main screen from returning to it.
						getActivity().finish();
					}
				});
			}
			return view;
		}
	}
	class GuidePageAdapter extends FragmentPagerAdapter{

		public GuidePageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int location) {
			return listFragment.get(location);
		}

		@Override
		public int getCount() {
			return listFragment.size();
		}
		
	}
}
