/*
 * Lets JavaScript open a three-level address picker and get the chosen province, city and district
 * back. showAddressPicker stores the caller's map and callback in fields and starts an RxJava
 * chain that shows a progress dialog on the main thread, reads and parses address.json on an IO
 * thread, builds or reuses the picker on the main thread, applies a preselection from the map on a
 * computation thread, then hides the dialog and shows the picker on the main thread. When the user
 * picks, the listener writes the choice into that same map and passes it to the callback. The
 * picker, dialog and map live in fields shared across these steps and are cleared when the
 * activity stops.
 */
package com.pelmeVio.ivory.extend.module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.content.ContextCompat;

import cn.qqtheme.framework.picker.AddressPicker;

import com.alibaba.fastjson.JSON;
import com.pelmeVio.ivory.R;
import com.pelmeVio.ivory.util.AssetsUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.devtools.common.ArrayListAccumulator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AddressPickerModule extends WXModule {

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        // Disposes the pending chain, closes the dialog and drops the picker and map, so the next
        // call rereads the file and builds a new picker and dialog.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
        hideProgress();
        picker = null;
        dialog = null;
        map = null;
    }

    private AddressPicker picker;
    private ProgressDialog dialog;
    /**
     * Replaced by each showAddressPicker call, so only the latest caller hears about a pick.
     */
    private JSCallback jsCallback;
    private Disposable disposable;
    private Map map;

    @JSMethod(uiThread = false)
    public void showAddressPicker(Map map, JSCallback jsCallback) {
        // The caller's map object itself is kept; the pick listener later adds the chosen values
        // into it.
        this.map = map;
        this.jsCallback = jsCallback;
        onAddressPickerRxJava();
    }

    public void onAddressPicker() {
    }

    public void onAddressPickerRxJava() {
        // Only one item, the asset name, is emitted, so throttleFirst passes it straight on; each
        // observeOn moves the following step to the named scheduler, which is why progress and
        // picker work alternate between the main thread and background threads.
        disposable = Observable.just(ADDRESSFILE).throttleFirst(200, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<String>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull String s) throws Exception {
                showProgress();
            }
        }).observeOn(Schedulers.io()).map(new Function<String, List<AddressPicker.Province>>() {
            @Override
            public List<AddressPicker.Province> apply(@io.reactivex.annotations.NonNull String s) throws Exception {
                List<AddressPicker.Province> list;
                // Once a picker exists its provinces are already loaded, so an empty list is
                // passed on instead of reading the file.
                if (null != picker) {
                    list = new ArrayList<>();
                } else {
                    list = new ArrayListAccumulator<>();
                    String json = AssetsUtils.readText(mWXSDKInstance.getContext(), s);
                    list.addAll(JSON.parseArray(json, AddressPicker.Province.class));
                }
                return list;
            }
        }).observeOn(AndroidSchedulers.mainThread()).map(new Function<List<AddressPicker.Province>, AddressPicker>() {
            @Override
            public AddressPicker apply(@io.reactivex.annotations.NonNull List<AddressPicker.Province> provinces) throws Exception {
                AddressPicker picker;
                // A reused picker ignores the list from the previous step; otherwise a new one is
                // built from the parsed provinces, and either way the result is stored in the
                // picker field for the later steps.
                if (null != AddressPickerModule.this.picker) {
                    picker = AddressPickerModule.this.picker;
                } else {
                    picker = new AddressPicker((Activity) mWXSDKInstance.getContext(), provinces);
                    picker.setOffset(2);
                    picker.setHideCounty(false);
                    picker.setOnAddressPickListener(onAddressPickListener);
                    picker.setAnimationStyle(R.style.AnimBottom);
                    picker.setTextSize(14);
                    int color = ContextCompat.getColor(mWXSDKInstance.getContext(), R.color.main_color);
                    picker.setLineColor(color);
                    picker.setTextColor(color, ContextCompat.getColor(mWXSDKInstance.getContext(), R.color._bbb));
                }
                return AddressPickerModule.this.picker = picker;
            }
        }).observeOn(Schedulers.computation()).map(new Function<AddressPicker, AddressPicker>() {
            @Override
            public AddressPicker apply(@io.reactivex.annotations.NonNull AddressPicker addressPicker) throws Exception {
                // The preselection is applied only when the map holds all three keys, each value
                // turned into a string with toString; a missing key leaves the picker's current
                // selection as it is.
                if (null != map && null != map.get("province") && null != map.get("city") && null != map.get("district")) {
                    picker.setSelectedItem(AddressPickerModule.this.map.get("province").toString(), AddressPickerModule.this.map.get("city").toString(), AddressPickerModule.this.map.get("district").toString());
                }
                return picker;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AddressPicker>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull AddressPicker addressPicker) throws Exception {
                hideProgress();
                // Shows the picker that came down the chain as long as the picker field is still
                // set.
                if (null != picker) {
                    addressPicker.show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                // An unreadable or malformed address file shows no picker.
                hideProgress();
            }
        });
    }

    private void showProgress() {
        // hideProgress dismisses and drops the dialog, so each call shows a new one.
        if (null == dialog)
            dialog = ProgressDialog.show(mWXSDKInstance.getContext(), null, "正在初始化数据...", true, true);
    }

    private void hideProgress() {
        // Only clears the field when no dialog is open, so both the success and error paths can
        // call it.
        if (null != dialog)
            dialog.dismiss();
        dialog = null;
    }


    /**
     * Builds a name/id map for each level and stores them under province, city and district in the
     * caller's map, overwriting any preselection values there, then invokes the callback with that
     * map; with no stored map nothing is sent.
     */
    private AddressPicker.OnAddressPickListenerOne onAddressPickListener = new AddressPicker.OnAddressPickListenerOne() {
        @Override
        public void onAddressPicked(String province, String provinceId, String city, String cityId, String district, String districtId) {
            Map mapPro = new HashMap();
            mapPro.put("name", province);
            mapPro.put("id", provinceId);
            if (map != null) {
                map.put("province", mapPro);
            }
            Map mapCity = new HashMap();
            mapCity.put("name", city);
            mapCity.put("id", cityId);
            if (map != null) {
                map.put("city", mapCity);
            }
            Map mapDis = new HashMap();
            mapDis.put("name", district);
            mapDis.put("id", districtId);
            if (map != null) {
                map.put("district", mapDis);
            }
            if (jsCallback != null) {
                // Any exception thrown while invoking the callback is printed and not passed on to
                // the picker.
                try {
                    if (map != null)
                        jsCallback.invoke(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /***
     * 拼接json
     */
    public class AddRess {
        private AddRessInfo province;//省
        private AddRessInfo city;//市
        private AddRessInfo district;//区或县

        public AddRess(AddRessInfo province, AddRessInfo city, AddRessInfo district) {
            this.province = province;
            this.city = city;
            this.district = district;
        }

        public AddRessInfo getProvince() {
            return province;
        }

        public void setProvince(AddRessInfo province) {
            this.province = province;
        }

        public AddRessInfo getCity() {
            return city;
        }

        public void setCity(AddRessInfo city) {
            this.city = city;
        }

        public AddRessInfo getDistrict() {
            return district;
        }

        public void setDistrict(AddRessInfo district) {
            this.district = district;
        }
    }

    public class AddRessInfo {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Copies every field declared directly on the object's class, private ones included through
     * setAccessible, into a map keyed by field name; inherited fields are not included and a null
     * object gives null.
     */
    public static Map<String, Object> objectToMap(Object obj) throws Exception {
        if (obj == null)
            return null;
        Map<String, Object> map = new HashMap<String, Object>();

        Field[] declaredFields = obj.getClass().getDeclaredFields();
        for (Field field : declaredFields) {
            field.setAccessible(true);
            map.put(field.getName(), field.get(obj));
        }

        return map;
    }

    /**
     * 数据源文件，放在在asset目录下面
     */
    private static final String ADDRESSFILE = "address.json";
}
