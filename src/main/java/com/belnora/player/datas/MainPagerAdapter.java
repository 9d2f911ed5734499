/*
 * Feeds a ViewPager from a list of fragments and a parallel array of titles, both supplied by the
 * three-argument constructor.
 */
package com.belnora.player.datas;

import android.database.DataSetObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {
	
	private List<Fragment> fragmentsList;
	private String[] mTitles;


	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public MainPagerAdapter(FragmentManager fm, List<Fragment> fragmentsList, String[] mTitles) {
		super(fm);
		this.fragmentsList = fragmentsList;
		this.mTitles = mTitles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentsList.get(position);
	}

	@Override
	public int getCount() {
		// The one-argument constructor leaves the list null, and a count of 0 keeps the pager from
		// asking for items.
		if (fragmentsList == null) {
			return 0;
		}
		return fragmentsList.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Positions outside the titles array give an empty title instead of an exception, but
		// mTitles itself must be non-null.
		if(position >= 0 && position < mTitles.length){
			return mTitles[position];
		}
		return "";
		
	}

	
	@Override    
    public void unregisterDataSetObserver(DataSetObserver observer) 
    {
        if (observer != null)
        {
            super.unregisterDataSetObserver(observer);
        }
    }
}
