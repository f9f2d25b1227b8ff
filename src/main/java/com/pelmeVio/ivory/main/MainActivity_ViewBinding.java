/*
 * Binds the main screen's bottom bar, content frame and divider line into MainActivity, and clears
 * them in unbind. All three lookups run in the constructor, and each binding can be unbound once.
 */
package com.pelmeVio.ivory.main;

import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelmeVio.ivory.R;
import com.roughike.bottombar.BottomBar;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  public MainActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Every view is required, so a layout without one of these ids fails at bind time.
    target.bottomBar = finder.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", BottomBar.class);
    target.content = finder.findRequiredViewAsType(source, R.id.content, "field 'content'", FrameLayout.class);
    target.bomLine = finder.findRequiredView(source, R.id.bom_line, "field 'bomLine'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bottomBar = null;
    target.content = null;
    target.bomLine = null;

    this.target = null;
  }
}
