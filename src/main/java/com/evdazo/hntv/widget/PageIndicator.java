/*
 * Page-change listener contract bound to a ViewPager, optionally at a start position; it can jump
 * to an item, take another page-change listener, and refresh.
 */
package com.evdazo.hntv.widget;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener
{
  public void setViewPager(ViewPager viewPager);

  public void setViewPager(ViewPager viewPager, int initialPosition);

  public void setCurrentItem(int item);

  public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

  public void notifyDataSetChanged();
}
