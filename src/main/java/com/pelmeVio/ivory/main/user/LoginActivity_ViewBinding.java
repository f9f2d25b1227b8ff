/*
 * Wires the login screen's views into LoginActivity's fields and routes clicks on its three
 * buttons to the activity's onViewClicked method. The constructor looks up each view by id in
 * source through the Finder and casts it to the field's type. For each button it also keeps the
 * raw View, so unbind can detach the listener later. unbind reverses all of this and can succeed
 * only once per binding, because it clears target and a second call throws.
 */
package com.pelmeVio.ivory.main.user;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelmeVio.ivory.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  private View btnSignInView;

  private View btnSignWechatView;

  private View btnSendCodeView;

  /**
   * findRequiredView and findRequiredViewAsType fail with an exception that names the field when
   * an id is absent from source, so every id listed here must exist in the layout.
   */
  public LoginActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.ivLogo = finder.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.tvPhone = finder.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", AutoCompleteTextView.class);
    target.tvCode = finder.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", EditText.class);
    view = finder.findRequiredView(source, R.id.btn_sign_in, "field 'btnSignIn' and method 'onViewClicked'");
    target.btnSignIn = finder.castView(view, R.id.btn_sign_in, "field 'btnSignIn'", Button.class);
    btnSignInView = view;
    // The debouncing listener ignores a click that comes right after one it has just handled, so a
    // fast double tap calls onViewClicked once. Each button passes its own view, so the activity
    // can tell which one was pressed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lyLoginForm = finder.findRequiredViewAsType(source, R.id.ly_login_form, "field 'lyLoginForm'", LinearLayout.class);
    target.tvSignWechatText = finder.findRequiredViewAsType(source, R.id.tv_sign_wechat_text, "field 'tvSignWechatText'", TextView.class);
    view = finder.findRequiredView(source, R.id.btn_sign_wechat, "field 'btnSignWechat' and method 'onViewClicked'");
    target.btnSignWechat = finder.castView(view, R.id.btn_sign_wechat, "field 'btnSignWechat'", Button.class);
    btnSignWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_send_code, "field 'btnSendCode' and method 'onViewClicked'");
    target.btnSendCode = finder.castView(view, R.id.btn_send_code, "field 'btnSendCode'", Button.class);
    btnSendCodeView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivLogo = null;
    target.tvPhone = null;
    target.tvCode = null;
    target.btnSignIn = null;
    target.lyLoginForm = null;
    target.tvSignWechatText = null;
    target.btnSignWechat = null;
    target.btnSendCode = null;

    // Listeners are removed through the views kept in this binding, because the target's fields
    // were already set to null just above.
    btnSignInView.setOnClickListener(null);
    btnSignInView = null;
    btnSignWechatView.setOnClickListener(null);
    btnSignWechatView = null;
    btnSendCodeView.setOnClickListener(null);
    btnSendCodeView = null;

    this.target = null;
  }
}
