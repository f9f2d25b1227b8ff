package com.pelmeVio.ivory.weight.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.google.gson.reflect.TypeToken;
import com.pelmeVio.ivory.api.HttpResponseAdapter;
import com.pelmeVio.ivory.api.HttpTool;
import com.pelmeVio.ivory.commons.Urls;
import com.pelmeVio.ivory.frame.BaseResult;
import com.pelmeVio.ivory.main.entry.model.VersionForceCheck;
import com.pelmeVio.ivory.util.ContextTools;

/**
 * 版本检查：服务端要求强制更新时弹出不可取消的更新对话框
 */
public class UpdateChecker {
    // The app's page on the same download site ContextTools uses for other apps.
    private static final String DOWNLOAD_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=";

    /**
     * @param context   an Activity context, the dialog's owner
     * @param autoCheck true for the check made at start; it shows nothing unless an update is
     *                  required, and a failed request shows nothing either
     */
    public static void checkForDialog(final Context context, boolean autoCheck) {
        HttpTool.HttpGet(0, context, Urls.INSTANCE.versioncheck(), new HttpResponseAdapter() {
            @Override
            protected void onResultData(int requestCode, int status, Object result) {
                if (result instanceof VersionForceCheck && ((VersionForceCheck) result).isForcibly()
                        && !ContextTools.isActivityFinish(context)) {
                    showForceDialog(context);
                }
            }

            @Override
            protected void onErrorCode(int requestCode, int errorCode, String errorString) {
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onNetWorkError() {
            }
        }, new TypeToken<BaseResult<VersionForceCheck>>() {
        }.getType());
    }

    private static void showForceDialog(final Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("版本更新")
                .setMessage("发现新版本，当前版本已不可用，请立即更新")
                .setCancelable(false)
                .setPositiveButton("立即更新", null)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The button opens the download page and leaves the dialog up, so the old version stays
        // blocked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Uri uri = Uri.parse(DOWNLOAD_URL + context.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }
}
