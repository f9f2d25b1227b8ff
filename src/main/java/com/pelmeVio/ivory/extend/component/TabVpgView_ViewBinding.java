/*
 * Binds TabVpgView's sliding tab strip, view pager and text view from the given source, and nulls
 * them in unbind. Each lookup is required, so a missing id fails with the quoted field name. A
 * second unbind throws because target is already cleared.
 */
package com.pelmeVio.ivory.extend.component;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelmeVio.ivory.R;

public class TabVpgView_ViewBinding<T extends TabVpgView> implements Unbinder {
  protected T target;

  public TabVpgView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tabs = finder.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", SlidingTabLayout.class);
    target.viewPager = finder.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.content = finder.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabs = null;
    target.viewPager = null;
    target.content = null;

    this.target = null;
  }
}
