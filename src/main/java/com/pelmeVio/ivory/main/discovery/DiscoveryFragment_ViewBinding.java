/*
 * Binds the discovery screen's tabs, pager and publish image, and sends the publish image's clicks
 * to onViewClicked. unbind clears the fields and removes the click listener, and it throws if
 * called twice.
 */
package com.pelmeVio.ivory.main.discovery;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelmeVio.ivory.R;

public class DiscoveryFragment_ViewBinding<T extends DiscoveryFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the same view as imgPublish, separately, because unbind nulls the target field before it
   * removes the listener.
   */
  private View viewImgPublish;

  /**
   * Every view is required. The publish button is kept so unbind can detach its listener.
   */
  public DiscoveryFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tabs = finder.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", SlidingTabLayout.class);
    target.viewPager = finder.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    view = finder.findRequiredView(source, R.id.img_publish, "field 'imgPublish' and method 'onViewClicked'");
    target.imgPublish = finder.castView(view, R.id.img_publish, "field 'imgPublish'", ImageView.class);
    viewImgPublish = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabs = null;
    target.viewPager = null;
    target.imgPublish = null;

    viewImgPublish.setOnClickListener(null);
    viewImgPublish = null;

    this.target = null;
  }
}
