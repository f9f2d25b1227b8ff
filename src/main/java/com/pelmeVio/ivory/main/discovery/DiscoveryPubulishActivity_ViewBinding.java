/*
 * Binds ten views of the publish screen into the activity's fields, and the Finder fails if any
 * required id is missing. Clicks on the top bar's right text and on the product-select area both
 * go to the same onViewClicked(View), which tells them apart by view id. Both clicked views are
 * kept so that unbind can detach their listeners. unbind then nulls every bound field and the
 * target, so a second call throws IllegalStateException.
 */
package com.pelmeVio.ivory.main.discovery;

import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelmeVio.ivory.R;

public class DiscoveryPubulishActivity_ViewBinding<T extends DiscoveryPubulishActivity> implements Unbinder {
  protected T target;

  /**
   * The top bar's right text, held only so that unbind can clear its click listener.
   */
  private View view2131231095;

  /**
   * The product-select area, held for the same reason.
   */
  private View view2131230948;

  public DiscoveryPubulishActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tvBarTitle = finder.findRequiredViewAsType(source, R.id.tv_bar_title, "field 'tvBarTitle'", TextView.class);
    view = finder.findRequiredView(source, R.id.tv_bar_right, "field 'tvBarRight' and method 'onViewClicked'");
    target.tvBarRight = finder.castView(view, R.id.tv_bar_right, "field 'tvBarRight'", TextView.class);
    view2131231095 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on because onViewClicked switches on its id to choose between
        // publishing and product selection.
        target.onViewClicked(p0);
      }
    });
    target.edtContent = finder.findRequiredViewAsType(source, R.id.edt_content, "field 'edtContent'", EditText.class);
    target.gridImg = finder.findRequiredViewAsType(source, R.id.grid_img, "field 'gridImg'", GridLayout.class);
    target.ivPlay = finder.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    target.tvTip = finder.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.tvShopCount = finder.findRequiredViewAsType(source, R.id.tv_shop_count, "field 'tvShopCount'", TextView.class);
    view = finder.findRequiredView(source, R.id.ly_select, "field 'lySelect' and method 'onViewClicked'");
    target.lySelect = finder.castView(view, R.id.ly_select, "field 'lySelect'", RelativeLayout.class);
    view2131230948 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lyShop = finder.findRequiredViewAsType(source, R.id.ly_shop, "field 'lyShop'", LinearLayout.class);
    target.scrollView = finder.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so this check makes a repeated unbind fail at
    // once instead of writing into a detached activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBarTitle = null;
    target.tvBarRight = null;
    target.edtContent = null;
    target.gridImg = null;
    target.ivPlay = null;
    target.tvTip = null;
    target.tvShopCount = null;
    target.lySelect = null;
    target.lyShop = null;
    target.scrollView = null;

    // Listeners are removed because each one captures the target and would otherwise keep the
    // activity reachable from its views.
    view2131231095.setOnClickListener(null);
    view2131231095 = null;
    view2131230948.setOnClickListener(null);
    view2131230948 = null;

    this.target = null;
  }
}
