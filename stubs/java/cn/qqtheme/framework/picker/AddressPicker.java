// Stand-in for AndroidPicker (cn.qqtheme.framework): a small stand-in written from the app's
// callers, not from the library's source.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.qqtheme.framework.util.ScreenUtils;
import cn.qqtheme.framework.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Three linked wheels: province, its cities, that city's counties (the last one can be hidden).
 * The selection is kept between shows; only a user's scroll refills the wheels below it.
 * 确定 reports names and ids.
 */
public class AddressPicker extends WheelPicker {
    private final List<Province> provinces;
    private boolean hideCounty;
    private int provinceIndex, cityIndex, countyIndex;
    private OnAddressPickListenerOne onAddressPickListener;

    public AddressPicker(Activity activity, List<Province> provinces) {
        super(activity);
        this.provinces = provinces;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    /** Selects by name; a name not found leaves that level (and those below it) as they are. */
    public void setSelectedItem(String province, String city, String county) {
        int p = indexOf(provinces, province);
        if (p < 0) return;
        provinceIndex = p;
        cityIndex = 0;
        countyIndex = 0;
        int c = indexOf(cities(provinceIndex), city);
        if (c < 0) return;
        cityIndex = c;
        int d = indexOf(counties(provinceIndex, cityIndex), county);
        if (d >= 0) countyIndex = d;
    }

    public void setOnAddressPickListener(OnAddressPickListenerOne listener) {
        this.onAddressPickListener = listener;
    }

    @NonNull
    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        int width = ScreenUtils.widthPixels(activity) / (hideCounty ? 2 : 3);

        WheelView provinceView = wheel(layout, width);
        final WheelView cityView = wheel(layout, width);
        final WheelView countyView = wheel(layout, width);
        if (hideCounty) countyView.setVisibility(View.GONE);

        provinceView.setItems(names(provinces), provinceIndex);
        cityView.setItems(names(cities(provinceIndex)), cityIndex);
        countyView.setItems(names(counties(provinceIndex, cityIndex)), countyIndex);

        provinceView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                provinceIndex = selectedIndex;
                if (!isUserScroll) return;
                cityView.setItems(names(cities(provinceIndex)), 0);
                countyView.setItems(names(counties(provinceIndex, 0)), 0);
            }
        });
        cityView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                cityIndex = selectedIndex;
                if (isUserScroll) countyView.setItems(names(counties(provinceIndex, cityIndex)), 0);
            }
        });
        countyView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                countyIndex = selectedIndex;
            }
        });
        return layout;
    }

    private WheelView wheel(LinearLayout parent, int width) {
        WheelView view = new WheelView(activity);
        view.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTextSize(textSize);
        view.setTextColor(textColorNormal, textColorFocus);
        view.setLineVisible(lineVisible);
        view.setLineColor(lineColor);
        view.setOffset(offset);
        parent.addView(view);
        return view;
    }

    @Override
    protected void onSubmit() {
        if (onAddressPickListener == null) return;
        Province province = provinces.get(provinceIndex);
        List<City> cityList = cities(provinceIndex);
        City city = cityList.isEmpty() ? null : cityList.get(cityIndex);
        List<County> countyList = counties(provinceIndex, cityIndex);
        County county = hideCounty || countyList.isEmpty() ? null : countyList.get(countyIndex);
        onAddressPickListener.onAddressPicked(province.getAreaName(), province.getAreaId(),
                city == null ? null : city.getAreaName(), city == null ? null : city.getAreaId(),
                county == null ? null : county.getAreaName(), county == null ? null : county.getAreaId());
    }

    private List<City> cities(int p) {
        if (p >= provinces.size() || provinces.get(p).getCities() == null) return new ArrayList<>();
        return provinces.get(p).getCities();
    }

    private List<County> counties(int p, int c) {
        List<City> cityList = cities(p);
        if (c >= cityList.size() || cityList.get(c).getCounties() == null) return new ArrayList<>();
        return cityList.get(c).getCounties();
    }

    private static List<String> names(List<? extends Area> areas) {
        List<String> names = new ArrayList<>();
        for (Area area : areas) names.add(area.getAreaName());
        return names;
    }

    private static int indexOf(List<? extends Area> areas, String name) {
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).getAreaName() != null && areas.get(i).getAreaName().equals(name)) return i;
        }
        return -1;
    }

    public interface OnAddressPickListenerOne {
        void onAddressPicked(String province, String provinceId, String city, String cityId,
                             String district, String districtId);
    }

    /** An entry of assets/address.json: id and name. */
    public static class Area {
        private String areaId;
        private String areaName;

        public String getAreaId() {
            return areaId;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }
    }

    public static class Province extends Area {
        private List<City> cities = new ArrayList<>();

        public List<City> getCities() {
            return cities;
        }

        public void setCities(List<City> cities) {
            this.cities = cities;
        }
    }

    public static class City extends Area {
        private List<County> counties = new ArrayList<>();

        public List<County> getCounties() {
            return counties;
        }

        public void setCounties(List<County> counties) {
            this.counties = counties;
        }
    }

    public static class County extends Area {
    }
}
