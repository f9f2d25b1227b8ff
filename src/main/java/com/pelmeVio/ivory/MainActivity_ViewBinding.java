/*
 * Binds MainActivity's root RelativeLayout, its FrameLayout container and the switch view from the
 * inflated layout into the activity's fields, then clears them on unbind. The constructor does
 * every lookup at once, and a binding can be unbound only once.
 */
package com.pelmeVio.ivory;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  public MainActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Every view is required, so a layout without one of these ids fails at bind time.
    target.activityMain = finder.findRequiredViewAsType(source, R.id.activity_main, "field 'activityMain'", RelativeLayout.class);
    target.container = finder.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.vConSwitch = finder.findRequiredView(source, R.id.v_con_switch, "field 'vConSwitch'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind, target is already null, so a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activityMain = null;
    target.container = null;
    target.vConSwitch = null;

    this.target = null;
  }
}
