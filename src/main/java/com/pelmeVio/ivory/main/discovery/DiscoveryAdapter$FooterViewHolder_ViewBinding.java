/*
 * Binds the list footer's loading row, progress bar and message text into the footer holder, and
 * clears them on unbind. Every id must exist in the footer layout, and each binding can be unbound
 * once.
 */
package com.pelmeVio.ivory.main.discovery;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelmeVio.ivory.R;

public class DiscoveryAdapter$FooterViewHolder_ViewBinding<T extends DiscoveryAdapter.FooterViewHolder> implements Unbinder {
  protected T target;

  public DiscoveryAdapter$FooterViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.loadLayout = finder.findRequiredViewAsType(source, R.id.load_layout, "field 'loadLayout'", LinearLayout.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.moreDataMsg = finder.findRequiredViewAsType(source, R.id.more_data_msg, "field 'moreDataMsg'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind: target is null after the first one, so this throws instead.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loadLayout = null;
    target.progressBar = null;
    target.moreDataMsg = null;

    this.target = null;
  }
}
