/*
 * Connects BindPhoneActivity's view fields and its two click handlers to the inflated layout, and
 * undoes both in unbind. The constructor looks up each view by id and assigns it to the target's
 * field. It gives the send-code and bind buttons a debouncing click listener that forwards to
 * onViewClicked, and it keeps those two button views so unbind can detach their listeners.
 */
package com.pelmeVio.ivory.main.user;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelmeVio.ivory.R;

// Generated code from Butter Knife. Do not modify!
public class BindPhoneActivity_ViewBinding<T extends BindPhoneActivity> implements Unbinder {
  protected T target;

  private View btnSendCodeView;

  private View btnBindView;

  public BindPhoneActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The findRequired lookups throw an exception naming the field when the id is missing or the
    // view has another type, so a layout mismatch shows up at bind time.
    target.tvPhone = finder.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", AutoCompleteTextView.class);
    target.tvCode = finder.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", EditText.class);
    view = finder.findRequiredView(source, R.id.btn_send_code, "field 'btnSendCode' and method 'onViewClicked'");
    target.btnSendCode = finder.castView(view, R.id.btn_send_code, "field 'btnSendCode'", Button.class);
    btnSendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lyLoginForm = finder.findRequiredViewAsType(source, R.id.ly_login_form, "field 'lyLoginForm'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.btn_bind, "field 'btnBind' and method 'onViewClicked'");
    target.btnBind = finder.castView(view, R.id.btn_bind, "field 'btnBind'", Button.class);
    btnBindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPhone = null;
    target.tvCode = null;
    target.btnSendCode = null;
    target.lyLoginForm = null;
    target.btnBind = null;

    btnSendCodeView.setOnClickListener(null);
    btnSendCodeView = null;
    btnBindView.setOnClickListener(null);
    btnBindView = null;

    this.target = null;
  }
}
