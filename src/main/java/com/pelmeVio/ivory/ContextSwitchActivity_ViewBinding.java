/*
 * Looks up each bound view of ContextSwitchActivity in source and assigns it to the activity's
 * field. It also routes confirm-button clicks to onViewClicked. unbind nulls those fields and
 * detaches the listener, and it can run only once.
 */
package com.pelmeVio.ivory;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class ContextSwitchActivity_ViewBinding<T extends ContextSwitchActivity> implements Unbinder {
  protected T target;

  private View view2131230788;

  public ContextSwitchActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type.
    target.evCon = finder.findRequiredViewAsType(source, R.id.ev_con, "field 'evCon'", EditText.class);
    View view;
    // The button is fetched once as a View, so it can be cast into the field and also kept for
    // removing the listener later.
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = finder.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    // Kept so unbind can clear the click listener.
    view2131230788 = view;
    // ButterKnife's debouncing listener drops a second click that arrives in the same frame.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.lyConfirm = finder.findRequiredViewAsType(source, R.id.ly_confirm, "field 'lyConfirm'", LinearLayout.class);
    target.rbTest = finder.findRequiredViewAsType(source, R.id.rb_test, "field 'rbTest'", RadioButton.class);
    target.rbPre = finder.findRequiredViewAsType(source, R.id.rb_pre, "field 'rbPre'", RadioButton.class);
    target.rbOnline = finder.findRequiredViewAsType(source, R.id.rb_online, "field 'rbOnline'", RadioButton.class);
    target.rg = finder.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
    target.lyContent = finder.findRequiredViewAsType(source, R.id.ly_content, "field 'lyContent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.evCon = null;
    target.btnConfirm = null;
    target.lyConfirm = null;
    target.rbTest = null;
    target.rbPre = null;
    target.rbOnline = null;
    target.rg = null;
    target.lyContent = null;

    // Detaching the listener stops the button from holding the activity alive through the
    // callback.
    view2131230788.setOnClickListener(null);
    view2131230788 = null;

    this.target = null;
  }
}
