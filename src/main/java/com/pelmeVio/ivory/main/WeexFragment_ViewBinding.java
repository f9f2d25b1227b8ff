/*
 * Binds the fragment's FrameLayout container, failing at bind time if the layout lacks it, and
 * sets it to null on unbind, which can run once.
 */
package com.pelmeVio.ivory.main;

import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelmeVio.ivory.R;

public class WeexFragment_ViewBinding<T extends WeexFragment> implements Unbinder {
  protected T target;

  public WeexFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.container = finder.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.container = null;

    this.target = null;
  }
}
