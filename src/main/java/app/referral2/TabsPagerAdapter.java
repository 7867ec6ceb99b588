package app.referral2;

import android.content.Context;

import com.cymetro.R;

import g.m.b.r;
import g.m.b.y;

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
	
	
}
