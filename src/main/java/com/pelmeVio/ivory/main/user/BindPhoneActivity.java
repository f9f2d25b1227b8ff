/*
 * Lets a signed-in user attach a phone number. The user first requests an SMS verification code,
 * which locks the send button for 60 seconds, and then submits the number with the code. Button
 * taps reach onViewClicked through the Butter Knife binding and go to sentCode or attemptBind.
 * Each of these validates the fields, shows the shared progress dialog and sends an HTTP request
 * whose adapter dismisses that dialog. A sent code starts countdown, whose subscription is kept in
 * disposable so onDestroy can stop it; a successful bind shows a toast and closes the screen.
 */
package com.pelmeVio.ivory.main.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.pelmeVio.ivory.R;
import com.pelmeVio.ivory.api.HttpResponseAdapter;
import com.pelmeVio.ivory.api.HttpTool;
import com.pelmeVio.ivory.app.AppContext;
import com.pelmeVio.ivory.commons.Urls;
import com.pelmeVio.ivory.frame.BaseActivity;
import com.pelmeVio.ivory.frame.BaseResult;
import com.pelmeVio.ivory.util.AppLog;
import com.pelmeVio.ivory.util.ToastUtils;
import com.pelmeVio.ivory.util.Utils;
import com.loopj.android.http.RequestParams;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class BindPhoneActivity extends BaseActivity {

    @BindView(R.id.tv_phone)
    AutoCompleteTextView tvPhone;
    @BindView(R.id.tv_code)
    EditText tvCode;
    @BindView(R.id.btn_send_code)
    Button btnSendCode;
    @BindView(R.id.ly_login_form)
    LinearLayout lyLoginForm;
    @BindView(R.id.btn_bind)
    Button btnBind;
    /**
     * Created lazily by showProgress and reused for every request; the response callbacks dismiss
     * it, so they rely on showProgress having run first.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Subscription of the running countdown, set in onSubscribe before the first tick and disposed
     * when the count reaches zero or the activity is destroyed.
     */
    Disposable disposable;
    /**
     * Seconds left before the send button is enabled again; it is reset to 60 on reaching zero, so
     * the next countdown starts full.
     */
    int countDowntime = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        ButterKnife.bind(this);
    }


    private boolean isPhoneValid(String mobile) {
        return Utils.isPhoneTelNumber(mobile);
    }

    /**
     * Only the length is checked, so "12a4" passes and "12345" fails.
     */
    private boolean isCodeValid(String code) {

        return code.length() == 4;
    }

    private void attemptBind() {
        // Reset errors.
        tvPhone.setError(null);
        tvCode.setError(null);

        String phoneNumber = tvPhone.getText().toString();
        String code = tvCode.getText().toString();

        // Both fields are checked before returning. The phone check runs second, so when both
        // fields fail the focus goes to the phone field.
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(code)) {
            tvCode.setError("请填写验证码");
            focusView = tvCode;
            cancel = true;
        } else if (!isCodeValid(code)) {
            tvCode.setError(getString(R.string.error_invalid_code));
            focusView = tvCode;
            cancel = true;
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            tvPhone.setError("请填写手机号");
            focusView = tvPhone;
            cancel = true;
        } else if (!isPhoneValid(phoneNumber)) {
            tvPhone.setError(getString(R.string.error_invalid_phone));
            focusView = tvPhone;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            showProgress("正在绑定");
            RequestParams params = new RequestParams();
            params.put("mobile", phoneNumber);
            params.put("code", code);
            // The TypeToken passes the full generic type BaseResult<Object>, which a class literal
            // cannot express; on success the returned data is ignored.
            HttpTool.HttpPost(0, AppContext.getAppContext(), Urls.INSTANCE.userMobile(), params, new HttpResponseAdapter() {
                @Override
                protected void onResultData(int requestCode, int statusCode, Object data) {
                    super.onResultData(requestCode, statusCode, data);
                    mProgressDialog.dismiss();
                    ToastUtils.show(mActivity, "绑定成功");
                    finish();
                }

                @Override
                protected void noResults() {
                    super.noResults();
                    mProgressDialog.dismiss();
                }
            }, new TypeToken<BaseResult<Object>>() {
            }.getType());


        }
    }

    /**
     * 发送验证码
     */
    private void sentCode() {
        // Reset errors.
        tvPhone.setError(null);
        tvCode.setError(null);

        boolean cancel = false;
        View focusView = null;

        // Requesting a code needs only a valid phone number, so the code field has its error
        // cleared but is not validated.
        String phoneNumber = tvPhone.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            tvPhone.setError("请填写手机号");
            focusView = tvPhone;
            cancel = true;
        } else if (!isPhoneValid(phoneNumber)) {
            tvPhone.setError(getString(R.string.error_invalid_phone));
            focusView = tvPhone;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        } else {
            showProgress("正在发送");
            RequestParams params = new RequestParams();
            params.put("mobile", phoneNumber);
            HttpTool.HttpGet(0, AppContext.getAppContext(), Urls.INSTANCE.bindCode(), params, codeHttpResponseAdapter, new TypeToken<BaseResult<Object>>() {
            }.getType());
        }
    }


    /**
     * On success it starts the countdown; on noResults it only dismisses the dialog and leaves the
     * send button enabled.
     */
    private HttpResponseAdapter codeHttpResponseAdapter = new HttpResponseAdapter() {
        @Override
        protected void onResultData(int requestCode, int statusCode, Object data) {
            super.onResultData(requestCode, statusCode, data);
            mProgressDialog.dismiss();
            ToastUtils.show(mActivity, "验证码已发送,请注意查收");
            countdown();
        }

        @Override
        protected void noResults() {
            super.noResults();
            mProgressDialog.dismiss();
        }
    };

    /**
     * countdown
     */
    private void countdown() {
        btnSendCode.setEnabled(false);
        btnSendCode.setText(String.valueOf(countDowntime));
        // interval with a delay of 0 ticks at once and then every second, and observeOn moves each
        // tick to the main thread, where the button may be touched.
        Observable.interval(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(@NonNull Long aLong) {
                // The pre-decrement makes the first tick show 59, so the 60th tick, about 59
                // seconds after the start, shows 0 and ends the timer.
                btnSendCode.setText("还剩" + "(" + String.valueOf(--countDowntime) + ")" + "秒");
                if (countDowntime == 0) {
                    // Disposing stops further ticks, and resetting to 60 before re-enabling the
                    // button lets the next send count down from the start.
                    disposable.dispose();
                    countDowntime = 60;
                    btnSendCode.setText("发送验证码");
                    btnSendCode.setEnabled(true);
                }
                AppLog.i("CodeCountdown", btnSendCode.getText().toString());
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    private void showProgress(String text) {
        // The first call creates and shows the dialog; later calls reuse it and change only the
        // message. Because it is cancelable, the user can close it while a request is still
        // pending.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, "", text);
            mProgressDialog.setCancelable(true);
        } else {
            mProgressDialog.setMessage(text);
            mProgressDialog.show();
        }

    }


    @OnClick({R.id.btn_send_code, R.id.btn_bind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_send_code:
                sentCode();
                break;
            case R.id.btn_bind:
                attemptBind();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so it no longer updates the button after destruction.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
