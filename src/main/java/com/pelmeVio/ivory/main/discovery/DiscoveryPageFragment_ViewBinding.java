/*
 * Looks up the discovery fragment's list, swipe-refresh layout, empty-state image and empty-state
 * layout in the source view and stores them in the fragment's fields. It wires a click on the
 * empty-state image to the fragment's no-argument onViewClicked. unbind undoes this by clearing
 * those fields and that listener and then dropping the target, so a second unbind throws
 * IllegalStateException.
 */
package com.pelmeVio.ivory.main.discovery;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelmeVio.ivory.R;

public class DiscoveryPageFragment_ViewBinding<T extends DiscoveryPageFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the empty-state image so that unbind can remove the click listener set in the
   * constructor.
   */
  private View view2131230902;

  public DiscoveryPageFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.recycler = finder.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.mSwipeLayout = finder.findRequiredViewAsType(source, R.id.swipe_ly, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    view = finder.findRequiredView(source, R.id.iv_empty, "field 'ivEmpty' and method 'onViewClicked'");
    target.ivEmpty = finder.castView(view, R.id.iv_empty, "field 'ivEmpty'", ImageView.class);
    view2131230902 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.lyEmpty = finder.findRequiredViewAsType(source, R.id.ly_empty, "field 'lyEmpty'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are cleared before the listener and the target so the fragment keeps no reference to
    // views after unbinding.
    target.recycler = null;
    target.mSwipeLayout = null;
    target.ivEmpty = null;
    target.lyEmpty = null;

    view2131230902.setOnClickListener(null);
    view2131230902 = null;

    this.target = null;
  }
}
