/*
 * Hosts the main Weex page. In onCreate it binds views, sets up a hidden five-tap environment
 * switch, and checks for updates. It then creates a WXSDKInstance whose rendered root view is
 * added to the container. Rendering and the debug-refresh receiver happen only on supported CPUs.
 * The receiver re-renders from the local index script and is unregistered in onDestroy. The
 * default back action is disabled, and two back presses within 2 seconds exit the app.
 */
package com.pelmeVio.ivory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmeVio.ivory.commons.AbstractWeexActivity;
import com.pelmeVio.ivory.commons.Urls;
import com.pelmeVio.ivory.frame.AppManager;
import com.pelmeVio.ivory.util.ContextTools;
import com.pelmeVio.ivory.weight.update.UpdateChecker;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.utils.WXSoInstallMgrSdk;

public class MainActivity extends AbstractWeexActivity implements IWXRenderListener {

  /**
   * render instance
   */
  WXSDKInstance mWXSDKInstance;
  /**
   * Time of the last back press that showed the toast. Starting at 0 makes the first press always
   * exceed the 2000 ms window.
   */
  private long ExitTime = 0;
  /**
   * Reused across presses, and cancelled and cleared on exit.
   */
  private Toast toast;
  private BroadcastReceiver mReceiver;

  private static final String TAG = "MainActivity";

  @BindView(R.id.activity_main) RelativeLayout activityMain;
  @BindView(R.id.container) FrameLayout container;
  @BindView(R.id.v_con_switch) View vConSwitch;

  /**
   * Taps counted within the current 2-second window that starts at switchTime.
   */
  private int switchClickCount;
  private long switchTime = 0l;

  private static final int CAMERA_PERMISSION_REQUEST_CODE = 1;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    ButterKnife.bind(this);
    contextSwitch(vConSwitch);
    setContainer(findViewById(R.id.container));


    UpdateChecker.checkForDialog(this, true);

    mWXSDKInstance = new WXSDKInstance(this);
    mWXSDKInstance.registerRenderListener(this);
    // On an unsupported CPU nothing renders and mReceiver stays null, so unregistering skips it.
    if (WXSoInstallMgrSdk.isCPUSupport()) {
      registerBroadcastReceiver();
      renderPageByURL(Urls.INSTANCE.getIndexUrl());

    }
  }

  /**
   * Render callback that places the Weex root view into the container.
   */
  @Override public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
    container.addView(view);
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
    return super.onKeyUp(keyCode, event);
  }

  @Override public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {

  }

  /**
   * Left empty so the default back action never closes the activity. Exiting goes through
   * onKeyDown instead.
   */
  @Override public void onBackPressed() {
    return;
  }

  // back press twice within 2 seconds to exit
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean flag = false;
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      // Presses at 10000 ms and 11500 ms are 1500 ms apart, so the app exits. A press at 13000 ms
      // after one at 10000 ms is 3000 ms apart, so the toast shows again and the timer resets.
      if ((System.currentTimeMillis() - ExitTime) > 2000) {
        ExitTime = System.currentTimeMillis();

        if (toast == null) {
          toast = Toast.makeText(mActivity, "再按一次退出", Toast.LENGTH_SHORT);
        }
        toast.show();
        // Returning true consumes the first back press.
        flag = true;
      } else {
        if (toast != null) {
          toast.cancel();
          toast = null;
        }
        this.finish();
        // Finishes this activity, then calls AppManager.INSTANCE.AppExit.
        AppManager.INSTANCE.AppExit();
      }
    } else {
      // Keys other than a back press go to default handling.
      flag = super.onKeyDown(keyCode, event);
    }
    return flag;
  }

  private static final String DEFAULT_IP = "your_current_IP";
  private static String sCurrentIp = DEFAULT_IP;

  /**
   * Used only by the debug refresh receiver. Startup uses Urls.INSTANCE.getIndexUrl instead.
   */
  private static String getIndexUrl() {
    return "file://assets/index.js";
  }

  // five clicks within 2 seconds open the environment switch page
  private void contextSwitch(View view) {
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The window is measured from the first tap, not the last. For example, taps at 0, 300,
        // 600, 900 and 1200 ms reach a count of 5 and open the switch screen. A tap after 2000 ms
        // starts a new count at 1.
        if (System.currentTimeMillis() - switchTime < 2000) {
          switchClickCount++;
          if (switchClickCount == 5) {
            ContextTools.goContextSwitchActivity(mActivity);
            switchClickCount = 0;
          }
        } else {
          switchClickCount = 1;
          switchTime = System.currentTimeMillis();
        }
      }
    });
  }

  @Override public void onDestroy() {
    super.onDestroy();
    unregisterBroadcastReceiver();
  }

  private void registerBroadcastReceiver() {
    mReceiver = new RefreshBroadcastReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction("DEBUG_INSTANCE_REFRESH");
    registerReceiver(mReceiver, filter);
  }

  /**
   * The null check allows calling this when nothing was registered. Clearing the field prevents a
   * second unregisterReceiver call.
   */
  private void unregisterBroadcastReceiver() {
    if (mReceiver != null) {
      unregisterReceiver(mReceiver);
    }
    mReceiver = null;
  }

  public class RefreshBroadcastReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
      // Re-renders only for the debug refresh action the filter registered.
      if ("DEBUG_INSTANCE_REFRESH".equals(intent.getAction())) {
        Log.v(TAG, "connect to debug server success");
        renderPageByURL(getIndexUrl());
      }
    }
  }

}
