/*
 * Provides a province/city/district picker for activities. The region asset is parsed once per
 * process into three index-aligned static lists, which every picker shares. createAddressPicker
 * builds an OptionsPickerView over those lists and turns the chosen indexes back into names.
 * initViews builds this activity's picker and forwards each choice to whatever listener
 * setOnSelectListener installed. BaseLocationFragment reuses the same static builder.
 */
package com.cyveren.everydayattention.base;

import android.content.Context;
import android.os.Bundle;

import com.bigkoo.pickerview.OptionsPickerView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Describe:带省市区选择器的Activity。地区数据来自assets中的region.json
 */
public abstract class BaseLocationActivity extends BaseActivity {

    /**
     * Region file in the app's assets: [{"name":省,"city":[{"name":市,"area":[区,…]}]}]
     */
    static final String REGION_FILE = "region.json";

    /**
     * The three lists are index-aligned: sCities.get(i) holds the cities of sProvinces.get(i), and
     * sDistricts.get(i).get(j) holds the districts of sCities.get(i).get(j). They stay null until
     * loadRegions runs.
     */
    private static ArrayList<String> sProvinces;
    private static ArrayList<ArrayList<String>> sCities;
    private static ArrayList<ArrayList<ArrayList<String>>> sDistricts;

    protected OptionsPickerView<String> mPvAddress;
    /**
     * Read at selection time, so it may be set or replaced after the picker is built.
     */
    private OnSelectListener mOnSelectListener;

    public interface OnSelectListener {
        void click(String province, String city, String district);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.mOnSelectListener = listener;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The inner listener looks up mOnSelectListener on every click instead of capturing it
        // now, so a setOnSelectListener call made later still takes effect.
        mPvAddress = createAddressPicker(this, new OnSelectListener() {
            @Override
            public void click(String province, String city, String district) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.click(province, city, district);
                }
            }
        });
    }

    @Override
    public void initToolbar() {
    }

    /**
     * 隐藏软键盘，显示省市区选择器
     */
    public void selectAddress() {
        hideSoftKeyBoard();
        // Builds the picker on demand if initViews has not built it yet.
        if (mPvAddress == null) {
            initViews(null);
        }
        mPvAddress.show();
    }

    /**
     * Builds the three linked wheels over the region data; on confirm the chosen names go to the
     * listener. Shared with BaseLocationFragment.
     */
    static OptionsPickerView<String> createAddressPicker(Context context, final OnSelectListener listener) {
        loadRegions(context);
        final OptionsPickerView<String> picker = new OptionsPickerView<>(context);
        // true links the wheels, so the city and district wheels follow the chosen province and
        // city.
        picker.setPicker(sProvinces, sCities, sDistricts, true);
        picker.setTitle("选择城市");
        picker.setCyclic(false);
        picker.setSelectOptions(0);
        picker.setCancelable(true);
        picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Ignores indexes outside the loaded data, for example when the region file failed
                // to load and the lists are empty; nothing is reported then.
                if (options1 < 0 || options1 >= sProvinces.size()) {
                    return;
                }
                ArrayList<String> cities = sCities.get(options1);
                if (option2 < 0 || option2 >= cities.size()) {
                    return;
                }
                ArrayList<String> districts = sDistricts.get(options1).get(option2);
                // A city with no districts still reports, with an empty district. A city whose
                // "area" array is missing gives (province, city, "").
                String district = options3 >= 0 && options3 < districts.size() ? districts.get(options3) : "";
                listener.click(sProvinces.get(options1), cities.get(option2), district);
            }
        });
        return picker;
    }

    /**
     * Reads the region file once per process.
     */
    private static synchronized void loadRegions(Context context) {
        // Once loaded, later calls return at once; the method is synchronized so two threads never
        // both parse the file.
        if (sProvinces != null) {
            return;
        }
        ArrayList<String> provinces = new ArrayList<>();
        ArrayList<ArrayList<String>> cities = new ArrayList<>();
        ArrayList<ArrayList<ArrayList<String>>> districts = new ArrayList<>();
        // If parsing fails partway, the lists keep everything read before the error; a missing
        // file leaves them empty.
        try {
            JSONArray provinceArray = new JSONArray(readAsset(context, REGION_FILE));
            for (int i = 0; i < provinceArray.length(); i++) {
                JSONObject province = provinceArray.getJSONObject(i);
                JSONArray cityArray = province.optJSONArray("city");
                ArrayList<String> cityNames = new ArrayList<>();
                ArrayList<ArrayList<String>> cityDistricts = new ArrayList<>();
                for (int j = 0; cityArray != null && j < cityArray.length(); j++) {
                    JSONObject city = cityArray.getJSONObject(j);
                    JSONArray areaArray = city.optJSONArray("area");
                    ArrayList<String> areaNames = new ArrayList<>();
                    for (int k = 0; areaArray != null && k < areaArray.length(); k++) {
                        areaNames.add(areaArray.getString(k));
                    }
                    cityNames.add(city.getString("name"));
                    cityDistricts.add(areaNames);
                }
                // Names are read and the outer lists appended only after the city loop finishes. A
                // failure inside that loop therefore leaves all three outer lists the same length.
                provinces.add(province.getString("name"));
                cities.add(cityNames);
                districts.add(cityDistricts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Assigned even after a failure, so a broken file is not re-read on every call, and the
        // picker shows only what was loaded.
        sProvinces = provinces;
        sCities = cities;
        sDistricts = districts;
    }

    private static String readAsset(Context context, String name) throws Exception {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoded as UTF-8, so the Chinese region names come through intact.
            return out.toString("UTF-8");
        } finally {
            // Closes the asset stream even when reading or decoding throws.
            in.close();
        }
    }
}
