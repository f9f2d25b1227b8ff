/*
 * Fills CarouselView's five @BindView fields from the given source through the Finder, then sets
 * them back to null on unbind.
 */
package com.pelmeVio.ivory.extend.component;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelmeVio.ivory.R;
import com.pelmeVio.ivory.weight.CustomViewPager;

public class CarouselView_ViewBinding<T extends CarouselView> implements Unbinder {
  protected T target;

  public CarouselView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type; the quoted
    // field name goes into that error.
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = finder.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvPosition = finder.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.tvCount = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", CustomViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Dropping target at the end of unbind makes a repeat call detectable: the repeat throws
    // instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvDesc = null;
    target.tvPosition = null;
    target.tvCount = null;
    target.mViewPager = null;

    this.target = null;
  }
}
