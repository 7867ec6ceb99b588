package app.referral2;

import android.content.Context;
import android.os.Bundle;

import com.cymetro.R;

import g.m.b.r;
import g.m.b.y;

import androidx.fragment.app.Fragment;

public class TabsPagerAdapter extends y 
{
	/**
	 * tabCount must not exceed the three entries of tabTitles, because getPageTitle indexes that
	 * array by position.
	 */
	public int tabCount = 3;
	public static int[] tabTitles = new int[] { R.string.tab_text_1, R.string.tab_text_2, R.string.tab_text_3 };
	public String placeholder = "";
	public Context context;
	
	public TabsPagerAdapter(Context context, r fm, int behavior)
	{
		super(fm, behavior);
		this.context = context;
	}
	
	@Override
	public int getCount()
	{
		return tabCount;
	}
	
	@Override
	public CharSequence getPageTitle(int position)
	{
		CharSequence cs = context.getResources().getString(tabTitles[position]);
		return (cs);
	}

	/**
	 * Page position+1 is the section number TabFragment reads, and placeholder is handed on as the
	 * caller. The host context is set first, because TabFragment chooses its page by it.
	 */
	@Override
	public Fragment getItem(int position)
	{
		TabFragment.hostContext = context;
		TabFragment fragment = new TabFragment();
		Bundle args = new Bundle();
		args.putInt("section_number", position + 1);
		args.putString("caller", placeholder);
		fragment.f = args;
		return fragment;
	}
	
	
}
