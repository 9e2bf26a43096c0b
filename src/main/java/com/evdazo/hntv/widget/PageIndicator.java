package com.evdazo.hntv.widget;

import android.support.v4.view.ViewPager;

/**
 * Extends OnPageChangeListener so an indicator can be registered on a ViewPager and follow its
 * page changes.
 */
public abstract interface PageIndicator extends ViewPager.OnPageChangeListener
{
  public abstract void setViewPager(ViewPager paramViewPager);

  public abstract void setViewPager(ViewPager paramViewPager, int paramInt);

  public abstract void setCurrentItem(int paramInt);

  public abstract void setOnPageChangeListener(ViewPager.OnPageChangeListener paramOnPageChangeListener);

  public abstract void notifyDataSetChanged();
}
