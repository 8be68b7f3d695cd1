/*
 * Loads ProvinceModel entries from the province.json asset with Gson and shows them at once in an
 * AlertDialog. They appear as three NumberPicker wheels side by side, for province, city and area.
 * A new province refills the city wheel, which in turn refills the area wheel, so the lower wheels
 * index into the current choice. The setters work after the dialog is showing, since the level and
 * listener are only read when OK is pressed.
 */
package com.fk189.fkcloud.view.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.fk189.fkcloud.model.ProvinceModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Province, city and area wheels over the asset province.json (a list of ProvinceModel). The
 * dialog shows as soon as it is made. Level 2 picks down to the area; level 1 stops at the city,
 * which is then reported as the area too. OK hands the three names to the listener.
 */
public class AreaPickerDialog {

    public interface OnAreaSelectedListener {
        void onAreaSelected(String province, String city, String area);
    }

    private static final String AREA_FILE = "province.json";

    private final List<ProvinceModel> provinces;
    private final NumberPicker provinceWheel;
    private final NumberPicker cityWheel;
    private final NumberPicker areaWheel;
    /**
     * At 2 or more the area wheel is shown and reported; lower values hide it and report the city
     * name as the area.
     */
    private int level = 2;
    private OnAreaSelectedListener listener;

    public AreaPickerDialog(Context context) {
        // Loaded before any wheel is filled; a missing or unreadable asset yields an empty list,
        // and each wheel then holds one blank entry.
        provinces = loadProvinces(context);
        LinearLayout layout = new LinearLayout(context);
        provinceWheel = wheel(context, layout);
        cityWheel = wheel(context, layout);
        areaWheel = wheel(context, layout);
        // A new province refills the cities and, through fillCities, the areas; a new city refills
        // only the areas.
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities();
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillAreas();
            }
        });
        // setValue does not fire the change listeners, so the first city and area lists are filled
        // explicitly here.
        fill(provinceWheel, names(provinces));
        fillCities();

        new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void setAreaLevel(int level) {
        this.level = level;
        // GONE rather than INVISIBLE lets the two remaining weighted wheels take the freed width.
        areaWheel.setVisibility(level >= 2 ? View.VISIBLE : View.GONE);
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener listener) {
        this.listener = listener;
    }

    private static List<ProvinceModel> loadProvinces(Context context) {
        try (InputStream in = context.getAssets().open(AREA_FILE)) {
            List<ProvinceModel> list = new Gson().fromJson(new InputStreamReader(in, "UTF-8"),
                    new TypeToken<List<ProvinceModel>>() {}.getType());
            // Gson returns null for an empty stream, and that case also becomes an empty list.
            return list != null ? list : Collections.<ProvinceModel>emptyList();
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    private static NumberPicker wheel(Context context, LinearLayout layout) {
        NumberPicker wheel = new NumberPicker(context);
        // Keeps the wheel's inner text field from taking focus, so names can't be typed and no
        // keyboard opens.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Zero width with weight 1 splits the row evenly among the visible wheels.
        layout.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    private static List<String> names(List<ProvinceModel> list) {
        List<String> names = new ArrayList<>();
        for (ProvinceModel p : list) {
            names.add(p.getName());
        }
        return names;
    }

    private static void fill(NumberPicker wheel, List<String> values) {
        // setDisplayedValues rejects arrays smaller than the range. Clearing the old names before
        // changing the range keeps a shorter old array from being paired with a larger maximum.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, values.size() - 1));
        // The 0..0 range of an empty list still needs one displayed entry, so a single blank
        // string is shown.
        wheel.setDisplayedValues(values.isEmpty() ? new String[]{""} : values.toArray(new String[0]));
        wheel.setValue(0);
    }

    private ProvinceModel.CityModel currentCity() {
        if (provinces.isEmpty()) {
            return null;
        }
        List<ProvinceModel.CityModel> cities = provinces.get(provinceWheel.getValue()).getCityList();
        // Reads cityWheel's value, so the city wheel must already hold this province's cities;
        // fillCities refills it before calling fillAreas.
        return cities == null || cities.isEmpty() ? null : cities.get(cityWheel.getValue());
    }

    private void fillCities() {
        List<String> names = new ArrayList<>();
        if (!provinces.isEmpty() && provinces.get(provinceWheel.getValue()).getCityList() != null) {
            for (ProvinceModel.CityModel city : provinces.get(provinceWheel.getValue()).getCityList()) {
                names.add(city.getName());
            }
        }
        fill(cityWheel, names);
        fillAreas();
    }

    private void fillAreas() {
        ProvinceModel.CityModel city = currentCity();
        fill(areaWheel, city == null || city.getArea() == null ? new ArrayList<String>() : city.getArea());
    }

    private void report() {
        if (listener == null || provinces.isEmpty()) {
            return;
        }
        String province = provinces.get(provinceWheel.getValue()).getName();
        ProvinceModel.CityModel city = currentCity();
        // A province without cities reports its own name as the city, and through the next line as
        // the area too.
        String cityName = city == null ? province : city.getName();
        String area = cityName;
        // At level 1, or when the city has no areas, the area stays equal to the city name.
        if (level >= 2 && city != null && city.getArea() != null && !city.getArea().isEmpty()) {
            area = city.getArea().get(areaWheel.getValue());
        }
        listener.onAreaSelected(province, cityName, area);
    }
}
