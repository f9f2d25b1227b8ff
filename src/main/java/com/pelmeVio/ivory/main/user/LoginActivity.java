/*
 * Signs a user in either with a phone number and SMS verification code or through WeChat
 * authorization, and then registers the device for push messages. Phone login runs sentCode, whose
 * success starts the send-button countdown, and then attemptLogin. WeChat login sends an
 * authorization request; its result comes back as a LoginEvent on EventBus, and onEventMainThread
 * posts it to the server. Both routes share loginHttpResponseAdapter, which saves the token and
 * user info, opens the bind-phone screen when the account has no mobile number, and calls
 * bindDevice, whose callbacks close this screen.
 */
package com.pelmeVio.ivory.main.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.pelmeVio.ivory.R;
import com.pelmeVio.ivory.api.HttpResponseAdapter;
import com.pelmeVio.ivory.api.HttpTool;
import com.pelmeVio.ivory.app.AppContext;
import com.pelmeVio.ivory.commons.Urls;
import com.pelmeVio.ivory.event.LoginEvent;
import com.pelmeVio.ivory.extend.module.LoginModule;
import com.pelmeVio.ivory.frame.BaseActivity;
import com.pelmeVio.ivory.frame.BaseResult;
import com.pelmeVio.ivory.util.AppConfig;
import com.pelmeVio.ivory.util.AppLog;
import com.pelmeVio.ivory.util.ContextTools;
import com.pelmeVio.ivory.util.LoginHelper;
import com.pelmeVio.ivory.util.ToastUtils;
import com.pelmeVio.ivory.util.Utils;
import com.loopj.android.http.RequestParams;
import com.taobao.weex.appfram.storage.DefaultWXStorage;
import com.taobao.weex.appfram.storage.IWXStorageAdapter;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A login screen that offers login via phone verification code or WeChat.
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_phone)
    AutoCompleteTextView tvPhone;
    @BindView(R.id.tv_code)
    EditText tvCode;
    @BindView(R.id.btn_send_code)
    Button btnSendCode;
    @BindView(R.id.btn_sign_in)
    Button btnSignIn;
    @BindView(R.id.btn_sign_wechat)
    Button btnSignWechat;
    @BindView(R.id.tv_sign_wechat_text)
    TextView tvSignWechatText;

    /**
     * A dummy authentication store containing known user names and passwords.
     */
    private static final String[] DUMMY_CREDENTIALS = new String[]{
            "foo@example.com:hello", "bar@example.com:world"
    };
    /**
     * Created lazily by showProgress and reused; the WeChat path does not show it before the
     * authorization result arrives, so it may still be null there.
     */
    private ProgressDialog mProgressDialog;

    @BindView(R.id.ly_login_form)
    LinearLayout lyLoginForm;

    /**
     * Subscription of the running countdown, disposed at zero or in onDestroy.
     */
    Disposable disposable;
    int countDowntime = 60;
    /**
     * Weex key-value storage, created lazily by setItem or clearStoage and closed in onDestroy.
     */
    private IWXStorageAdapter storageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // The guard is needed because wechatLogin may also register, and EventBus throws when the
        // same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Removes the cached address and SKU entries from Weex storage each time the login screen
        // opens.
        clearStoage();

        // Set up the login form.
        tvCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Treats the keyboard's login action on the code field, or a plain Enter
                // (IME_NULL), like a tap on sign-in; returning true consumes the event.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

    }


    private void attemptLogin() {
        // Reset errors.
        tvPhone.setError(null);
        tvCode.setError(null);

        String phoneNumber = tvPhone.getText().toString();
        String code = tvCode.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Only emptiness is checked here. The phone field is checked second, so when both fields
        // are empty the focus lands on the phone field.
        if (TextUtils.isEmpty(code)) {
            tvCode.setError("请填写验证码");
            focusView = tvCode;
            cancel = true;
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            tvPhone.setError("请填写手机号");
            focusView = tvPhone;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            showProgress("正在登录");
            RequestParams params = new RequestParams();
            params.put("mobile", phoneNumber);
            params.put("code", code);
            // The TypeToken gives the generic response type, which matches the LoginInfo cast in
            // loginHttpResponseAdapter.
            HttpTool.HttpPost(0, AppContext.getAppContext(), Urls.INSTANCE.mobileLogin(), params, loginHttpResponseAdapter, new TypeToken<BaseResult<LoginModule.LoginInfo>>() {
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

        String phoneNumber = tvPhone.getText().toString();
        // Sending a code needs only a non-empty phone number; on success codeHttpResponseAdapter
        // starts the countdown.
        if (TextUtils.isEmpty(phoneNumber)) {
            tvPhone.setError("请填写手机号");
            focusView = tvPhone;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        } else {
            showProgress("正在发送");
            RequestParams params = new RequestParams();
            params.put("mobile", phoneNumber);
            HttpTool.HttpGet(0, AppContext.getAppContext(), Urls.INSTANCE.loginCode(), params, codeHttpResponseAdapter, new TypeToken<BaseResult<Object>>() {
            }.getType());
        }
    }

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
     * 微信授权登录
     */
    private void wechatLogin() {
        // The third argument asks the SDK to check the app signature. The request is sent only
        // when WeChat is installed; otherwise a toast asks the user to install it.
        IWXAPI api = WXAPIFactory.createWXAPI(
                AppContext.getAppContext(), "YOUR_WECHAT_APP_ID", true);
        if (api != null && api.isWXAppInstalled()) {
            // send oauth request
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "login_state";
            // Registers again because onEventMainThread unregisters after each result; without
            // this a second WeChat attempt would get no event.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            api.sendReq(req);
        } else {
            ToastUtils.show(AppContext.getAppContext(), "请先安装微信");
        }
    }

    /**
     * 微信授权返回
     *
     * @param loginEvent
     */
    @Subscribe
    public void onEventMainThread(LoginEvent loginEvent) {
        // Unregisters before examining the result; wechatLogin registers again for each request,
        // so each WeChat result is handled once.
        EventBus.getDefault().unregister(this);
        // A failed or cancelled authorization only closes the dialog, which needs the null check
        // because this path never calls showProgress first.
        if (loginEvent.getErrCode() != BaseResp.ErrCode.ERR_OK) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } else {
            RequestParams params = new RequestParams();
            params.put("code", loginEvent.getCode());
            params.put("platform", "Android");
            showProgress("正在登录");
            // When a session already exists, no request is made and the dialog is just closed.
            if (!LoginHelper.isLogin()) {
                HttpTool.HttpPost(0, AppContext.getAppContext(), Urls.INSTANCE.login(), params, loginHttpResponseAdapter, new TypeToken<BaseResult<LoginModule.LoginInfo>>() {
                }.getType());
            } else {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * The token is stored in Weex storage under "token" and also handed to LoginHelper.loginEnd.
     * User info is serialized once as JSON and saved both to AppConfig under "userinfo" and to
     * Weex storage under "userInfo".
     */
    private HttpResponseAdapter loginHttpResponseAdapter = new HttpResponseAdapter() {
        @Override
        protected void onResultData(int requestCode, int statusCode, Object data) {
            super.onResultData(requestCode, statusCode, data);
            LoginModule.LoginInfo result = (LoginModule.LoginInfo) data;
            if (result != null) {
                setItem("token", JSON.toJSONString(result.getToken()));
                LoginHelper.loginEnd(result.getToken());

                if (result.getUserInfo() != null) {
                    String userInfoJson = JSON.toJSONString(result.getUserInfo());
                    AppConfig.getAppConfig(mActivity).set("userinfo", userInfoJson);
                    setItem("userInfo", userInfoJson);
                    // The bind-phone screen is started before bindDevice finishes this activity,
                    // so the user lands there once the login screen closes.
                    if (TextUtils.isEmpty(result.getUserInfo().getMobile())) {
                        ContextTools.goBindPhoneActivity(mActivity);
                    }
                    //绑定极光
                    bindDevice(String.valueOf(result.getUserInfo().getId()));
                }
            }
        }

        @Override
        protected void noResults() {
            super.noResults();
            mProgressDialog.dismiss();
        }
    };


    private boolean isPhoneValid(String mobile) {
        return Utils.isPhoneTelNumber(mobile);
    }

    private boolean isCodeValid(String code) {

        return code.length() == 4;
    }

    /**
     * The first call creates and shows the cancelable dialog; later calls reuse it and only change
     * the message.
     */
    private void showProgress(String text) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, "", text);
            mProgressDialog.setCancelable(true);
        } else {
            mProgressDialog.setMessage(text);
            mProgressDialog.show();
        }
    }


    @OnClick({R.id.btn_send_code, R.id.btn_sign_in, R.id.btn_sign_wechat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_send_code:
                sentCode();
                break;
            case R.id.btn_sign_in:
                attemptLogin();
                break;
            case R.id.btn_sign_wechat:
                wechatLogin();
                break;
        }
    }

    /**
     * countdown
     */
    private void countdown() {
        btnSendCode.setEnabled(false);
        btnSendCode.setText(String.valueOf(countDowntime));
        // Ticks at once and then every second on the main thread. The pre-decrement shows 59
        // first, and the tick that reaches 0 disposes the timer, resets the count to 60 and
        // re-enables the button.
        Observable.interval(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(@NonNull Long aLong) {
                btnSendCode.setText("还剩" + "(" + String.valueOf(--countDowntime) + ")" + "秒");
                if (countDowntime == 0) {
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

    /**
     * Registers the push device for userId, sending the JPush UDID as code, the device model as
     * deviceName and the JPush registration ID as jid. Success, an error code, a failure and a
     * network error all dismiss the dialog and finish the activity, so login ends whatever the
     * registration outcome.
     */
    private void bindDevice(String userId) {
        RequestParams params = new RequestParams();
        params.put("code", JPushInterface.getUdid(AppContext.getAppContext()));
        params.put("deviceName", Utils.getModel());
        params.put("jid", JPushInterface.getRegistrationID(AppContext.getAppContext()));
        params.put("userId", userId);
        HttpTool.HttpPost(0, AppContext.getAppContext(), Urls.INSTANCE.bindDevcie(), params, new HttpResponseAdapter() {
            @Override
            protected void onResultData(int requestCode, int statusCode, Object data) {
                super.onResultData(requestCode, statusCode, data);
                mProgressDialog.dismiss();
                finish();
            }

            @Override
            protected void onErrorCode(int requestCode, int statusCode, String msg) {
                super.onErrorCode(requestCode, statusCode, msg);
                mProgressDialog.dismiss();
                finish();
            }

            @Override
            public void onFailure() {
                super.onFailure();
                mProgressDialog.dismiss();
                finish();
            }

            @Override
            public void onNetWorkError() {
                super.onNetWorkError();
                mProgressDialog.dismiss();
                finish();
            }
        }, new TypeToken<BaseResult<Object>>() {
        }.getType());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown, and closes the storage adapter if it was ever created.
        if (disposable != null) {
            disposable.dispose();
        }
        if (storageAdapter != null) {
            storageAdapter.close();
        }
    }

    /**
     * Creates the storage adapter on first use; the null third argument passes no completion
     * listener.
     */
    private void setItem(String key, String vaule) {
        if (storageAdapter == null) {
            storageAdapter = new DefaultWXStorage(mActivity);
        }
        storageAdapter.setItem(key, vaule, null);
    }

    /**
     * 清理缓存
     */
    private void clearStoage() {
        if (storageAdapter == null) {
            storageAdapter = new DefaultWXStorage(mActivity);
        }
        storageAdapter.removeItem("addressId", null);
        storageAdapter.removeItem("skuListCache", null);
        storageAdapter.removeItem("skuList", null);
    }
}
