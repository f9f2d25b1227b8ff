/*
 * Lets the user switch the app's backend environment once a confirmation code has been entered. A
 * correct code hides the code panel and reveals the radio group. Choosing a radio button maps it
 * to ADHOC, PREPARE or ONLINE in AppContext and saves its key to AppConfig. It then logs the user
 * out, posts a PageOperationEvent for each index page, and closes the screen.
 */
package com.pelmeVio.ivory;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmeVio.ivory.app.AppContext;
import com.pelmeVio.ivory.app.AppEnvEnum;
import com.pelmeVio.ivory.event.PageOperationEvent;
import com.pelmeVio.ivory.frame.BaseActivity;
import com.pelmeVio.ivory.main.PageManager;
import com.pelmeVio.ivory.util.AppConfig;
import com.pelmeVio.ivory.util.LoginHelper;

import org.greenrobot.eventbus.EventBus;

public class ContextSwitchActivity extends BaseActivity {


  /**
   * These fields are null until ButterKnife.bind runs in onCreate.
   */
  @BindView(R.id.ev_con)
  EditText evCon;
  @BindView(R.id.btn_confirm)
  Button btnConfirm;
  @BindView(R.id.ly_confirm)
  LinearLayout lyConfirm;
  @BindView(R.id.rb_test)
  RadioButton rbTest;
  @BindView(R.id.rb_pre)
  RadioButton rbPre;
  @BindView(R.id.rb_online)
  RadioButton rbOnline;
  @BindView(R.id.rg)
  RadioGroup rg;
  @BindView(R.id.ly_content)
  LinearLayout lyContent;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_context_switch);

    ButterKnife.bind(this);

    // Any checked change does the whole switch. An unknown id keeps the current environment but
    // still saves it and logs out.
    rg.setOnCheckedChangeListener((group, checkedId) -> {
      switch (checkedId) {
        case R.id.rb_test:
          AppContext.appEnvEnum = AppEnvEnum.ADHOC;
          break;
        case R.id.rb_pre:
          AppContext.appEnvEnum = AppEnvEnum.PREPARE;
          break;
        case R.id.rb_online:
          AppContext.appEnvEnum = AppEnvEnum.ONLINE;
          break;
        default:
          break;
      }
      // Persists the key so the choice outlives this process.
      AppConfig.getAppConfig(mActivity).set("appEnvEnum", AppContext.appEnvEnum.getKey());
      LoginHelper.exitLogin();

      // Posts one event with the flag true for each page name returned by
      // PageManager.getIndexPages181.
      String[] pageList = PageManager.getIndexPages181();
      for (String s : pageList) {
        EventBus.getDefault().post(new PageOperationEvent(s,true));}
      Toast.makeText(this,"环境已切换为"+AppContext.appEnvEnum.getKey(),Toast.LENGTH_SHORT).show();
      // Each change closes the screen, so only one switch happens per visit.
      this.finish();
    });
  }

  @OnClick(R.id.btn_confirm)
  public void onViewClicked() {
    // Only an exact match reveals the options. Any other input does nothing and shows no message.
    if("9527".equals(evCon.getText().toString())) {
      lyConfirm.setVisibility(View.GONE);
      lyContent.setVisibility(View.VISIBLE);
    }
  }
}
