/*
 * Loads the province, city and county list from the bundled address.json asset on a background
 * thread and then shows an address picker with it. onPreExecute shows a cancelable progress
 * dialog, doInBackground records up to three preselected names from its arguments and parses the
 * asset into the data field, and onPostExecute closes the dialog and either builds and shows the
 * picker or shows a failure toast. The pick listener must be set with setOnAddressPickListener
 * before execute, because it is handed to the picker only when the picker is first built.
 */
package com.pelmeVio.ivory.extend.module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.qqtheme.framework.picker.AddressPicker;

import com.alibaba.fastjson.JSON;
import com.pelmeVio.ivory.R;
import com.pelmeVio.ivory.util.AssetsUtils;

import java.util.ArrayList;

public class AddressInitTask extends AsyncTask<String, Void, ArrayList<AddressPicker.Province>> {
    private Activity activity;
    private ProgressDialog dialog;
    private AddressPicker picker;
    /**
     * Empty strings stand for no preselection at that level.
     */
    private String selectedProvince = "";
    private String selectedCity = "";
    private String selectedCounty = "";
    /**
     * Passed to the picker's setHideCounty when the picker is built.
     */
    private boolean hideCounty = false;
    private ArrayList<AddressPicker.Province> data;
    private AddressPicker.OnAddressPickListenerOne onAddressPickListener;

    public AddressInitTask(Activity activity) {
        this.activity = activity;
    }

    public AddressInitTask(Activity activity, boolean hideCounty) {
        this.activity = activity;
        this.hideCounty = hideCounty;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = ProgressDialog.show(activity, null, "正在初始化数据...", true, true);
    }

    @Override
    protected ArrayList<AddressPicker.Province> doInBackground(String... params) {
        if (params != null) {
            // Arguments fill the levels in order: one argument sets only the province, two add the
            // city, three add the county; zero or more than three leave all three empty.
            switch (params.length) {
                case 1:
                    selectedProvince = params[0];
                    break;
                case 2:
                    selectedProvince = params[0];
                    selectedCity = params[1];
                    break;
                case 3:
                    selectedProvince = params[0];
                    selectedCity = params[1];
                    selectedCounty = params[2];
                    break;
            }
        }
        // The asset is parsed only while data is still null; any read or parse exception is
        // printed and leaves data as an empty list, which onPostExecute reports with the failure
        // toast.
        if (data == null) {
            data = new ArrayList<>();
            try {
                //以省级为实体类，解析address.json数据源(阿里json)
                String json = AssetsUtils.readText(activity, "address.json");
                data.addAll(JSON.parseArray(json, AddressPicker.Province.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    @Override
    protected void onPostExecute(ArrayList<AddressPicker.Province> result) {
        dialog.dismiss();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (data.size() > 0) {
                    // A picker already built by this task is shown again as is, without reapplying
                    // the preselection.
                    if (null == picker) {
                        picker = new AddressPicker(activity, data);
                        picker.setOffset(2);
                        picker.setHideCounty(hideCounty);
                        picker.setSelectedItem(selectedProvince, selectedCity, selectedCounty);
                        picker.setOnAddressPickListener(onAddressPickListener);
                        picker.setAnimationStyle(R.style.AnimBottom);
                        picker.setTextSize(14);
                        picker.setLineColor(activity.getResources().getColor(R.color.main_color));
                        picker.setTextColor(activity.getResources().getColor(R.color.main_color), activity.getResources().getColor(R.color._bbb));
                        picker.show();
                    } else {
                        picker.show();
                    }
                } else {
                    Toast.makeText(activity, "数据初始化失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void setOnAddressPickListener(AddressPicker.OnAddressPickListenerOne onAddressPickListener) {
        this.onAddressPickListener = onAddressPickListener;
    }
}
