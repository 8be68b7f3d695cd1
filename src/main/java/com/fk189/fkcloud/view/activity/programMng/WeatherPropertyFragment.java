/*
 * Property panel for a weather element in the program editor. It reads the selected
 * WeatherDisplayItem's WeatherModel into switches, labels, dropdown popups and list dialogs, and
 * it writes each user change back into that model. refreshFromEditor, called from onStart, fills
 * the views while updatingFromModel is true, and most listeners return early while that flag is
 * set. A chosen style (1 to 6 are handled here) decides which option rows are shown and, through
 * applyStyleDefaults, resets the part flags, font sizes and day count. onCreateView must run
 * first: it finds the views, builds the font and size popups in releaseResources and binds the
 * listeners before setting isReady; weather data is requested through runWhenIdle(1) and
 * onLoadDone, and a WeatherModel arriving in onUiMessage with code 75 replaces the item's model.
 */
package com.fk189.fkcloud.view.activity.programMng;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.display.ResourceCache;
import app.display.WeatherDisplayItem;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.constant.CloudConst;
import com.fk189.fkcloud.model.FontModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.model.WeatherModel;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.dialog.ListSelectorDialog;
import com.fk189.fkcloud.view.dialog.option.DropdownPopup;
import com.fk189.fkcloud.view.dialog.option.PopupItem;
import com.fk189.fkcloud.view.user.AreaPickerDialog;
import com.fk189.fkcloud.view.user.SwitchView;
import com.fk189.fkcloud.view.user.colorPicker.ColorPickerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WeatherPropertyFragment extends AnimationPropertyFragment2 implements ColorPickerListener {
    /**
     * Each text part has one font popup and one size popup. They stay null until releaseResources
     * calls the init methods from onCreateView, and onClick calls showAt on them directly, so
     * onCreateView must have built them before a font or size row is clicked.
     */
    com.fk189.fkcloud.view.dialog.option.DropdownPopup addressFontDialog = null;
    com.fk189.fkcloud.view.dialog.option.DropdownPopup addressSizeDialog = null;
    com.fk189.fkcloud.view.dialog.option.DropdownPopup weatherFontDialog = null;
    com.fk189.fkcloud.view.dialog.option.DropdownPopup weatherSizeDialog = null;
    com.fk189.fkcloud.view.dialog.option.DropdownPopup dateFontDialog = null;
    com.fk189.fkcloud.view.dialog.option.DropdownPopup dateSizeDialog = null;
    com.fk189.fkcloud.view.dialog.option.DropdownPopup temperatureFontDialog = null;
    com.fk189.fkcloud.view.dialog.option.DropdownPopup temperatureSizeDialog = null;
    com.fk189.fkcloud.view.dialog.option.DropdownPopup windDirectionFontDialog = null;
    com.fk189.fkcloud.view.dialog.option.DropdownPopup windDirectionSizeDialog = null;
    com.fk189.fkcloud.view.dialog.option.DropdownPopup informationFontDialog = null;
    com.fk189.fkcloud.view.dialog.option.DropdownPopup informationSizeDialog = null;
    com.fk189.fkcloud.view.dialog.option.DropdownPopup airQualityFontDialog = null;
    com.fk189.fkcloud.view.dialog.option.DropdownPopup airQualitySizeDialog = null;
    /**
     * List dialogs and their option lists are created lazily on the first click in onClick and
     * then kept. Because a list is reused, its items' selected flags persist between openings, so
     * onClick first clears the old mark found by findSelectedIndex and then marks the value
     * currently in the model.
     */
    private ListSelectorDialog daysDialog = null;
    private ArrayList<SelectorItemModel> daysOptions = null;
    private ListSelectorDialog pictureStyleDialog = null;
    private ArrayList<SelectorItemModel> pictureStyleOptions = null;
    private ListSelectorDialog airOtherDialog = null;
    private ArrayList<SelectorItemModel> airOtherOptions = null;
    private ListSelectorDialog styleDialog = null;
    private ArrayList<SelectorItemModel> styleOptions = null;
    private ListSelectorDialog alignDialog = null;
    private ArrayList<SelectorItemModel> alignOptions = null;
    private ListSelectorDialog rowSpaceDialog = null;
    private ArrayList<SelectorItemModel> rowSpaceOptions = null;

    /**
     * Returns the position of the first item whose selected flag is set, or 0 when no item is set
     * or the list is empty. Example: flags false, true, false give 1. Flags that are all false
     * give 0, so onClick then clears item 0, which changes nothing because it is already clear.
     */
    private int findSelectedIndex(ArrayList<SelectorItemModel> listSelectorDialog) {
        int index = 0;
        for (int i = 0; i < listSelectorDialog.size(); i++) {
            if (listSelectorDialog.get(i).getSelected()) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Shows the style's name and toggles the four style-specific rows: several days, line color,
     * alignment and row space. The name comes from the string resource called
     * program_property_weather_sytle_item followed by the style number, which is the naming
     * createStyleOptions uses, so style 4 shows the text of ...sytle_item4. getString is called on
     * the looked-up id without a check, so a resource must exist for the style. Styles outside 1
     * to 6 change only the name.
     */
    private void updateWeatherStyleView(int style) {
        int textId = getContext().getResources().getIdentifier("program_property_weather_sytle_item" + style, "string", getContext().getPackageName());
        styleText.setText(getString(textId));
        // Row visibility by style: 1 shows only the line color row; 3 hides all four rows; 2 and 4
        // show alignment and row space; 5 and 6 show all four, and those are the styles whose
        // defaults use a 7-day count.
        switch (style) {
            case 1:
                severalDaysLayout.setVisibility(View.GONE);
                weatherLineColorLayout.setVisibility(View.VISIBLE);
                alignStyleLayout.setVisibility(View.GONE);
                rowSpaceLayout.setVisibility(View.GONE);
                break;
            case 3:
                severalDaysLayout.setVisibility(View.GONE);
                weatherLineColorLayout.setVisibility(View.GONE);
                alignStyleLayout.setVisibility(View.GONE);
                rowSpaceLayout.setVisibility(View.GONE);
                break;
            case 2:
            case 4:
                severalDaysLayout.setVisibility(View.GONE);
                weatherLineColorLayout.setVisibility(View.GONE);
                alignStyleLayout.setVisibility(View.VISIBLE);
                rowSpaceLayout.setVisibility(View.VISIBLE);
                break;
            case 5:
            case 6:
                severalDaysLayout.setVisibility(View.VISIBLE);
                weatherLineColorLayout.setVisibility(View.VISIBLE);
                alignStyleLayout.setVisibility(View.VISIBLE);
                rowSpaceLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Resets the model's part flags and font sizes to the preset for a style, then stores the
     * preset day count. Styles 1 and 3 turn on address, weather, temperature, wind, information
     * and humidity. Style 4 turns on every part except dressing advice and sets every size to 15.
     * Styles 5 and 6 show the five basic parts with 7 days. styleSelectListener calls this before
     * refreshSwitches so that the switches pick up the new flags.
     */
    private void applyStyleDefaults(int style) {
        // day is assigned in each branch that reaches setDays below; the branches that return
        // never read it.
        byte day;
        switch (style) {
            case 1:
            case 3:
                weatherItem.getWeather().setAddressFlag(true);
                weatherItem.getWeather().setWeatherFlag(true);
                weatherItem.getWeather().setDateFlag(false);
                weatherItem.getWeather().setTemperatureFlag(true);
                weatherItem.getWeather().setWindDirectionFlag(true);
                weatherItem.getWeather().setInformationFlag(true);
                weatherItem.getWeather().setAirQualityFlag(false);
                weatherItem.getWeather().setAirOtherFlag(false);
                weatherItem.getWeather().setHumidityFlag(true);
                weatherItem.getWeather().setFillingFlag(false);
                weatherItem.getWeather().setDressingAdviceFlag(false);
                weatherItem.getWeather().setUltravioletRaysFlag(false);
                weatherItem.getWeather().setCarWashingAdviceFlag(false);
                weatherItem.getWeather().setTravelAdviceFlag(false);
                weatherItem.getWeather().setExerciseAdviceFlag(false);
                weatherItem.getWeather().setAddressFontSize(24);
                weatherItem.getWeather().setWeatherFontSize(12);
                weatherItem.getWeather().setDateFontSize(12);
                weatherItem.getWeather().setTemperatureFontSize(24);
                weatherItem.getWeather().setWindDirectionFontSize(12);
                weatherItem.getWeather().setInformationFontSize(12);
                weatherItem.getWeather().setAirQualityFontSize(12);
                day = 1;
                break;
            // Style 2 returns instead of breaking. The day count therefore keeps its current
            // value, and the wind, information and air quality font sizes are not reset for this
            // style.
            case 2:
                weatherItem.getWeather().setAddressFlag(true);
                weatherItem.getWeather().setWeatherFlag(true);
                weatherItem.getWeather().setDateFlag(true);
                weatherItem.getWeather().setTemperatureFlag(true);
                weatherItem.getWeather().setWindDirectionFlag(false);
                weatherItem.getWeather().setInformationFlag(false);
                weatherItem.getWeather().setAirQualityFlag(false);
                weatherItem.getWeather().setAirOtherFlag(false);
                weatherItem.getWeather().setHumidityFlag(false);
                weatherItem.getWeather().setFillingFlag(false);
                weatherItem.getWeather().setDressingAdviceFlag(false);
                weatherItem.getWeather().setUltravioletRaysFlag(false);
                weatherItem.getWeather().setCarWashingAdviceFlag(false);
                weatherItem.getWeather().setTravelAdviceFlag(false);
                weatherItem.getWeather().setExerciseAdviceFlag(false);
                weatherItem.getWeather().setAddressFontSize(24);
                weatherItem.getWeather().setWeatherFontSize(15);
                weatherItem.getWeather().setTemperatureFontSize(30);
                weatherItem.getWeather().setDateFontSize(24);
                return;
            case 4:
                weatherItem.getWeather().setAddressFlag(true);
                weatherItem.getWeather().setWeatherFlag(true);
                weatherItem.getWeather().setDateFlag(true);
                weatherItem.getWeather().setTemperatureFlag(true);
                weatherItem.getWeather().setWindDirectionFlag(true);
                weatherItem.getWeather().setInformationFlag(true);
                weatherItem.getWeather().setAirQualityFlag(true);
                weatherItem.getWeather().setAirOtherFlag(true);
                weatherItem.getWeather().setHumidityFlag(true);
                weatherItem.getWeather().setFillingFlag(true);
                weatherItem.getWeather().setDressingAdviceFlag(false);
                weatherItem.getWeather().setCarWashingAdviceFlag(true);
                weatherItem.getWeather().setUltravioletRaysFlag(true);
                weatherItem.getWeather().setTravelAdviceFlag(true);
                weatherItem.getWeather().setExerciseAdviceFlag(true);
                weatherItem.getWeather().setAddressFontSize(15);
                weatherItem.getWeather().setWeatherFontSize(15);
                weatherItem.getWeather().setDateFontSize(15);
                weatherItem.getWeather().setTemperatureFontSize(15);
                weatherItem.getWeather().setWindDirectionFontSize(15);
                weatherItem.getWeather().setInformationFontSize(15);
                weatherItem.getWeather().setAirQualityFontSize(15);
                day = 1;
                break;
            // Example: choosing style 5 sets day to 7. After this method the several-days label
            // built in styleSelectListener reads 7 followed by the days unit.
            case 5:
            case 6:
                weatherItem.getWeather().setAddressFlag(true);
                weatherItem.getWeather().setWeatherFlag(true);
                weatherItem.getWeather().setDateFlag(true);
                weatherItem.getWeather().setTemperatureFlag(true);
                weatherItem.getWeather().setWindDirectionFlag(true);
                weatherItem.getWeather().setInformationFlag(false);
                weatherItem.getWeather().setAirQualityFlag(false);
                weatherItem.getWeather().setAirOtherFlag(false);
                weatherItem.getWeather().setHumidityFlag(false);
                weatherItem.getWeather().setFillingFlag(false);
                weatherItem.getWeather().setDressingAdviceFlag(false);
                weatherItem.getWeather().setUltravioletRaysFlag(false);
                weatherItem.getWeather().setCarWashingAdviceFlag(false);
                weatherItem.getWeather().setTravelAdviceFlag(false);
                weatherItem.getWeather().setExerciseAdviceFlag(false);
                weatherItem.getWeather().setAddressFontSize(24);
                weatherItem.getWeather().setWeatherFontSize(12);
                weatherItem.getWeather().setDateFontSize(12);
                weatherItem.getWeather().setTemperatureFontSize(12);
                weatherItem.getWeather().setWindDirectionFontSize(12);
                day = 7;
                break;
            // Unknown style numbers leave the model untouched, including the day count.
            default:
                return;
        }
        weatherItem.getWeather().setDays(day);
    }

    /**
     * Shows or hides the detail rows of the format panel for a style. Styles 1, 3 and 4 set every
     * row explicitly and return. Styles 2, 5 and 6 break to the shared tail, which hides the air
     * quality and other-information rows; those styles leave the tsp, humidity and advice rows
     * with whatever visibility they already had.
     */
    private void updateLayoutVisibility(int style) {
        switch (style) {
            case 1:
            case 3:
                dateTimeLayout.setVisibility(View.VISIBLE);
                windDirectionLayoutRelative.setVisibility(View.VISIBLE);
                airQualityLayoutRelative.setVisibility(View.VISIBLE);
                otherInformationLayout.setVisibility(View.VISIBLE);
                tspLayout.setVisibility(View.VISIBLE);
                humidityLayout.setVisibility(View.VISIBLE);
                // Styles 1 and 3 keep the other-information, tsp and humidity rows but hide the
                // six advice-type rows. Only style 4 shows all of them.
                fillingLayout.setVisibility(View.GONE);
                dressingAdviceLayout.setVisibility(View.GONE);
                ultravioletLayout.setVisibility(View.GONE);
                carWashingLayout.setVisibility(View.GONE);
                travelAdviceLayout.setVisibility(View.GONE);
                exerciseAdviceLayout.setVisibility(View.GONE);
                return;
            case 2:
                dateTimeLayout.setVisibility(View.VISIBLE);
                // Style 2 is the only style that hides the wind direction row.
                windDirectionLayoutRelative.setVisibility(View.GONE);
                break;
            case 4:
                dateTimeLayout.setVisibility(View.VISIBLE);
                windDirectionLayoutRelative.setVisibility(View.VISIBLE);
                airQualityLayoutRelative.setVisibility(View.VISIBLE);
                otherInformationLayout.setVisibility(View.VISIBLE);
                tspLayout.setVisibility(View.VISIBLE);
                humidityLayout.setVisibility(View.VISIBLE);
                fillingLayout.setVisibility(View.VISIBLE);
                dressingAdviceLayout.setVisibility(View.VISIBLE);
                ultravioletLayout.setVisibility(View.VISIBLE);
                carWashingLayout.setVisibility(View.VISIBLE);
                travelAdviceLayout.setVisibility(View.VISIBLE);
                exerciseAdviceLayout.setVisibility(View.VISIBLE);
                return;
            case 5:
            case 6:
                dateTimeLayout.setVisibility(View.VISIBLE);
                windDirectionLayoutRelative.setVisibility(View.VISIBLE);
                break;
            default:
                return;
        }
        // Shared tail for styles 2, 5 and 6. It matches applyStyleDefaults, which clears the air
        // quality and information flags for those styles.
        airQualityLayoutRelative.setVisibility(View.GONE);
        otherInformationLayout.setVisibility(View.GONE);
    }

    /**
     * The element being edited. refreshFromEditor sets it from the editor's selection, and every
     * handler reads it, so handlers assume refreshFromEditor has run at least once for a weather
     * element. onUiMessage swaps the WeatherModel inside it rather than the item itself.
     */
    private WeatherDisplayItem weatherItem;
    /**
     * Forwards the address font popup's choice. id is the row index, which matches the position in
     * addressFontList because initAddressFontDialog adds the rows in list order.
     */
    private final DropdownPopup.DropdownSelectListener addressFontSelectListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int id) {
            onAddressFontSelected(item, id);
        }
    };

    /**
     * Builds the popup from the list of downloaded fonts and keeps that same list in
     * addressFontList, so onAddressFontSelected can map a row index back to a FontModel. Each of
     * the seven font popups fetches its own list reference the same way.
     */
    private void initAddressFontDialog() {
        addressFontDialog = new DropdownPopup(getContext());
        addressFontDialog.setOnSelectListener(addressFontSelectListener);

        addressFontList = ResourceCache.getInstance().getDownloadedFonts();
        for (FontModel font : addressFontList) {
            PopupItem item = new PopupItem(getContext(), font.getFontName());
            addressFontDialog.addItem(item);
        }
    }

    /**
     * Applies a newly picked style. The order matters: the style is stored first, then the row
     * layout is updated, then applyStyleDefaults rewrites the flags, and only after that does
     * refreshSwitches copy those flags into the switches and part layouts. updateWeatherStyleView
     * and the days label come last so that they show the new style and the day count the defaults
     * just set.
     */
    private final ListSelectorDialog.OnSelectItemClickListener styleSelectListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int id) {
            if (updatingFromModel) {
                return;
            }
            // item.getValue() holds the 1-based style number from createStyleOptions. Picking the
            // style already in the model returns here, so nothing is reset. The model stores the
            // style as a byte.
            if (weatherItem.getWeather().getStyle() == item.getValue()) {
                return;
            }

            styleText.setText(item.getName());
            weatherItem.getWeather().setStyle((byte) item.getValue());
            updateLayoutVisibility(weatherItem.getWeather().getStyle());
            applyStyleDefaults(weatherItem.getWeather().getStyle());
            refreshSwitches();
            updateWeatherStyleView(weatherItem.getWeather().getStyle());
            severalDaysText.setText(weatherItem.getWeather().getDays() + getString(R.string.program_property_weather_days_unit));

            // Each edit committed in this fragment ends with setEnabled(true) and
            // setBaseWidth(1025) on the item, and this pair follows that pattern.
            weatherItem.setEnabled(true);
            weatherItem.setBaseWidth(1025);
        }
    };

    /**
     * Stores the picked picture style and previews it by loading the option's path into
     * pictureStyleImage. The path is the SWP_<n>_7.png file built in createPictureOptions.
     * Reselecting the current style returns before any image is loaded.
     */
    private final ListSelectorDialog.OnSelectItemClickListener pictureStyleSelectListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int id) {
            if (updatingFromModel) {
                return;
            }
            if (weatherItem.getWeather().getPictureStyle() == item.getValue()) {
                return;
            }

            ImageUtils2.displayImage(item.getPath(), getContext(), pictureStyleImage);
            weatherItem.getWeather().setPictureStyle((byte) item.getValue());

            weatherItem.setEnabled(true);
            weatherItem.setBaseWidth(1025);
        }
    };

    /**
     * Stores the picked air-other type, 0 to 5 from createAirOtherOptions, and shows its name.
     * Apart from this, the type's label is only set by refreshFromEditor, and only when the
     * air-other flag is on.
     */
    private final ListSelectorDialog.OnSelectItemClickListener airOtherSelectListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int id) {
            if (updatingFromModel) {
                return;
            }
            if (weatherItem.getWeather().getAirOtherType() == item.getValue()) {
                return;
            }

            airOtherText.setText(item.getName());
            weatherItem.getWeather().setAirOtherType((byte) item.getValue());

            weatherItem.setEnabled(true);
            weatherItem.setBaseWidth(1025);
        }
    };
    /**
     * Stores the picked day count, 1 to 7, and shows the option's name. createDaysOptions built
     * that name as the number followed by the days unit, which is the same text
     * styleSelectListener and refreshFromEditor build.
     */
    private final ListSelectorDialog.OnSelectItemClickListener daysSelectListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int id) {
            if (updatingFromModel) {
                return;
            }
            if (weatherItem.getWeather().getDays() == item.getValue()) {
                return;
            }

            severalDaysText.setText(item.getName());
            weatherItem.getWeather().setDays((byte) item.getValue());

            weatherItem.setEnabled(true);
            weatherItem.setBaseWidth(1025);
        }
    };
    /**
     * Stores the picked alignment index, 0 to 2. onClick uses that number directly as the list
     * position when the dialog is opened again.
     */
    private final ListSelectorDialog.OnSelectItemClickListener alignSelectListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int id) {
            if (updatingFromModel) {
                return;
            }
            if (weatherItem.getWeather().getAlignStyle() == item.getValue()) {
                return;
            }

            alignText.setText(item.getName());
            weatherItem.getWeather().setAlignStyle((byte) item.getValue());

            weatherItem.setEnabled(true);
            weatherItem.setBaseWidth(1025);
        }
    };
    /**
     * Stores the picked row spacing, 0 to 100. The value is both the option's name and its list
     * position, so onClick reopens the dialog at position getSpace().
     */
    private final ListSelectorDialog.OnSelectItemClickListener rowSpaceSelectListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int id) {
            if (updatingFromModel) {
                return;
            }
            if (weatherItem.getWeather().getSpace() == item.getValue()) {
                return;
            }

            rowSpaceText.setText(item.getName());
            weatherItem.getWeather().setSpace(item.getValue());

            weatherItem.setEnabled(true);
            weatherItem.setBaseWidth(1025);
        }
    };

    /**
     * Font list that backs the address popup, set in initAddressFontDialog. Popup row indexes are
     * looked up here.
     */
    protected List<FontModel> addressFontList;

    /**
     * Applies an address font picked in the popup. The label is updated before the unchanged-font
     * check, so picking the current font only rewrites the text. Otherwise the model stores the
     * font ID, and the item gets the FontModel and a typeface loaded through ResourceCache.
     * setReady(true) runs along with the usual enable and width calls. The model's font ID is the
     * receiver of equals, so it must not be null.
     */
    protected void onAddressFontSelected(PopupItem item, int id) {
        if (updatingFromModel) {
            return;
        }

        addressFontText.setText(item.text);
        FontModel font = addressFontList.get(id);

        if (weatherItem.getWeather().getAddressFontID().equals(font.getFontID())) {
            return;
        }

        weatherItem.getWeather().setAddressFontID(font.getFontID());
        weatherItem.setAddressFont(font);

        ResourceCache resourceCache = ResourceCache.getInstance();
        weatherItem.setAddressTypeface(resourceCache.loadTypeface(getContext(), font));

        weatherItem.setReady(true);
        weatherItem.setEnabled(true);
        weatherItem.setBaseWidth(1025);
    }

    /**
     * Parses the popup text as the new size. The popup only holds the numbers 5 to 199 from
     * initAddressSizeDialog, so parseInt always succeeds. Example: choosing 24 when the model
     * already has 24 only rewrites the label and returns. Unlike a font change, a size change does
     * not call setReady.
     */
    protected void onAddressSizeSelected(PopupItem popupItem, int i) {
        if (updatingFromModel) {
            return;
        }

        addressSizeText.setText(popupItem.text);

        int newSize = Integer.parseInt(popupItem.text.toString());
        if (weatherItem.getWeather().getAddressFontSize() == newSize) {
            return;
        }

        weatherItem.getWeather().setAddressFontSize(newSize);

        weatherItem.setEnabled(true);
        weatherItem.setBaseWidth(1025);
    }

    private final DropdownPopup.DropdownSelectListener addressSizeSelectListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int id) {
            onAddressSizeSelected(item, id);
        }
    };

    /**
     * Adds 195 rows, the sizes 5 through 199, because the upper bound 200 is exclusive. Every size
     * popup in this fragment uses the same range.
     */
    private void initAddressSizeDialog() {
        addressSizeDialog = new DropdownPopup(getContext());
        addressSizeDialog.setOnSelectListener(addressSizeSelectListener);

        for (int i = 5; i < 200; ++i) {
            PopupItem item = new PopupItem(getContext(), "" + i);
            addressSizeDialog.addItem(item);
        }
    }

    /**
     * Receives the picked area. The area name becomes both the model address and the label text,
     * and the city becomes the sub-address. onLoadDone later joins them as city;area when it asks
     * for weather. Unlike most listeners here, this one has no updatingFromModel check.
     */
    AreaPickerDialog.OnAreaSelectedListener cityPickListener = new AreaPickerDialog.OnAreaSelectedListener() {

        @Override
        public void onAreaSelected(String province, String city, String area) {
            cityText.setText(area);
            weatherItem.getWeather().setAddress(area);
            weatherItem.getWeather().setSubAddress(city);

            weatherItem.setEnabled(true);
            weatherItem.setBaseWidth(1025);
        }
    };

    /**
     * Forwards the weather-part font choice. The row index is resolved against weatherFontList in
     * onWeatherFontSelected.
     */
    private final DropdownPopup.DropdownSelectListener weatherFontSelectListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int id) {
            onWeatherFontSelected(item, id);
        }
    };

    /**
     * Follows the same pattern as the address font popup. It keeps its own reference to the
     * downloaded font list in weatherFontList for index lookups.
     */
    private void initWeatherFontDialog() {
        weatherFontDialog = new DropdownPopup(getContext());
        weatherFontDialog.setOnSelectListener(weatherFontSelectListener);

        weatherFontList = ResourceCache.getInstance().getDownloadedFonts();
        for (FontModel font : weatherFontList) {
            PopupItem item = new PopupItem(getContext(), font.getFontName());
            weatherFontDialog.addItem(item);
        }
    }

    /**
     * Forwards the weather-part size choice; the row text is parsed in onWeatherSizeSelected.
     */
    private final DropdownPopup.DropdownSelectListener weatherSizeSelectListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int id) {
            onWeatherSizeSelected(item, id);
        }
    };

    /**
     * Same 5 to 199 size range as the other size popups.
     */
    private void initWeatherSizeDialog() {
        weatherSizeDialog = new DropdownPopup(getContext());
        weatherSizeDialog.setOnSelectListener(weatherSizeSelectListener);

        for (int i = 5; i < 200; ++i) {
            PopupItem item = new PopupItem(getContext(), "" + i);
            weatherSizeDialog.addItem(item);
        }
    }

    /**
     * Registers dateFontSelectListener, a field declared further down. Instance field initializers
     * run when the fragment is constructed, so that field is already set by the time onCreateView
     * reaches this method.
     */
    private void initDateFontDialog() {
        dateFontDialog = new DropdownPopup(getContext());
        dateFontDialog.setOnSelectListener(dateFontSelectListener);

        dateFontList = ResourceCache.getInstance().getDownloadedFonts();
        for (FontModel font : dateFontList) {
            PopupItem item = new PopupItem(getContext(), font.getFontName());
            dateFontDialog.addItem(item);
        }
    }

    private final DropdownPopup.DropdownSelectListener dateSizeSelectListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int id) {
            onDateSizeSelected(item, id);
        }
    };

    private void initDateSizeDialog() {
        dateSizeDialog = new DropdownPopup(getContext());
        dateSizeDialog.setOnSelectListener(dateSizeSelectListener);

        for (int i = 5; i < 200; ++i) {
            PopupItem item = new PopupItem(getContext(), "" + i);
            dateSizeDialog.addItem(item);
        }
    }

    /**
     * temperatureFontSelectListener is also declared later in the class. As with the date popup,
     * field initialization has already run before this method is called.
     */
    private void initTemperatureFontDialog() {
        temperatureFontDialog = new DropdownPopup(getContext());
        temperatureFontDialog.setOnSelectListener(temperatureFontSelectListener);

        temperatureFontList = ResourceCache.getInstance().getDownloadedFonts();
        for (FontModel font : temperatureFontList) {
            PopupItem item = new PopupItem(getContext(), font.getFontName());
            temperatureFontDialog.addItem(item);
        }
    }

    private final DropdownPopup.DropdownSelectListener temperatureSizeSelectListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int id) {
            onTemperatureSizeSelected(item, id);
        }
    };

    private void initTemperatureSizeDialog() {
        temperatureSizeDialog = new DropdownPopup(getContext());
        temperatureSizeDialog.setOnSelectListener(temperatureSizeSelectListener);

        for (int i = 5; i < 200; ++i) {
            PopupItem item = new PopupItem(getContext(), "" + i);
            temperatureSizeDialog.addItem(item);
        }
    }

    /**
     * windDirectionFontSelectListener is declared further down and is set at construction.
     * windDirectionFontList backs the index lookup in onWindDirectionFontSelected.
     */
    private void initWindDirectionFontDialog() {
        windDirectionFontDialog = new DropdownPopup(getContext());
        windDirectionFontDialog.setOnSelectListener(windDirectionFontSelectListener);

        windDirectionFontList = ResourceCache.getInstance().getDownloadedFonts();
        for (FontModel font : windDirectionFontList) {
            PopupItem item = new PopupItem(getContext(), font.getFontName());
            windDirectionFontDialog.addItem(item);
        }
    }

    private final DropdownPopup.DropdownSelectListener windDirectionSizeSelectListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int id) {
            onWindDirectionSizeSelected(item, id);
        }
    };

    private void initWindDirectionSizeDialog() {
        windDirectionSizeDialog = new DropdownPopup(getContext());
        windDirectionSizeDialog.setOnSelectListener(windDirectionSizeSelectListener);

        for (int i = 5; i < 200; ++i) {
            PopupItem item = new PopupItem(getContext(), "" + i);
            windDirectionSizeDialog.addItem(item);
        }
    }

    /**
     * informationFontList feeds onInformationFontSelected, which applies the pick through
     * setInfoFont and setInfoTypeface on the item.
     */
    private void initInformationFontDialog() {
        informationFontDialog = new DropdownPopup(getContext());
        informationFontDialog.setOnSelectListener(informationFontSelectListener);

        informationFontList = ResourceCache.getInstance().getDownloadedFonts();
        for (FontModel font : informationFontList) {
            PopupItem item = new PopupItem(getContext(), font.getFontName());
            informationFontDialog.addItem(item);
        }
    }

    private final DropdownPopup.DropdownSelectListener informationFontSelectListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int id) {
            onInformationFontSelected(item, id);
        }
    };

    private final DropdownPopup.DropdownSelectListener informationSizeSelectListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int id) {
            onInformationSizeSelected(item, id);
        }
    };

    private void initInformationSizeDialog() {
        informationSizeDialog = new DropdownPopup(getContext());
        informationSizeDialog.setOnSelectListener(informationSizeSelectListener);

        for (int i = 5; i < 200; ++i) {
            PopupItem item = new PopupItem(getContext(), "" + i);
            informationSizeDialog.addItem(item);
        }
    }

    /**
     * airQualityFontList backs onAirQualityFontSelected; its row order matches the popup rows
     * added here.
     */
    private void initAirQualityFontDialog() {
        airQualityFontDialog = new DropdownPopup(getContext());
        airQualityFontDialog.setOnSelectListener(airQualityFontSelectListener);

        airQualityFontList = ResourceCache.getInstance().getDownloadedFonts();
        for (FontModel font : airQualityFontList) {
            PopupItem item = new PopupItem(getContext(), font.getFontName());
            airQualityFontDialog.addItem(item);
        }
    }

    private final DropdownPopup.DropdownSelectListener airQualitySizeSelectListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int id) {
            onAirQualitySizeSelected(item, id);
        }
    };

    private void initAirQualitySizeDialog() {
        airQualitySizeDialog = new DropdownPopup(getContext());
        airQualitySizeDialog.setOnSelectListener(airQualitySizeSelectListener);

        for (int i = 5; i < 200; ++i) {
            PopupItem item = new PopupItem(getContext(), "" + i);
            airQualitySizeDialog.addItem(item);
        }
    }

    /**
     * Forwards the date font choice to onDateFontSelected, which resolves the index against
     * dateFontList.
     */
    private final DropdownPopup.DropdownSelectListener dateFontSelectListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int id) {
            onDateFontSelected(item, id);
        }
    };

    private final DropdownPopup.DropdownSelectListener temperatureFontSelectListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int id) {
            onTemperatureFontSelected(item, id);
        }
    };

    /**
     * The base handling runs first. For message code 75, the loading indicator is dismissed and
     * msg.obj, which must be a WeatherModel, replaces the item's model in one step. The switches
     * and labels are not refreshed here, so they keep showing the values from the last
     * refreshFromEditor until it runs again.
     */
    @Override
    protected void onUiMessage(Message msg) {
        super.onUiMessage(msg);
        if (msg.what == 75) {
            view.dismissLoading();
            WeatherModel weather = (WeatherModel) msg.obj;
            weatherItem.setWeather(weather);

            weatherItem.setEnabled(true);
            weatherItem.setBaseWidth(1025);
        }
    }

    private final DropdownPopup.DropdownSelectListener windDirectionFontSelectListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int id) {
            onWindDirectionFontSelected(item, id);
        }
    };

    private final DropdownPopup.DropdownSelectListener airQualityFontSelectListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int id) {
            onAirQualityFontSelected(item, id);
        }
    };

    /**
     * Each font popup keeps the list reference its init method fetched. A popup row index is only
     * meaningful against the list for the same part.
     */
    protected List<FontModel> weatherFontList;
    protected List<FontModel> dateFontList;
    protected List<FontModel> temperatureFontList;
    protected List<FontModel> windDirectionFontList;
    protected List<FontModel> informationFontList;
    protected List<FontModel> airQualityFontList;

    /**
     * Copies the loop switch into the model's loop flag. refreshFromEditor sets this switch from
     * that flag while updatingFromModel is true, and the guard makes this listener ignore that.
     */
    protected SwitchView.CheckedChangeListener loopSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updatingFromModel) {
                return;
            }

            weatherItem.getWeather().setLoopFlag(isChecked);

            weatherItem.setEnabled(true);
            weatherItem.setBaseWidth(1025);
        }
    };

    /**
     * Puts all three tabs back to the normal background with black text, and hides each underline
     * by giving it that same background color. onClick calls this before highlightTab so that only
     * the chosen tab ends up highlighted.
     */
    private void resetTabStyles() {
        int normalColor = ContextCompat.getColor(getActivity(), R.color.tab_background_color);

        commonTabLayout2.setBackgroundColor(normalColor);
        TextView dateText = commonTabLayout2.findViewById(R.id.property_tab_tv_date);
        dateText.setTextColor(Color.BLACK);
        commonTabLayout2.findViewById(R.id.property_underline_common).setBackgroundColor(normalColor);

        formatTabLayout.setBackgroundColor(normalColor);
        TextView formatText = formatTabLayout.findViewById(R.id.property_tab_tv_format);
        formatText.setTextColor(Color.BLACK);
        formatTabLayout.findViewById(R.id.property_underline_format).setBackgroundColor(normalColor);

        animationTabLayout2.setBackgroundColor(normalColor);
        TextView actionText = animationTabLayout2.findViewById(R.id.property_tab_tv_animation);
        actionText.setTextColor(Color.BLACK);
        animationTabLayout2.findViewById(R.id.property_underline_animation).setBackgroundColor(normalColor);
    }

    /**
     * Switch and row pairs for the information sub-items. The switches hold the user's choices,
     * and updateLayoutVisibility shows or hides the rows according to style.
     */
    private SwitchView humiditySwitch;
    private LinearLayout humidityLayout;
    private SwitchView fillingSwitch;
    private LinearLayout fillingLayout;
    private SwitchView dressingAdviceSwitch;
    private LinearLayout dressingAdviceLayout;
    private SwitchView ultravioletSwitch;
    private LinearLayout ultravioletLayout;
    private SwitchView carWashingSwitch;
    private LinearLayout carWashingLayout;
    private SwitchView travelAdviceSwitch;
    private LinearLayout travelAdviceLayout;
    private SwitchView exerciseAdviceSwitch;
    private LinearLayout exerciseAdviceLayout;
    /**
     * Outer rows whose visibility depends only on style, set by updateLayoutVisibility. The inner
     * LinearLayouts such as airQualityLayout and windDirectionLayout follow the part flags
     * instead, through refreshSwitches and the switch listeners.
     */
    private RelativeLayout windDirectionLayoutRelative;
    private RelativeLayout otherInformationLayout;
    private LinearLayout tspLayout;
    private SwitchView airQualitySwitch;
    private RelativeLayout airQualityLayoutRelative;
    private LinearLayout airQualityLayout;
    private TextView airQualityFontText;
    private LinearLayout airQualityFontLayout;
    private TextView airQualitySizeText;
    private LinearLayout airQualitySizeLayout;
    private ImageView airQualityBoldButton;
    private ImageView airQualityItalicButton;
    private ImageView airQualityUnderlineButton;
    private TextView airQualityColorText;
    private LinearLayout airQualityColorLayout;
    private SwitchView informationSwitch;
    private LinearLayout informationLayout;
    private TextView informationFontText;
    private LinearLayout informationFontLayout;
    private TextView informationSizeText;
    private LinearLayout informationSizeLayout;
    private ImageView informationBoldButton;
    private ImageView informationItalicButton;
    private ImageView informationUnderlineButton;
    private TextView informationColorText;
    private LinearLayout informationColorLayout;
    private RelativeLayout cityLayout;
    private TextView cityText;
    private SwitchView loopSwitch;
    private LinearLayout getWeatherInfoLayout;
    private RelativeLayout pictureStyleLayout;
    private ImageView pictureStyleImage;
    private LinearLayout severalDaysLayout;
    private LinearLayout weatherLineColorLayout;
    private RelativeLayout dateTimeLayout;
    private LinearLayout weatherLayout;
    private TextView styleText;
    private TextView severalDaysText;
    private LinearLayout lineColorLayout;
    private TextView lineColorText;
    private SwitchView addressSwitch;
    private LinearLayout addressLayout;
    private TextView addressFontText;
    private LinearLayout addressFontLayout;
    private TextView addressSizeText;
    private LinearLayout addressSizeLayout;
    private ImageView addressBoldButton;
    private ImageView addressItalicButton;
    private ImageView addressUnderlineButton;
    private LinearLayout addressColorLayout;
    private TextView addressColorText;
    private SwitchView weatherSwitch;
    private TextView weatherFontText;
    private LinearLayout weatherFontLayout;
    private TextView weatherSizeText;
    private LinearLayout weatherSizeLayout;
    private ImageView weatherBoldButton;
    private ImageView weatherItalicButton;
    private ImageView weatherUnderlineButton;
    private LinearLayout weatherColorLayout;
    private TextView weatherColorText;
    private SwitchView dateSwitch;
    private SwitchView lunarSwitch;
    private LinearLayout dateLayout;
    private TextView dateFontText;
    private LinearLayout dateFontLayout;
    private TextView dateSizeText;
    private LinearLayout dateSizeLayout;
    private ImageView dateBoldButton;
    private ImageView dateItalicButton;
    private ImageView dateUnderlineButton;
    private LinearLayout dateColorLayout;
    private TextView dateColorText;
    private SwitchView temperatureSwitch;
    private LinearLayout temperatureLayout;
    private TextView temperatureFontText;
    private LinearLayout temperatureFontLayout;
    private TextView temperatureSizeText;
    private LinearLayout temperatureSizeLayout;
    private ImageView temperatureBoldButton;
    private ImageView temperatureItalicButton;
    private ImageView temperatureUnderlineButton;
    private LinearLayout temperatureColorLayout;
    private TextView temperatureColorText;
    private SwitchView windDirectionSwitch;
    private LinearLayout windDirectionLayout;
    private TextView windDirectionFontText;
    private LinearLayout windDirectionFontLayout;
    private TextView windDirectionSizeText;
    private LinearLayout windDirectionSizeLayout;
    private ImageView windDirectionBoldButton;
    private ImageView windDirectionItalicButton;
    private ImageView windDirectionUnderlineButton;
    private LinearLayout windDirectionColorLayout;
    private TextView windDirectionColorText;
    private SwitchView airOtherSwitch;
    private LinearLayout airOtherLayout;
    private TextView airOtherText;
    private LinearLayout alignStyleLayout;
    private TextView alignText;
    private LinearLayout rowSpaceLayout;
    private TextView rowSpaceText;
    /**
     * Three tab headers and their content panels. onClick shows one panel and hides the other two.
     */
    private LinearLayout commonTabLayout2;
    private LinearLayout formatTabLayout;
    private LinearLayout animationTabLayout2;
    private LinearLayout commonContentLayout;
    private LinearLayout formatContentLayout;
    private LinearLayout animationContentLayout;
    /**
     * Turning the address part on refreshes its editor before showing it, so the font, size, color
     * and style buttons match the model; turning it off only hides the editor.
     * updateSwitchEnabledState runs after the model and layout change because it reads the
     * switches to decide which one to lock.
     */
    private final SwitchView.CheckedChangeListener addressSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updatingFromModel) {
                return;
            }

            if (isChecked) {
                weatherItem.getWeather().setAddressFlag(true);
                refreshAddressEditor();
                addressLayout.setVisibility(View.VISIBLE);
            } else {
                weatherItem.getWeather().setAddressFlag(false);
                addressLayout.setVisibility(View.GONE);
            }

            weatherItem.setEnabled(true);
            weatherItem.setBaseWidth(1025);
            updateSwitchEnabledState();
        }
    };

    /**
     * Follows the same flow as the address switch, for the date part. The lunar switch is separate
     * and keeps its state when the date part is turned off.
     */
    private final SwitchView.CheckedChangeListener dateSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updatingFromModel) {
                return;
            }

            if (isChecked) {
                weatherItem.getWeather().setDateFlag(true);
                refreshDateEditor();
                dateLayout.setVisibility(View.VISIBLE);
            } else {
                weatherItem.getWeather().setDateFlag(false);
                dateLayout.setVisibility(View.GONE);
            }

            weatherItem.setEnabled(true);
            weatherItem.setBaseWidth(1025);
            updateSwitchEnabledState();
        }
    };
    /**
     * Stores the lunar switch in the model through setNongliFlag. updateSwitchEnabledState does
     * not count this switch.
     */
    private final SwitchView.CheckedChangeListener lunarSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updatingFromModel) {
                return;
            }

            weatherItem.getWeather().setNongliFlag(isChecked);

            weatherItem.setEnabled(true);
            weatherItem.setBaseWidth(1025);
        }
    };

    /**
     * Follows the same on and off flow for temperature. Turning it on reloads the temperature
     * editor from the model first.
     */
    private final SwitchView.CheckedChangeListener temperatureSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updatingFromModel) {
                return;
            }

            if (isChecked) {
                weatherItem.getWeather().setTemperatureFlag(true);
                refreshTemperatureEditor();
                temperatureLayout.setVisibility(View.VISIBLE);
            } else {
                weatherItem.getWeather().setTemperatureFlag(false);
                temperatureLayout.setVisibility(View.GONE);
            }

            weatherItem.setEnabled(true);
            weatherItem.setBaseWidth(1025);
            updateSwitchEnabledState();
        }
    };

    /**
     * Follows the same flow for wind direction. Its editor layout is windDirectionLayout, not the
     * style row windDirectionLayoutRelative.
     */
    private final SwitchView.CheckedChangeListener windDirectionSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updatingFromModel) {
                return;
            }

            if (isChecked) {
                weatherItem.getWeather().setWindDirectionFlag(true);
                refreshWindDirectionEditor();
                windDirectionLayout.setVisibility(View.VISIBLE);
            } else {
                weatherItem.getWeather().setWindDirectionFlag(false);
                windDirectionLayout.setVisibility(View.GONE);
            }

            weatherItem.setEnabled(true);
            weatherItem.setBaseWidth(1025);
            updateSwitchEnabledState();
        }
    };

    /**
     * Follows the same flow for air quality. For styles 2, 5 and 6 the outer air quality row is
     * hidden by updateLayoutVisibility whatever this switch says.
     */
    private final SwitchView.CheckedChangeListener airQualitySwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updatingFromModel) {
                return;
            }

            if (isChecked) {
                weatherItem.getWeather().setAirQualityFlag(true);
                refreshAirQualityEditor();
                airQualityLayout.setVisibility(View.VISIBLE);
            } else {
                weatherItem.getWeather().setAirQualityFlag(false);
                airQualityLayout.setVisibility(View.GONE);
            }

            weatherItem.setEnabled(true);
            weatherItem.setBaseWidth(1025);
            updateSwitchEnabledState();
        }
    };

    /**
     * Turning information on is refused for styles 2, 5 and 6. When it is allowed, the information
     * editor is refreshed and the sub-item flags are copied from their switches, so the model
     * again matches the sub-items still checked. Turning it off clears all eight sub-item flags,
     * including air-other, but leaves the switches as they are.
     */
    private final SwitchView.CheckedChangeListener informationSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updatingFromModel) {
                return;
            }

            if (isChecked) {
                // styles 2, 5 and 6 have no information area
                if (weatherItem.getWeather().getStyle() == 2 || weatherItem.getWeather().getStyle() == 5 || weatherItem.getWeather().getStyle() == 6) {
                    // updatingFromModel is raised while the switch is unchecked, so the guarded
                    // listeners, this one included, return at once instead of treating the change
                    // as a user edit. The flag is lowered again before returning. The message
                    // dialog is shown only if the switch still reads checked.
                    updatingFromModel = true;
                    if (informationSwitch.isChecked()) {
                        informationSwitch.setChecked(false);
                        weatherItem.getWeather().setInformationFlag(false);
                        ActivityUtils.showMessageDialog(getFragmentManager(), getString(R.string.program_property_weather_message_not_support_information));
                    }
                    updatingFromModel = false;
                    return;
                }
                // Air-other is copied here together with the seven sub-items, even though
                // updateInformationFlag leaves it out.
                weatherItem.getWeather().setInformationFlag(true);
                refreshInformationEditor();

                weatherItem.getWeather().setHumidityFlag(humiditySwitch.isChecked());
                weatherItem.getWeather().setFillingFlag(fillingSwitch.isChecked());
                weatherItem.getWeather().setDressingAdviceFlag(dressingAdviceSwitch.isChecked());
                weatherItem.getWeather().setUltravioletRaysFlag(ultravioletSwitch.isChecked());
                weatherItem.getWeather().setCarWashingAdviceFlag(carWashingSwitch.isChecked());
                weatherItem.getWeather().setTravelAdviceFlag(travelAdviceSwitch.isChecked());
                weatherItem.getWeather().setExerciseAdviceFlag(exerciseAdviceSwitch.isChecked());
                weatherItem.getWeather().setAirOtherFlag(airOtherSwitch.isChecked());

                informationLayout.setVisibility(View.VISIBLE);
            } else {
                // Clearing the sub-item flags is done in the model only, so re-enabling
                // information later restores them from the still-checked switches.
                weatherItem.getWeather().setInformationFlag(false);

                weatherItem.getWeather().setHumidityFlag(false);
                weatherItem.getWeather().setFillingFlag(false);
                weatherItem.getWeather().setDressingAdviceFlag(false);
                weatherItem.getWeather().setUltravioletRaysFlag(false);
                weatherItem.getWeather().setCarWashingAdviceFlag(false);
                weatherItem.getWeather().setTravelAdviceFlag(false);
                weatherItem.getWeather().setExerciseAdviceFlag(false);
                weatherItem.getWeather().setAirOtherFlag(false);

                informationLayout.setVisibility(View.GONE);
            }

            weatherItem.setEnabled(true);
            weatherItem.setBaseWidth(1025);
            updateSwitchEnabledState();
        }
    };

    /**
     * Follows the same on and off flow for the weather-text part, refreshing its editor before
     * showing it.
     */
    private final SwitchView.CheckedChangeListener weatherSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updatingFromModel) {
                return;
            }

            if (isChecked) {
                weatherItem.getWeather().setWeatherFlag(true);
                refreshWeatherEditor();
                weatherLayout.setVisibility(View.VISIBLE);
            } else {
                weatherItem.getWeather().setWeatherFlag(false);
                weatherLayout.setVisibility(View.GONE);
            }

            weatherItem.setEnabled(true);
            weatherItem.setBaseWidth(1025);
            updateSwitchEnabledState();
        }
    };
    /**
     * Sub-item switch. Turning it off calls updateInformationFlag, which clears the information
     * flag once no sub-item is left; turning it on leaves the information flag as it was. The
     * filling, dressing advice, ultraviolet, car washing, travel and exercise switches below
     * follow the same rule.
     */
    private final SwitchView.CheckedChangeListener humiditySwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updatingFromModel) {
                return;
            }

            if (isChecked) {
                weatherItem.getWeather().setHumidityFlag(true);
            } else {
                weatherItem.getWeather().setHumidityFlag(false);
                updateInformationFlag();
            }

            weatherItem.setEnabled(true);
            weatherItem.setBaseWidth(1025);
        }
    };

    /**
     * Recomputes the information flag as the OR of the seven sub-item flags; air-other is not part
     * of it. Example: with only travel advice on, clearing travel advice gives false, so the
     * information part is turned off in the model while its switch and layout are not touched
     * here. The non-short-circuit | evaluates every getter.
     */
    private void updateInformationFlag() {
        boolean flag = weatherItem.getWeather().getHumidityFlag() |
                weatherItem.getWeather().getFillingFlag() |
                weatherItem.getWeather().getDressingAdviceFlag() |
                weatherItem.getWeather().getUltravioletRaysFlag() |
                weatherItem.getWeather().getCarWashingAdviceFlag() |
                weatherItem.getWeather().getTravelAdviceFlag() |
                weatherItem.getWeather().getExerciseAdviceFlag();

        weatherItem.getWeather().setInformationFlag(flag);
    }

    /**
     * Same rule as humidity: only clearing filling recomputes the information flag.
     */
    private final SwitchView.CheckedChangeListener fillingSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updatingFromModel) {
                return;
            }

            if (isChecked) {
                weatherItem.getWeather().setFillingFlag(true);
            } else {
                weatherItem.getWeather().setFillingFlag(false);
                updateInformationFlag();
            }

            weatherItem.setEnabled(true);
            weatherItem.setBaseWidth(1025);
        }
    };
    private final SwitchView.CheckedChangeListener dressingAdviceSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updatingFromModel) {
                return;
            }

            if (isChecked) {
                weatherItem.getWeather().setDressingAdviceFlag(true);
            } else {
                weatherItem.getWeather().setDressingAdviceFlag(false);
                updateInformationFlag();
            }

            weatherItem.setEnabled(true);
            weatherItem.setBaseWidth(1025);
        }
    };
    private final SwitchView.CheckedChangeListener ultravioletSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updatingFromModel) {
                return;
            }

            if (isChecked) {
                weatherItem.getWeather().setUltravioletRaysFlag(true);
            } else {
                weatherItem.getWeather().setUltravioletRaysFlag(false);
                updateInformationFlag();
            }

            weatherItem.setEnabled(true);
            weatherItem.setBaseWidth(1025);
        }
    };
    private final SwitchView.CheckedChangeListener carWashingSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updatingFromModel) {
                return;
            }

            if (isChecked) {
                weatherItem.getWeather().setCarWashingAdviceFlag(true);
            } else {
                weatherItem.getWeather().setCarWashingAdviceFlag(false);
                updateInformationFlag();
            }

            weatherItem.setEnabled(true);
            weatherItem.setBaseWidth(1025);
        }
    };
    private final SwitchView.CheckedChangeListener travelAdviceSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updatingFromModel) {
                return;
            }

            if (isChecked) {
                weatherItem.getWeather().setTravelAdviceFlag(true);
            } else {
                weatherItem.getWeather().setTravelAdviceFlag(false);
                updateInformationFlag();
            }

            weatherItem.setEnabled(true);
            weatherItem.setBaseWidth(1025);
        }
    };
    /**
     * Air-other does not call updateInformationFlag; it only shows or hides its type row. Its flag
     * is also set and cleared together with the other sub-items when the information switch
     * changes.
     */
    private final SwitchView.CheckedChangeListener airOtherSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updatingFromModel) {
                return;
            }

            if (isChecked) {
                weatherItem.getWeather().setAirOtherFlag(true);
                airOtherLayout.setVisibility(View.VISIBLE);
            } else {
                weatherItem.getWeather().setAirOtherFlag(false);
                airOtherLayout.setVisibility(View.GONE);
            }

            weatherItem.setEnabled(true);
            weatherItem.setBaseWidth(1025);
        }
    };
    private final SwitchView.CheckedChangeListener exerciseAdviceSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (updatingFromModel) {
                return;
            }

            if (isChecked) {
                weatherItem.getWeather().setExerciseAdviceFlag(true);
            } else {
                weatherItem.getWeather().setExerciseAdviceFlag(false);
                updateInformationFlag();
            }

            weatherItem.setEnabled(true);
            weatherItem.setBaseWidth(1025);
        }
    };

    /**
     * Loads the temperature part's font name, typeface, size, color swatch and style button tints
     * from the item. It also sets a newly loaded typeface on the item, so it updates the item as
     * well as the views. Buttons are tinted red when a style is on and white when it is off, the
     * same colors the toggles in onClick use.
     */
    private void refreshTemperatureEditor() {
        temperatureFontText.setText(weatherItem.getTemperatureFont().getFontName());
        ResourceCache resourceCache = ResourceCache.getInstance();
        weatherItem.setTemperatureTypeface(resourceCache.loadTypeface(getContext(), weatherItem.getTemperatureFont()));
        temperatureSizeText.setText("" + weatherItem.getWeather().getTemperatureFontSize());
        // The RGB value is cast to int for setBackgroundColor; every color swatch in this fragment
        // uses the same cast.
        temperatureColorText.setBackgroundColor((int) weatherItem.getWeather().getTemperatureRGB());
        if (weatherItem.getWeather().getTemperatureFontBold()) {
            temperatureBoldButton.setColorFilter(Color.RED);
        } else {
            temperatureBoldButton.setColorFilter(Color.WHITE);
        }
        if (weatherItem.getWeather().getTemperatureFontItalic()) {
            temperatureItalicButton.setColorFilter(Color.RED);
        } else {
            temperatureItalicButton.setColorFilter(Color.WHITE);
        }
        if (weatherItem.getWeather().getTemperatureFontUnderline()) {
            temperatureUnderlineButton.setColorFilter(Color.RED);
        } else {
            temperatureUnderlineButton.setColorFilter(Color.WHITE);
        }
    }

    /**
     * Same refresh for the date part, reading getDateFont, so the item must already hold a date
     * font. The date switch and refreshFromEditor call this only while the date part is on.
     */
    private void refreshDateEditor() {
        dateFontText.setText(weatherItem.getDateFont().getFontName());
        ResourceCache resourceCache = ResourceCache.getInstance();
        weatherItem.setDateTypeface(resourceCache.loadTypeface(getContext(), weatherItem.getDateFont()));
        dateSizeText.setText("" + weatherItem.getWeather().getDateFontSize());
        dateColorText.setBackgroundColor((int) weatherItem.getWeather().getDateRGB());
        if (weatherItem.getWeather().getDateFontBold()) {
            dateBoldButton.setColorFilter(Color.RED);
        } else {
            dateBoldButton.setColorFilter(Color.WHITE);
        }
        if (weatherItem.getWeather().getDateFontItalic()) {
            dateItalicButton.setColorFilter(Color.RED);
        } else {
            dateItalicButton.setColorFilter(Color.WHITE);
        }
        if (weatherItem.getWeather().getDateFontUnderline()) {
            dateUnderlineButton.setColorFilter(Color.RED);
        } else {
            dateUnderlineButton.setColorFilter(Color.WHITE);
        }
    }

    /**
     * Unlike the other refresh methods, this one also makes informationLayout visible.
     * refreshFromEditor therefore only has to hide the layout in its else branch.
     */
    private void refreshInformationEditor() {
        informationLayout.setVisibility(View.VISIBLE);
        informationFontText.setText(weatherItem.getInfoFont().getFontName());
        ResourceCache resourceCache = ResourceCache.getInstance();
        weatherItem.setInfoTypeface(resourceCache.loadTypeface(getContext(), weatherItem.getInfoFont()));
        informationSizeText.setText("" + weatherItem.getWeather().getInformationFontSize());
        informationColorText.setBackgroundColor((int) weatherItem.getWeather().getInformationRGB());
        if (weatherItem.getWeather().getInformationFontBold()) {
            informationBoldButton.setColorFilter(Color.RED);
        } else {
            informationBoldButton.setColorFilter(Color.WHITE);
        }
        if (weatherItem.getWeather().getInformationFontItalic()) {
            informationItalicButton.setColorFilter(Color.RED);
        } else {
            informationItalicButton.setColorFilter(Color.WHITE);
        }
        if (weatherItem.getWeather().getInformationFontUnderline()) {
            informationUnderlineButton.setColorFilter(Color.RED);
        } else {
            informationUnderlineButton.setColorFilter(Color.WHITE);
        }
    }

    /**
     * Same refresh for air quality, reading getAirQualityFont and the air quality size, color and
     * style flags.
     */
    private void refreshAirQualityEditor() {
        airQualityFontText.setText(weatherItem.getAirQualityFont().getFontName());
        ResourceCache resourceCache = ResourceCache.getInstance();
        weatherItem.setAirQualityTypeface(resourceCache.loadTypeface(getContext(), weatherItem.getAirQualityFont()));
        airQualitySizeText.setText("" + weatherItem.getWeather().getAirQualityFontSize());
        airQualityColorText.setBackgroundColor((int) weatherItem.getWeather().getAirQualityRGB());
        if (weatherItem.getWeather().getAirQualityFontBold()) {
            airQualityBoldButton.setColorFilter(Color.RED);
        } else {
            airQualityBoldButton.setColorFilter(Color.WHITE);
        }
        if (weatherItem.getWeather().getAirQualityFontItalic()) {
            airQualityItalicButton.setColorFilter(Color.RED);
        } else {
            airQualityItalicButton.setColorFilter(Color.WHITE);
        }
        if (weatherItem.getWeather().getAirQualityFontUnderline()) {
            airQualityUnderlineButton.setColorFilter(Color.RED);
        } else {
            airQualityUnderlineButton.setColorFilter(Color.WHITE);
        }
    }

    /**
     * Same refresh for the address part. getAddressFont().getFontName() is read unconditionally,
     * so callers run this only while the address part is on.
     */
    private void refreshAddressEditor() {
        addressFontText.setText(weatherItem.getAddressFont().getFontName());
        ResourceCache resourceCache = ResourceCache.getInstance();
        weatherItem.setAddressTypeface(resourceCache.loadTypeface(getContext(), weatherItem.getAddressFont()));
        addressSizeText.setText("" + weatherItem.getWeather().getAddressFontSize());
        addressColorText.setBackgroundColor((int) weatherItem.getWeather().getAddressRGB());
        if (weatherItem.getWeather().getAddressFontBold()) {
            addressBoldButton.setColorFilter(Color.RED);
        } else {
            addressBoldButton.setColorFilter(Color.WHITE);
        }
        if (weatherItem.getWeather().getAddressFontItalic()) {
            addressItalicButton.setColorFilter(Color.RED);
        } else {
            addressItalicButton.setColorFilter(Color.WHITE);
        }
        if (weatherItem.getWeather().getAddressFontUnderline()) {
            addressUnderlineButton.setColorFilter(Color.RED);
        } else {
            addressUnderlineButton.setColorFilter(Color.WHITE);
        }
    }

    /**
     * Same refresh for the weather-text part, using getWeatherFont and setWeatherTypeface.
     */
    private void refreshWeatherEditor() {
        weatherFontText.setText(weatherItem.getWeatherFont().getFontName());
        ResourceCache resourceCache = ResourceCache.getInstance();
        weatherItem.setWeatherTypeface(resourceCache.loadTypeface(getContext(), weatherItem.getWeatherFont()));
        weatherSizeText.setText("" + weatherItem.getWeather().getWeatherFontSize());
        weatherColorText.setBackgroundColor((int) weatherItem.getWeather().getWeatherRGB());
        if (weatherItem.getWeather().getWeatherFontBold()) {
            weatherBoldButton.setColorFilter(Color.RED);
        } else {
            weatherBoldButton.setColorFilter(Color.WHITE);
        }
        if (weatherItem.getWeather().getWeatherFontItalic()) {
            weatherItalicButton.setColorFilter(Color.RED);
        } else {
            weatherItalicButton.setColorFilter(Color.WHITE);
        }
        if (weatherItem.getWeather().getWeatherFontUnderline()) {
            weatherUnderlineButton.setColorFilter(Color.RED);
        } else {
            weatherUnderlineButton.setColorFilter(Color.WHITE);
        }
    }

    /**
     * Same refresh for wind direction. The item's accessors are named getWindFont and
     * setWindTypeface, while the model's are named WindDirection.
     */
    private void refreshWindDirectionEditor() {
        windDirectionFontText.setText(weatherItem.getWindFont().getFontName());
        ResourceCache resourceCache = ResourceCache.getInstance();
        weatherItem.setWindTypeface(resourceCache.loadTypeface(getContext(), weatherItem.getWindFont()));
        windDirectionSizeText.setText("" + weatherItem.getWeather().getWindDirectionFontSize());
        windDirectionColorText.setBackgroundColor((int) weatherItem.getWeather().getWindDirectionRGB());
        if (weatherItem.getWeather().getWindDirectionFontBold()) {
            windDirectionBoldButton.setColorFilter(Color.RED);
        } else {
            windDirectionBoldButton.setColorFilter(Color.WHITE);
        }
        if (weatherItem.getWeather().getWindDirectionFontItalic()) {
            windDirectionItalicButton.setColorFilter(Color.RED);
        } else {
            windDirectionItalicButton.setColorFilter(Color.WHITE);
        }
        if (weatherItem.getWeather().getWindDirectionFontUnderline()) {
            windDirectionUnderlineButton.setColorFilter(Color.RED);
        } else {
            windDirectionUnderlineButton.setColorFilter(Color.WHITE);
        }
    }

    /**
     * Copies every part and sub-item flag from the model into its switch, and shows or hides each
     * part's editor layout to match. It does not reload fonts or colors; the per-part refresh
     * methods do that.
     */
    private void refreshSwitches() {
        airQualitySwitch.setChecked(weatherItem.getWeather().getAirQualityFlag());
        airOtherSwitch.setChecked(weatherItem.getWeather().getAirOtherFlag());
        humiditySwitch.setChecked(weatherItem.getWeather().getHumidityFlag());
        fillingSwitch.setChecked(weatherItem.getWeather().getFillingFlag());
        dressingAdviceSwitch.setChecked(weatherItem.getWeather().getDressingAdviceFlag());
        ultravioletSwitch.setChecked(weatherItem.getWeather().getUltravioletRaysFlag());
        carWashingSwitch.setChecked(weatherItem.getWeather().getCarWashingAdviceFlag());
        travelAdviceSwitch.setChecked(weatherItem.getWeather().getTravelAdviceFlag());
        exerciseAdviceSwitch.setChecked(weatherItem.getWeather().getExerciseAdviceFlag());

        addressSwitch.setChecked(weatherItem.getWeather().getAddressFlag());
        if (weatherItem.getWeather().getAddressFlag()) {
            addressLayout.setVisibility(View.VISIBLE);
        } else {
            addressLayout.setVisibility(View.GONE);
        }
        weatherSwitch.setChecked(weatherItem.getWeather().getWeatherFlag());
        if (weatherItem.getWeather().getWeatherFlag()) {
            weatherLayout.setVisibility(View.VISIBLE);
        } else {
            weatherLayout.setVisibility(View.GONE);
        }
        dateSwitch.setChecked(weatherItem.getWeather().getDateFlag());
        lunarSwitch.setChecked(weatherItem.getWeather().getNongliFlag());
        if (weatherItem.getWeather().getDateFlag()) {
            dateLayout.setVisibility(View.VISIBLE);
        } else {
            dateLayout.setVisibility(View.GONE);
        }
        temperatureSwitch.setChecked(weatherItem.getWeather().getTemperatureFlag());
        if (weatherItem.getWeather().getTemperatureFlag()) {
            temperatureLayout.setVisibility(View.VISIBLE);
        } else {
            temperatureLayout.setVisibility(View.GONE);
        }
        windDirectionSwitch.setChecked(weatherItem.getWeather().getWindDirectionFlag());
        if (weatherItem.getWeather().getWindDirectionFlag()) {
            windDirectionLayout.setVisibility(View.VISIBLE);
        } else {
            windDirectionLayout.setVisibility(View.GONE);
        }
        informationSwitch.setChecked(weatherItem.getWeather().getInformationFlag());
        if (weatherItem.getWeather().getInformationFlag()) {
            informationLayout.setVisibility(View.VISIBLE);
        } else {
            informationLayout.setVisibility(View.GONE);
        }
        airOtherSwitch.setChecked(weatherItem.getWeather().getAirOtherFlag());
        if (weatherItem.getWeather().getAirOtherFlag()) {
            airOtherLayout.setVisibility(View.VISIBLE);
        } else {
            airOtherLayout.setVisibility(View.GONE);
        }
        airQualitySwitch.setChecked(weatherItem.getWeather().getAirQualityFlag());
        if (weatherItem.getWeather().getAirQualityFlag()) {
            airQualityLayout.setVisibility(View.VISIBLE);
        } else {
            airQualityLayout.setVisibility(View.GONE);
        }
        // The lock is recomputed last because it reads the switch states that were just set.
        updateSwitchEnabledState();
    }

    // the only switch still checked is disabled so at least one item stays shown
    private void updateSwitchEnabledState() {
        // All seven switches are re-enabled first, so a switch locked by an earlier call is freed
        // once another part is on. The else-if chain then locks at most one switch. If none is
        // checked, the first branch matches and the address switch is the one locked. Example:
        // with only temperature checked, the first three tests fail on temperature and the fourth
        // passes.
        addressSwitch.setEnabled(true);
        weatherSwitch.setEnabled(true);
        dateSwitch.setEnabled(true);
        temperatureSwitch.setEnabled(true);
        windDirectionSwitch.setEnabled(true);
        airQualitySwitch.setEnabled(true);
        informationSwitch.setEnabled(true);
        if (!weatherSwitch.isChecked() && !dateSwitch.isChecked() && !temperatureSwitch.isChecked()
                && !windDirectionSwitch.isChecked() && !informationSwitch.isChecked() && !airQualitySwitch.isChecked()) {
            addressSwitch.setEnabled(false);
        } else if (!addressSwitch.isChecked() && !dateSwitch.isChecked() && !temperatureSwitch.isChecked()
                && !windDirectionSwitch.isChecked() && !informationSwitch.isChecked() && !airQualitySwitch.isChecked()) {
            weatherSwitch.setEnabled(false);
        } else if (!addressSwitch.isChecked() && !weatherSwitch.isChecked() && !temperatureSwitch.isChecked()
                && !windDirectionSwitch.isChecked() && !informationSwitch.isChecked() && !airQualitySwitch.isChecked()) {
            dateSwitch.setEnabled(false);
        } else if (!addressSwitch.isChecked() && !weatherSwitch.isChecked() && !dateSwitch.isChecked()
                && !windDirectionSwitch.isChecked() && !informationSwitch.isChecked() && !airQualitySwitch.isChecked()) {
            temperatureSwitch.setEnabled(false);
        } else if (!addressSwitch.isChecked() && !weatherSwitch.isChecked() && !dateSwitch.isChecked()
                && !temperatureSwitch.isChecked() && !informationSwitch.isChecked() && !airQualitySwitch.isChecked()) {
            windDirectionSwitch.setEnabled(false);
        } else if (!addressSwitch.isChecked() && !weatherSwitch.isChecked() && !dateSwitch.isChecked()
                && !temperatureSwitch.isChecked() && !windDirectionSwitch.isChecked() && !airQualitySwitch.isChecked()) {
            informationSwitch.setEnabled(false);
        } else if (!addressSwitch.isChecked() && !weatherSwitch.isChecked() && !dateSwitch.isChecked()
                && !temperatureSwitch.isChecked() && !windDirectionSwitch.isChecked() && !informationSwitch.isChecked()) {
            airQualitySwitch.setEnabled(false);
        }
    }

    /**
     * Builds style options from consecutively numbered string resources, starting at 1 and
     * stopping at the first missing one (getIdentifier returns 0) or after 49. Example: if items 1
     * to 6 exist, the list has six entries with values 1 to 6. onClick relies on the value minus
     * one being the position.
     */
    public ArrayList<SelectorItemModel> createStyleOptions() {
        ArrayList<SelectorItemModel> list = new ArrayList<SelectorItemModel>();
        for (int index = 1; index < 50; index++) {
            int textId = getContext().getResources().getIdentifier("program_property_weather_sytle_item" + index, "string", getContext().getPackageName());
            if (textId != 0) {
                SelectorItemModel item = new SelectorItemModel();
                item.setName(getString(textId));
                item.setValue(index);
                list.add(item);
            } else {
                break;
            }
        }

        return list;
    }

    /**
     * Three options with values 1 to 3 and no name. Each path is CloudConst.FILES_RES_WEATHER_URL,
     * then File.separator, then SWP_<n>_7.png; value 2 gives SWP_2_7.png. refreshFromEditor builds
     * the same path from the model's picture style.
     */
    public ArrayList<SelectorItemModel> createPictureOptions() {
        ArrayList<SelectorItemModel> list = new ArrayList<SelectorItemModel>();
        for (int index = 1; index < 4; index++) {
            SelectorItemModel item = new SelectorItemModel();

            String weatherUrl = "SWP_" + index + "_7.png";
            item.setPath(CloudConst.FILES_RES_WEATHER_URL + File.separator + weatherUrl);

            item.setValue(index);
            list.add(item);
        }
        return list;
    }

    /**
     * Six options with values 0 to 5, named from resources
     * program_property_weather_air_other_item0 to item5. getString is called on each looked-up id
     * without a check, so each of those resources must exist.
     */
    public ArrayList<SelectorItemModel> createAirOtherOptions() {
        ArrayList<SelectorItemModel> list = new ArrayList<SelectorItemModel>();
        for (int index = 0; index < 6; index++) {
            int textId = getContext().getResources().getIdentifier("program_property_weather_air_other_item" + index, "string", getContext().getPackageName());
            SelectorItemModel item = new SelectorItemModel();
            item.setName(getString(textId));
            item.setValue(index);
            list.add(item);
        }
        return list;
    }

    /**
     * Seven options with values 1 to 7. Value 3 is named 3 followed by the days unit.
     */
    public ArrayList<SelectorItemModel> createDaysOptions() {
        ArrayList<SelectorItemModel> list = new ArrayList<SelectorItemModel>();
        for (int index = 1; index <= 7; index++) {
            SelectorItemModel item = new SelectorItemModel();
            item.setName(index + getString(R.string.program_property_weather_days_unit));
            item.setValue(index);
            list.add(item);
        }
        return list;
    }

    /**
     * Three options with values 0 to 2, so the value is also the list position. refreshFromEditor
     * looks up the same resource names for the label.
     */
    public ArrayList<SelectorItemModel> createAlignOptions() {
        ArrayList<SelectorItemModel> list = new ArrayList<SelectorItemModel>();
        for (int index = 0; index < 3; index++) {
            int textId = getContext().getResources().getIdentifier("program_property_weather_align_item" + index, "string", getContext().getPackageName());
            SelectorItemModel item = new SelectorItemModel();
            item.setName(getString(textId));
            item.setValue(index);
            list.add(item);
        }
        return list;
    }

    /**
     * 101 options, named and valued 0 to 100, so the list position equals the value.
     */
    public ArrayList<SelectorItemModel> createRowSpaceOptions() {
        ArrayList<SelectorItemModel> list = new ArrayList<SelectorItemModel>();
        for (int index = 0; index < 101; index++) {
            SelectorItemModel item = new SelectorItemModel();
            item.setName("" + index);
            item.setValue(index);
            list.add(item);
        }
        return list;
    }

    @Override
    protected void initViews() {
        // Runs after the base initViews, which makes rootView available here. It only looks views
        // up; bindAllListeners and the refresh methods call methods on every field set here, so
        // each id must exist in the inflated layout.
        super.initViews();
        addressSwitch = rootView.findViewById(R.id.program_property_address_flag);
        addressLayout = rootView.findViewById(R.id.property_address_layout);
        addressFontText = rootView.findViewById(R.id.property_editor_address_font);
        addressFontLayout = rootView.findViewById(R.id.property_editor_address_font_layout);
        addressSizeText = rootView.findViewById(R.id.property_editor_address_size);
        addressSizeLayout = rootView.findViewById(R.id.property_editor_address_size_layout);
        addressBoldButton = rootView.findViewById(R.id.property_editor_address_bold);
        addressItalicButton = rootView.findViewById(R.id.property_editor_address_italic);
        addressUnderlineButton = rootView.findViewById(R.id.property_editor_address_underline);
        addressColorLayout = rootView.findViewById(R.id.property_editor_address_color_layout);
        addressColorText = rootView.findViewById(R.id.property_editor_address_color_text);
        weatherSwitch = rootView.findViewById(R.id.program_property_weather_flag);
        weatherLayout = rootView.findViewById(R.id.property_weather_layout);
        weatherFontText = rootView.findViewById(R.id.property_editor_weather_font);
        weatherFontLayout = rootView.findViewById(R.id.property_editor_weather_font_layout);
        weatherSizeText = rootView.findViewById(R.id.property_editor_weather_size);
        weatherSizeLayout = rootView.findViewById(R.id.property_editor_weather_size_layout);
        weatherBoldButton = rootView.findViewById(R.id.property_editor_weather_bold);
        weatherItalicButton = rootView.findViewById(R.id.property_editor_weather_italic);
        weatherUnderlineButton = rootView.findViewById(R.id.property_editor_weather_underline);
        weatherColorLayout = rootView.findViewById(R.id.property_editor_weather_color_layout);
        weatherColorText = rootView.findViewById(R.id.property_editor_weather_color_text);
        dateSwitch = rootView.findViewById(R.id.program_property_date_flag);
        lunarSwitch = rootView.findViewById(R.id.program_property_nongli_flag);
        dateLayout = rootView.findViewById(R.id.property_date_layout);
        dateFontText = rootView.findViewById(R.id.property_editor_date_font);
        dateFontLayout = rootView.findViewById(R.id.property_editor_date_font_layout);
        dateSizeText = rootView.findViewById(R.id.property_editor_date_size);
        dateSizeLayout = rootView.findViewById(R.id.property_editor_date_size_layout);
        dateBoldButton = rootView.findViewById(R.id.property_editor_date_bold);
        dateItalicButton = rootView.findViewById(R.id.property_editor_date_italic);
        dateUnderlineButton = rootView.findViewById(R.id.property_editor_date_underline);
        dateColorLayout = rootView.findViewById(R.id.property_editor_date_color_layout);
        dateColorText = rootView.findViewById(R.id.property_editor_date_color_text);
        temperatureSwitch = rootView.findViewById(R.id.program_property_temperature_flag);
        temperatureLayout = rootView.findViewById(R.id.property_temperature_layout);
        temperatureFontText = rootView.findViewById(R.id.property_editor_temperature_font);
        temperatureFontLayout = rootView.findViewById(R.id.property_editor_temperature_font_layout);
        temperatureSizeText = rootView.findViewById(R.id.property_editor_temperature_size);
        temperatureSizeLayout = rootView.findViewById(R.id.property_editor_temperature_size_layout);
        temperatureBoldButton = rootView.findViewById(R.id.property_editor_temperature_bold);
        temperatureItalicButton = rootView.findViewById(R.id.property_editor_temperature_italic);
        temperatureUnderlineButton = rootView.findViewById(R.id.property_editor_temperature_underline);
        temperatureColorLayout = rootView.findViewById(R.id.property_editor_temperature_color_layout);
        temperatureColorText = rootView.findViewById(R.id.property_editor_temperature_color_text);
        windDirectionSwitch = rootView.findViewById(R.id.program_property_wind_direction_flag);
        windDirectionLayout = rootView.findViewById(R.id.property_wind_direction_layout);
        windDirectionFontText = rootView.findViewById(R.id.property_editor_wind_direction_font);
        windDirectionFontLayout = rootView.findViewById(R.id.property_editor_wind_direction_font_layout);
        windDirectionSizeText = rootView.findViewById(R.id.property_editor_wind_direction_size);
        windDirectionSizeLayout = rootView.findViewById(R.id.property_editor_wind_direction_size_layout);
        windDirectionBoldButton = rootView.findViewById(R.id.property_editor_wind_direction_bold);
        windDirectionItalicButton = rootView.findViewById(R.id.property_editor_wind_direction_italic);
        windDirectionUnderlineButton = rootView.findViewById(R.id.property_editor_wind_direction_underline);
        windDirectionColorLayout = rootView.findViewById(R.id.property_editor_wind_direction_color_layout);
        windDirectionColorText = rootView.findViewById(R.id.property_editor_wind_direction_color_text);
        airQualitySwitch = rootView.findViewById(R.id.program_property_air_quality_flag);
        airQualityLayout = rootView.findViewById(R.id.property_air_quality_layout);
        airQualityFontText = rootView.findViewById(R.id.property_editor_air_quality_font);
        airQualityFontLayout = rootView.findViewById(R.id.property_editor_air_quality_font_layout);
        airQualitySizeText = rootView.findViewById(R.id.property_editor_air_quality_size);
        airQualitySizeLayout = rootView.findViewById(R.id.property_editor_air_quality_size_layout);
        airQualityBoldButton = rootView.findViewById(R.id.property_editor_air_quality_bold);
        airQualityItalicButton = rootView.findViewById(R.id.property_editor_air_quality_italic);
        airQualityUnderlineButton = rootView.findViewById(R.id.property_editor_air_quality_underline);
        airQualityColorLayout = rootView.findViewById(R.id.property_editor_air_quality_color_layout);
        airQualityColorText = rootView.findViewById(R.id.property_editor_air_quality_color_text);
        informationSwitch = rootView.findViewById(R.id.program_property_information_flag);
        informationLayout = rootView.findViewById(R.id.property_information_layout);
        informationFontText = rootView.findViewById(R.id.property_editor_information_font);
        informationFontLayout = rootView.findViewById(R.id.property_editor_information_font_layout);
        informationSizeText = rootView.findViewById(R.id.property_editor_information_size);
        informationSizeLayout = rootView.findViewById(R.id.property_editor_information_size_layout);
        informationBoldButton = rootView.findViewById(R.id.property_editor_information_bold);
        informationItalicButton = rootView.findViewById(R.id.property_editor_information_italic);
        informationUnderlineButton = rootView.findViewById(R.id.property_editor_information_underline);
        informationColorLayout = rootView.findViewById(R.id.property_editor_information_color_layout);
        informationColorText = rootView.findViewById(R.id.property_editor_information_color_text);

        humiditySwitch = rootView.findViewById(R.id.property_humidity_flag);
        humidityLayout = rootView.findViewById(R.id.property_weather_humidity_display);
        fillingSwitch = rootView.findViewById(R.id.property_filling_flag);
        fillingLayout = rootView.findViewById(R.id.property_weather_filling_display);
        dressingAdviceSwitch = rootView.findViewById(R.id.property_dressing_advice_flag);
        dressingAdviceLayout = rootView.findViewById(R.id.property_weather_dressing_advice_display);
        ultravioletSwitch = rootView.findViewById(R.id.property_ultraviolet_rays_flag);
        ultravioletLayout = rootView.findViewById(R.id.property_weather_ultraviolet_rays_display);
        carWashingSwitch = rootView.findViewById(R.id.property_car_washing_advice_flag);
        carWashingLayout = rootView.findViewById(R.id.property_weather_car_washing_advice_display);
        travelAdviceSwitch = rootView.findViewById(R.id.property_travel_advice_flag);
        travelAdviceLayout = rootView.findViewById(R.id.property_weather_travel_advice_display);
        exerciseAdviceSwitch = rootView.findViewById(R.id.property_exercise_advice_flag);
        exerciseAdviceLayout = rootView.findViewById(R.id.property_weather_exercise_advice_display);
        otherInformationLayout = rootView.findViewById(R.id.property_weather_other_information_display);
        tspLayout = rootView.findViewById(R.id.property_weather_tsp_display);

        cityLayout = rootView.findViewById(R.id.property_city_layout);
        cityText = rootView.findViewById(R.id.property_city);
        loopSwitch = rootView.findViewById(R.id.property_weather_loop);

        commonTabLayout2 = rootView.findViewById(R.id.property_tab_weather_common);
        formatTabLayout = rootView.findViewById(R.id.property_tab_weather_format);
        animationTabLayout2 = rootView.findViewById(R.id.property_tab_weather_animation);
        commonContentLayout = rootView.findViewById(R.id.property_weather_common);
        formatContentLayout = rootView.findViewById(R.id.property_weather_format);
        animationContentLayout = rootView.findViewById(R.id.property_object_animation);

        // Outer style-dependent rows, whose visibility is set by updateLayoutVisibility.
        dateTimeLayout = rootView.findViewById(R.id.program_date_time_layout);
        windDirectionLayoutRelative = rootView.findViewById(R.id.program_wind_direction_layout);
        airQualityLayoutRelative = rootView.findViewById(R.id.program_air_quality_layout);

        styleText = rootView.findViewById(R.id.weather_style_text);
        pictureStyleLayout = rootView.findViewById(R.id.weather_picture_style_layout);
        pictureStyleImage = rootView.findViewById(R.id.weather_picture_style_image);
        severalDaysLayout = rootView.findViewById(R.id.weather_style_several_days_layout);
        severalDaysText = rootView.findViewById(R.id.weather_style_several_days);
        weatherLineColorLayout = rootView.findViewById(R.id.weather_line_color_layout);
        lineColorLayout = rootView.findViewById(R.id.property_line_color_layout);
        lineColorText = rootView.findViewById(R.id.property_line_color_text);
        // The air-other switch and row are found under the PM25 ids in the layout.
        airOtherSwitch = rootView.findViewById(R.id.property_PM25_flag);
        airOtherLayout = rootView.findViewById(R.id.program_property_weather_pm25_layout);
        airOtherText = rootView.findViewById(R.id.weather_air_other_text);
        alignStyleLayout = rootView.findViewById(R.id.weather_align_style_layout);
        alignText = rootView.findViewById(R.id.weather_align_text);
        rowSpaceLayout = rootView.findViewById(R.id.weather_row_space_layout);
        rowSpaceText = rootView.findViewById(R.id.weather_row_space_text);

        getWeatherInfoLayout = rootView.findViewById(R.id.property_get_weather_info);
    }

    /**
     * Returns the current color for the picker codes this fragment uses, and falls back to the
     * base class value for any other code. Codes: 29 line, 30 address, 31 weather, 32 date, 33
     * temperature, 34 wind direction, 35 air quality, 36 information. These are the codes onClick
     * passes to showColorPicker and onColorChanged handles.
     */
    @Override
    public int getColorForType(int style) {
        int color = super.getColorForType(style);
        switch (style) {
            case 29:
                color = (int) weatherItem.getWeather().getLineRGB();
                break;
            case 30:
                color = (int) weatherItem.getWeather().getAddressRGB();
                break;
            case 31:
                color = (int) weatherItem.getWeather().getWeatherRGB();
                break;
            case 32:
                color = (int) weatherItem.getWeather().getDateRGB();
                break;
            case 33:
                color = (int) weatherItem.getWeather().getTemperatureRGB();
                break;
            case 34:
                color = (int) weatherItem.getWeather().getWindDirectionRGB();
                break;
            case 35:
                color = (int) weatherItem.getWeather().getAirQualityRGB();
                break;
            case 36:
                color = (int) weatherItem.getWeather().getInformationRGB();
                break;
            default:
                break;
        }
        return color;
    }

    /**
     * After the base work, this override builds the fourteen font and size popups, two for each of
     * the seven text parts. onCreateView calls it once, right after initViews, and the popups must
     * exist before any font or size row is clicked.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();
        initAddressFontDialog();
        initAddressSizeDialog();
        initWeatherFontDialog();
        initWeatherSizeDialog();
        initDateFontDialog();
        initDateSizeDialog();
        initTemperatureFontDialog();
        initTemperatureSizeDialog();
        initWindDirectionFontDialog();
        initWindDirectionSizeDialog();
        initAirQualityFontDialog();
        initAirQualitySizeDialog();
        initInformationFontDialog();
        initInformationSizeDialog();
    }

    /**
     * After the base unbinding, clears the click listeners on the address style buttons, the
     * address font and size rows, and the get-weather row.
     */
    @Override
    protected void unbindListeners() {
        super.unbindListeners();
        addressBoldButton.setOnClickListener(null);
        addressItalicButton.setOnClickListener(null);
        addressUnderlineButton.setOnClickListener(null);
        addressFontLayout.setOnClickListener(null);
        addressSizeLayout.setOnClickListener(null);
        getWeatherInfoLayout.setOnClickListener(null);
    }

    /**
     * Routes a picked color by code. Code 29 goes to applyLineColor and returns, because that
     * method makes its own enable and width calls. Codes 30 to 36 store the color in the model,
     * repaint the matching swatch from the stored value, and then share the enable and width calls
     * at the end. Unknown codes return after only the base handling.
     */
    @Override
    public void onColorChanged(int type, int color) {
        super.onColorChanged(type, color);
        switch (type) {
            case 29:
                applyLineColor(color);
                return;
            case 30:
                weatherItem.getWeather().setAddressRGB(color);
                addressColorText.setBackgroundColor((int) weatherItem.getWeather().getAddressRGB());
                break;
            case 31:
                weatherItem.getWeather().setWeatherRGB(color);
                weatherColorText.setBackgroundColor((int) weatherItem.getWeather().getWeatherRGB());
                break;
            case 32:
                weatherItem.getWeather().setDateRGB(color);
                dateColorText.setBackgroundColor((int) weatherItem.getWeather().getDateRGB());
                break;
            case 33:
                weatherItem.getWeather().setTemperatureRGB(color);
                temperatureColorText.setBackgroundColor((int) weatherItem.getWeather().getTemperatureRGB());
                break;
            case 34:
                weatherItem.getWeather().setWindDirectionRGB(color);
                windDirectionColorText.setBackgroundColor((int) weatherItem.getWeather().getWindDirectionRGB());
                break;
            case 35:
                weatherItem.getWeather().setAirQualityRGB(color);
                airQualityColorText.setBackgroundColor((int) weatherItem.getWeather().getAirQualityRGB());
                break;
            case 36:
                weatherItem.getWeather().setInformationRGB(color);
                informationColorText.setBackgroundColor((int) weatherItem.getWeather().getInformationRGB());
                break;
            default:
                return;
        }
        weatherItem.setEnabled(true);
        weatherItem.setBaseWidth(1025);
    }

    /**
     * The line color has its own updatingFromModel check, which the other color codes in
     * onColorChanged do not have.
     */
    private void applyLineColor(int color) {
        if (updatingFromModel) {
            return;
        }
        weatherItem.getWeather().setLineRGB(color);
        lineColorText.setBackgroundColor((int) weatherItem.getWeather().getLineRGB());
        weatherItem.setEnabled(true);
        weatherItem.setBaseWidth(1025);
    }

    /**
     * Routes the three tab headers to onClick, skipping any header that was not found.
     */
    private void bindNameAndTabListeners() {
        if (commonTabLayout2 != null) {
            commonTabLayout2.setOnClickListener(this);
        }
        if (formatTabLayout != null) {
            formatTabLayout.setOnClickListener(this);
        }
        if (animationTabLayout2 != null) {
            animationTabLayout2.setOnClickListener(this);
        }
    }

    /**
     * Tab 0 is the common tab, 1 the format tab and 2 the animation tab. The chosen tab gets the
     * blue1 background, white text and a matching underline; other indexes change nothing.
     */
    private void highlightTab(int tabIndex) {
        int activeColor = ContextCompat.getColor(getActivity(), R.color.blue1);
        switch (tabIndex) {
            case 0: {
                TextView dateText = commonTabLayout2.findViewById(R.id.property_tab_tv_date);
                dateText.setTextColor(Color.WHITE);
                commonTabLayout2.setBackgroundColor(activeColor);
                commonTabLayout2.findViewById(R.id.property_underline_common).setBackgroundColor(activeColor);
                break;
            }
            case 1: {
                TextView formatText = formatTabLayout.findViewById(R.id.property_tab_tv_format);
                formatText.setTextColor(Color.WHITE);
                formatTabLayout.setBackgroundColor(activeColor);
                formatTabLayout.findViewById(R.id.property_underline_format).setBackgroundColor(activeColor);
                break;
            }
            case 2: {
                TextView actionText = animationTabLayout2.findViewById(R.id.property_tab_tv_animation);
                actionText.setTextColor(Color.WHITE);
                animationTabLayout2.setBackgroundColor(activeColor);
                animationTabLayout2.findViewById(R.id.property_underline_animation).setBackgroundColor(activeColor);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Wires every control after the base bindings. Switches get their own CheckedChangeListener
     * fields, while clickable rows, labels and buttons all route to this fragment's onClick, which
     * dispatches by view id. A view added here therefore needs a case there to do anything beyond
     * the base handling.
     */
    @Override
    protected void bindAllListeners() {
        super.bindAllListeners();

        bindNameAndTabListeners();
        commonTabLayout2.setOnClickListener(this);
        formatTabLayout.setOnClickListener(this);
        animationTabLayout2.setOnClickListener(this);

        // Each text part is bound the same way: its switch, font and size rows, three style
        // buttons and color row. The font and size rows open the popups built in releaseResources.
        addressSwitch.setOnCheckedChangeListener(addressSwitchListener);
        addressFontLayout.setOnClickListener(this);
        addressSizeLayout.setOnClickListener(this);
        addressBoldButton.setOnClickListener(this);
        addressItalicButton.setOnClickListener(this);
        addressUnderlineButton.setOnClickListener(this);
        addressColorLayout.setOnClickListener(this);

        weatherSwitch.setOnCheckedChangeListener(weatherSwitchListener);
        weatherFontLayout.setOnClickListener(this);
        weatherSizeLayout.setOnClickListener(this);
        weatherBoldButton.setOnClickListener(this);
        weatherItalicButton.setOnClickListener(this);
        weatherUnderlineButton.setOnClickListener(this);
        weatherColorLayout.setOnClickListener(this);

        dateSwitch.setOnCheckedChangeListener(dateSwitchListener);
        lunarSwitch.setOnCheckedChangeListener(lunarSwitchListener);
        dateFontLayout.setOnClickListener(this);
        dateSizeLayout.setOnClickListener(this);
        dateBoldButton.setOnClickListener(this);
        dateItalicButton.setOnClickListener(this);
        dateUnderlineButton.setOnClickListener(this);
        dateColorLayout.setOnClickListener(this);

        temperatureSwitch.setOnCheckedChangeListener(temperatureSwitchListener);
        temperatureFontLayout.setOnClickListener(this);
        temperatureSizeLayout.setOnClickListener(this);
        temperatureBoldButton.setOnClickListener(this);
        temperatureItalicButton.setOnClickListener(this);
        temperatureUnderlineButton.setOnClickListener(this);
        temperatureColorLayout.setOnClickListener(this);

        windDirectionSwitch.setOnCheckedChangeListener(windDirectionSwitchListener);
        windDirectionFontLayout.setOnClickListener(this);
        windDirectionSizeLayout.setOnClickListener(this);
        windDirectionBoldButton.setOnClickListener(this);
        windDirectionItalicButton.setOnClickListener(this);
        windDirectionUnderlineButton.setOnClickListener(this);
        windDirectionColorLayout.setOnClickListener(this);

        airQualitySwitch.setOnCheckedChangeListener(airQualitySwitchListener);
        airQualityFontLayout.setOnClickListener(this);
        airQualitySizeLayout.setOnClickListener(this);
        airQualityBoldButton.setOnClickListener(this);
        airQualityItalicButton.setOnClickListener(this);
        airQualityUnderlineButton.setOnClickListener(this);
        airQualityColorLayout.setOnClickListener(this);

        informationSwitch.setOnCheckedChangeListener(informationSwitchListener);
        humiditySwitch.setOnCheckedChangeListener(humiditySwitchListener);
        fillingSwitch.setOnCheckedChangeListener(fillingSwitchListener);
        dressingAdviceSwitch.setOnCheckedChangeListener(dressingAdviceSwitchListener);
        ultravioletSwitch.setOnCheckedChangeListener(ultravioletSwitchListener);
        carWashingSwitch.setOnCheckedChangeListener(carWashingSwitchListener);
        travelAdviceSwitch.setOnCheckedChangeListener(travelAdviceSwitchListener);
        exerciseAdviceSwitch.setOnCheckedChangeListener(exerciseAdviceSwitchListener);
        airOtherSwitch.setOnCheckedChangeListener(airOtherSwitchListener);

        airOtherLayout.setOnClickListener(this);
        airOtherText.setOnClickListener(this);
        otherInformationLayout.setOnClickListener(this);
        tspLayout.setOnClickListener(this);
        humidityLayout.setOnClickListener(this);
        fillingLayout.setOnClickListener(this);
        dressingAdviceLayout.setOnClickListener(this);
        ultravioletLayout.setOnClickListener(this);
        carWashingLayout.setOnClickListener(this);
        travelAdviceLayout.setOnClickListener(this);
        exerciseAdviceLayout.setOnClickListener(this);

        informationFontLayout.setOnClickListener(this);
        informationSizeLayout.setOnClickListener(this);
        informationBoldButton.setOnClickListener(this);
        informationItalicButton.setOnClickListener(this);
        informationUnderlineButton.setOnClickListener(this);
        informationColorLayout.setOnClickListener(this);

        styleText.setOnClickListener(this);
        pictureStyleLayout.setOnClickListener(this);

        severalDaysText.setOnClickListener(this);
        severalDaysLayout.setOnClickListener(this);
        weatherLineColorLayout.setOnClickListener(this);
        lineColorLayout.setOnClickListener(this);
        alignText.setOnClickListener(this);
        alignStyleLayout.setOnClickListener(this);
        rowSpaceText.setOnClickListener(this);
        rowSpaceLayout.setOnClickListener(this);

        loopSwitch.setOnCheckedChangeListener(loopSwitchListener);
        getWeatherInfoLayout.setOnClickListener(this);

        cityLayout.setOnClickListener(this);
    }

    /**
     * Pulls the selected element into the panel. It does nothing until onCreateView has set
     * isReady, and nothing if the selected element's object type is not 14, the type this method
     * then casts to WeatherDisplayItem. The base refresh runs first either way.
     */
    @Override
    public void refreshFromEditor() {
        super.refreshFromEditor();

        if (!isReady) {
            return;
        }

        // This check comes before weatherItem is reassigned, so a non-weather selection leaves the
        // previous weather item in place.
        if (programEditor.getSelected().getSelectedElement().getObject().getObjectType() != 14) {
            return;
        }

        // Everything until the end runs with updatingFromModel true, so guarded listeners ignore
        // these programmatic updates. The flag is cleared on the last line.
        updatingFromModel = true;

        weatherItem = (WeatherDisplayItem) programEditor.getSelected().getSelectedElement();

        // Style rows are set before the switches. Per-part editors below are refreshed only for
        // parts that are on, because each refresh method reads that part's font from the item.
        updateLayoutVisibility(weatherItem.getWeather().getStyle());
        refreshSwitches();

        // When the address equals the default address-name string, the city label keeps its
        // current text. getAddress is the receiver of equals, so it must not be null.
        if (!weatherItem.getWeather().getAddress().equals(getString(R.string.program_property_weather_address_name))) {
            cityText.setText(weatherItem.getWeather().getAddress());
        }

        if (weatherItem.getWeather().getAddressFlag()) {
            refreshAddressEditor();
        }

        if (weatherItem.getWeather().getWeatherFlag()) {
            refreshWeatherEditor();
        }

        if (weatherItem.getWeather().getDateFlag()) {
            refreshDateEditor();
        }

        if (weatherItem.getWeather().getTemperatureFlag()) {
            refreshTemperatureEditor();
        }
        if (weatherItem.getWeather().getWindDirectionFlag()) {
            refreshWindDirectionEditor();
        }
        if (weatherItem.getWeather().getAirQualityFlag()) {
            refreshAirQualityEditor();
        }
        // With information on, the sub-item flags are rewritten from the switches, which
        // refreshSwitches has just set from those same flags, so the values normally stay as they
        // were.
        if (weatherItem.getWeather().getInformationFlag()) {
            refreshInformationEditor();

            weatherItem.getWeather().setHumidityFlag(humiditySwitch.isChecked());
            weatherItem.getWeather().setHumidityFlag(humiditySwitch.isChecked());
            weatherItem.getWeather().setFillingFlag(fillingSwitch.isChecked());
            weatherItem.getWeather().setDressingAdviceFlag(dressingAdviceSwitch.isChecked());
            weatherItem.getWeather().setUltravioletRaysFlag(ultravioletSwitch.isChecked());
            weatherItem.getWeather().setCarWashingAdviceFlag(carWashingSwitch.isChecked());
            weatherItem.getWeather().setTravelAdviceFlag(travelAdviceSwitch.isChecked());
            weatherItem.getWeather().setExerciseAdviceFlag(exerciseAdviceSwitch.isChecked());
        } else {
            informationLayout.setVisibility(View.GONE);
        }

        // The style rows and days label are set here, after the switches, from the stored style
        // and day count.
        updateWeatherStyleView(weatherItem.getWeather().getStyle());
        severalDaysText.setText(weatherItem.getWeather().getDays() + getString(R.string.program_property_weather_days_unit));
        lineColorText.setBackgroundColor((int) weatherItem.getWeather().getLineRGB());

        // The preview path is rebuilt the same way createPictureOptions builds its option paths;
        // picture style 2 gives SWP_2_7.png.
        String weatherUrl = "SWP_" + weatherItem.getWeather().getPictureStyle() + "_7.png";
        ImageUtils2.displayImage(CloudConst.FILES_RES_WEATHER_URL + File.separator + weatherUrl, getContext(), pictureStyleImage);

        // The align label uses the stored index in the resource name; a stored index of 1 looks up
        // program_property_weather_align_item1.
        int alignId = getContext().getResources().getIdentifier("program_property_weather_align_item" + weatherItem.getWeather().getAlignStyle(), "string", getContext().getPackageName());
        alignText.setText(getString(alignId));
        rowSpaceText.setText("" + weatherItem.getWeather().getSpace());

        // The air-other label is refreshed only while its flag is on; otherwise it keeps its
        // previous text.
        if (weatherItem.getWeather().getAirOtherFlag()) {
            int airOtherId = getContext().getResources().getIdentifier("program_property_weather_air_other_item" + weatherItem.getWeather().getAirOtherType(), "string", getContext().getPackageName());
            airOtherText.setText(getString(airOtherId));
        }

        // Set while updatingFromModel is still true, so loopSwitchListener ignores it.
        loopSwitch.setChecked(weatherItem.getWeather().getLoopFlag());

        updatingFromModel = false;
    }

    /**
     * Dispatches clicks by view id after the base class. Cases that open dialogs, popups or the
     * color picker, or that switch tabs, return. The bold, italic and underline toggles for
     * address, weather, date, temperature, wind direction and information break out to the tail,
     * which calls setReady, setEnabled and setBaseWidth. Unknown ids return.
     */
    @Override
    public void onClick(View sender) {
        super.onClick(sender);

        switch (sender.getId()) {
            case R.id.weather_picture_style_layout:
                // The options list is kept between clicks, so the previous selection is cleared
                // before the current one is marked.
                if (pictureStyleOptions == null) {
                    pictureStyleOptions = createPictureOptions();
                }

                int selectedIndex = findSelectedIndex(pictureStyleOptions);
                pictureStyleOptions.get(selectedIndex).setSelected(false);
                // Picture style n sits at position n-1; style 3 marks the third option.
                selectedIndex = weatherItem.getWeather().getPictureStyle() - 1;
                pictureStyleOptions.get(selectedIndex).setSelected(true);

                // The dialog is created once and reused. The selected position is updated on every
                // open, and show is skipped when the dialog is already visible, so a second tap
                // does not show it twice.
                if (pictureStyleDialog == null) {
                    pictureStyleDialog = new ListSelectorDialog();
                    pictureStyleDialog.setTitleAndSubtitle(getString(R.string.program_property_weather_picture_style_title), "");
                    pictureStyleDialog.setItems(pictureStyleOptions);
                    pictureStyleDialog.setItemClickListener(pictureStyleSelectListener);
                }
                pictureStyleDialog.setSelectedPosition(selectedIndex);
                if (pictureStyleDialog.isVisible()) {
                    return;
                }
                pictureStyleDialog.show(getFragmentManager());
                return;
            case R.id.weather_style_text:
                if (styleOptions == null) {
                    styleOptions = createStyleOptions();
                }
                selectedIndex = findSelectedIndex(styleOptions);
                styleOptions.get(selectedIndex).setSelected(false);
                // Style n sits at position n-1 because createStyleOptions starts numbering at 1.
                selectedIndex = weatherItem.getWeather().getStyle() - 1;
                styleOptions.get(selectedIndex).setSelected(true);
                if (styleDialog == null) {
                    styleDialog = new ListSelectorDialog();
                    styleDialog.setTitleAndSubtitle(getString(R.string.program_property_weather_title), "");
                    styleDialog.setItems(styleOptions);
                    styleDialog.setItemClickListener(styleSelectListener);
                }
                styleDialog.setSelectedPosition(selectedIndex);
                if (styleDialog.isVisible()) {
                    return;
                }
                styleDialog.show(getFragmentManager());
                return;
            case R.id.weather_style_several_days:
                if (daysOptions == null) {
                    daysOptions = createDaysOptions();
                }
                selectedIndex = findSelectedIndex(daysOptions);
                daysOptions.get(selectedIndex).setSelected(false);
                // A day count of 7 maps to position 6, the option named 7.
                selectedIndex = weatherItem.getWeather().getDays() - 1;
                daysOptions.get(selectedIndex).setSelected(true);
                if (daysDialog == null) {
                    daysDialog = new ListSelectorDialog();
                    daysDialog.setTitleAndSubtitle(getString(R.string.program_property_weather_several_days_title), "");
                    daysDialog.setItems(daysOptions);
                    daysDialog.setItemClickListener(daysSelectListener);
                }
                daysDialog.setSelectedPosition(selectedIndex);
                if (daysDialog.isVisible()) {
                    return;
                }
                daysDialog.show(getFragmentManager());

                // This case, like the align and row space cases, calls setEnabled(true) and
                // setBaseWidth(1) once the dialog is shown, before any option is picked. The
                // picked value later goes through the dialog's listener, which uses 1025.
                weatherItem.setEnabled(true);
                weatherItem.setBaseWidth(1);
                return;
            case R.id.weather_align_text:
                if (alignOptions == null) {
                    alignOptions = createAlignOptions();
                }
                selectedIndex = findSelectedIndex(alignOptions);
                alignOptions.get(selectedIndex).setSelected(false);
                // Align and row space store zero-based values, so the stored value itself is the
                // position.
                selectedIndex = weatherItem.getWeather().getAlignStyle();
                alignOptions.get(selectedIndex).setSelected(true);
                if (alignDialog == null) {
                    alignDialog = new ListSelectorDialog();
                    alignDialog.setTitleAndSubtitle(getString(R.string.program_property_weather_align_title), "");
                    alignDialog.setItems(alignOptions);
                    alignDialog.setItemClickListener(alignSelectListener);
                }
                alignDialog.setSelectedPosition(selectedIndex);
                if (alignDialog.isVisible()) {
                    return;
                }
                alignDialog.show(getFragmentManager());
                weatherItem.setEnabled(true);
                weatherItem.setBaseWidth(1);
                return;
            case R.id.weather_row_space_text:
                if (rowSpaceOptions == null) {
                    rowSpaceOptions = createRowSpaceOptions();
                }
                selectedIndex = findSelectedIndex(rowSpaceOptions);
                rowSpaceOptions.get(selectedIndex).setSelected(false);
                selectedIndex = weatherItem.getWeather().getSpace();
                rowSpaceOptions.get(selectedIndex).setSelected(true);
                if (rowSpaceDialog == null) {
                    rowSpaceDialog = new ListSelectorDialog();
                    rowSpaceDialog.setTitleAndSubtitle(getString(R.string.program_property_weather_row_space_title), "");
                    rowSpaceDialog.setItems(rowSpaceOptions);
                    rowSpaceDialog.setItemClickListener(rowSpaceSelectListener);
                }
                rowSpaceDialog.setSelectedPosition(selectedIndex);
                if (rowSpaceDialog.isVisible()) {
                    return;
                }
                rowSpaceDialog.show(getFragmentManager());
                weatherItem.setEnabled(true);
                weatherItem.setBaseWidth(1);
                return;
            case R.id.weather_air_other_text:
                if (airOtherOptions == null) {
                    airOtherOptions = createAirOtherOptions();
                }
                selectedIndex = findSelectedIndex(airOtherOptions);
                airOtherOptions.get(selectedIndex).setSelected(false);
                // Air-other types are zero-based, 0 to 5, matching createAirOtherOptions.
                selectedIndex = weatherItem.getWeather().getAirOtherType();
                airOtherOptions.get(selectedIndex).setSelected(true);

                if (airOtherDialog == null) {
                    airOtherDialog = new ListSelectorDialog();
                    airOtherDialog.setTitleAndSubtitle(getString(R.string.program_property_weather_air_other_title), "");
                    airOtherDialog.setItems(airOtherOptions);
                    airOtherDialog.setItemClickListener(airOtherSelectListener);
                }
                airOtherDialog.setSelectedPosition(selectedIndex);
                if (airOtherDialog.isVisible()) {
                    return;
                }
                airOtherDialog.show(getFragmentManager());
                return;
            case R.id.property_city_layout:
                // A new picker is made on every click, with area level 1 and the shared
                // cityPickListener.
                AreaPickerDialog dialog = new AreaPickerDialog(getContext());
                dialog.setAreaLevel(1);
                dialog.setOnAreaSelectedListener(cityPickListener);
                return;
            case R.id.property_get_weather_info:
                // A blank city, meaning only whitespace after trim, puts focus on the city label
                // and shows one of two fixed messages, chosen by whether the locale's country is
                // CN. Otherwise runWhenIdle(1) is called; type 1 is the code onLoadDone handles by
                // requesting weather.
                if (cityText.getText().toString().trim().equals("")) {
                    cityText.setFocusable(true);
                    cityText.setFocusableInTouchMode(true);
                    cityText.requestFocus();
                    cityText.requestFocusFromTouch();
                    if (LanguageManager.getInstance().getLocale().getCountry().equals("CN")) {
                        ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(), "请输入城市名称。");
                    } else {
                        ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(), "請輸入都市名稱。");
                    }
                } else {
                    runWhenIdle(1);
                }
                return;
            case R.id.property_editor_address_font_layout:
                // Font and size popups are anchored to their label, and they exist only after
                // releaseResources has run.
                addressFontDialog.showAt(addressFontText);
                return;
            case R.id.property_editor_address_size_layout:
                addressSizeDialog.showAt(addressSizeText);
                return;
            case R.id.property_editor_address_bold:
                // Each style toggle flips the model value, tints the button red for on or white
                // for off, and then breaks to the shared tail.
                if (weatherItem.getWeather().getAddressFontBold()) {
                    weatherItem.getWeather().setAddressFontBold(false);
                    addressBoldButton.setColorFilter(Color.WHITE);
                } else {
                    weatherItem.getWeather().setAddressFontBold(true);
                    addressBoldButton.setColorFilter(Color.RED);
                }
                break;
            case R.id.property_editor_address_italic:
                if (weatherItem.getWeather().getAddressFontItalic()) {
                    weatherItem.getWeather().setAddressFontItalic(false);
                    addressItalicButton.setColorFilter(Color.WHITE);
                } else {
                    weatherItem.getWeather().setAddressFontItalic(true);
                    addressItalicButton.setColorFilter(Color.RED);
                }
                break;
            case R.id.property_editor_address_underline:
                if (weatherItem.getWeather().getAddressFontUnderline()) {
                    weatherItem.getWeather().setAddressFontUnderline(false);
                    addressUnderlineButton.setColorFilter(Color.WHITE);
                } else {
                    weatherItem.getWeather().setAddressFontUnderline(true);
                    addressUnderlineButton.setColorFilter(Color.RED);
                }
                break;
            case R.id.property_editor_address_color_layout:
                // Color picker codes: 30 address, 31 weather, 32 date, 33 temperature, 34 wind
                // direction, 29 line, 35 air quality, 36 information. The six boolean arguments
                // are the same for every part.
                showColorPicker(30, false, false, false, true, true, false);
                return;
            case R.id.property_editor_weather_font_layout:
                weatherFontDialog.showAt(weatherFontText);
                return;
            case R.id.property_editor_weather_size_layout:
                weatherSizeDialog.showAt(weatherSizeText);
                return;
            case R.id.property_editor_weather_bold:
                if (weatherItem.getWeather().getWeatherFontBold()) {
                    weatherItem.getWeather().setWeatherFontBold(false);
                    weatherBoldButton.setColorFilter(Color.WHITE);
                } else {
                    weatherItem.getWeather().setWeatherFontBold(true);
                    weatherBoldButton.setColorFilter(Color.RED);
                }
                break;
            case R.id.property_editor_weather_italic:
                if (weatherItem.getWeather().getWeatherFontItalic()) {
                    weatherItem.getWeather().setWeatherFontItalic(false);
                    weatherItalicButton.setColorFilter(Color.WHITE);
                } else {
                    weatherItem.getWeather().setWeatherFontItalic(true);
                    weatherItalicButton.setColorFilter(Color.RED);
                }
                break;
            case R.id.property_editor_weather_underline:
                if (weatherItem.getWeather().getWeatherFontUnderline()) {
                    weatherItem.getWeather().setWeatherFontUnderline(false);
                    weatherUnderlineButton.setColorFilter(Color.WHITE);
                } else {
                    weatherItem.getWeather().setWeatherFontUnderline(true);
                    weatherUnderlineButton.setColorFilter(Color.RED);
                }
                break;
            case R.id.property_editor_weather_color_layout:
                showColorPicker(31, false, false, false, true, true, false);
                return;
            case R.id.property_editor_date_font_layout:
                dateFontDialog.showAt(dateFontText);
                return;
            case R.id.property_editor_date_size_layout:
                dateSizeDialog.showAt(dateSizeText);
                return;
            case R.id.property_editor_date_bold:
                if (weatherItem.getWeather().getDateFontBold()) {
                    weatherItem.getWeather().setDateFontBold(false);
                    dateBoldButton.setColorFilter(Color.WHITE);
                } else {
                    weatherItem.getWeather().setDateFontBold(true);
                    dateBoldButton.setColorFilter(Color.RED);
                }
                break;
            case R.id.property_editor_date_italic:
                if (weatherItem.getWeather().getDateFontItalic()) {
                    weatherItem.getWeather().setDateFontItalic(false);
                    dateItalicButton.setColorFilter(Color.WHITE);
                } else {
                    weatherItem.getWeather().setDateFontItalic(true);
                    dateItalicButton.setColorFilter(Color.RED);
                }
                break;
            case R.id.property_editor_date_underline:
                if (weatherItem.getWeather().getDateFontUnderline()) {
                    weatherItem.getWeather().setDateFontUnderline(false);
                    dateUnderlineButton.setColorFilter(Color.WHITE);
                } else {
                    weatherItem.getWeather().setDateFontUnderline(true);
                    dateUnderlineButton.setColorFilter(Color.RED);
                }
                break;
            case R.id.property_editor_date_color_layout:
                showColorPicker(32, false, false, false, true, true, false);
                return;
            case R.id.property_editor_temperature_font_layout:
                temperatureFontDialog.showAt(temperatureFontText);
                return;
            case R.id.property_editor_temperature_size_layout:
                temperatureSizeDialog.showAt(temperatureSizeText);
                return;
            case R.id.property_editor_temperature_bold:
                if (weatherItem.getWeather().getTemperatureFontBold()) {
                    weatherItem.getWeather().setTemperatureFontBold(false);
                    temperatureBoldButton.setColorFilter(Color.WHITE);
                } else {
                    weatherItem.getWeather().setTemperatureFontBold(true);
                    temperatureBoldButton.setColorFilter(Color.RED);
                }
                break;
            case R.id.property_editor_temperature_italic:
                if (weatherItem.getWeather().getTemperatureFontItalic()) {
                    weatherItem.getWeather().setTemperatureFontItalic(false);
                    temperatureItalicButton.setColorFilter(Color.WHITE);
                } else {
                    weatherItem.getWeather().setTemperatureFontItalic(true);
                    temperatureItalicButton.setColorFilter(Color.RED);
                }
                break;
            case R.id.property_editor_temperature_underline:
                if (weatherItem.getWeather().getTemperatureFontUnderline()) {
                    weatherItem.getWeather().setTemperatureFontUnderline(false);
                    temperatureUnderlineButton.setColorFilter(Color.WHITE);
                } else {
                    weatherItem.getWeather().setTemperatureFontUnderline(true);
                    temperatureUnderlineButton.setColorFilter(Color.RED);
                }
                break;
            case R.id.property_editor_temperature_color_layout:
                showColorPicker(33, false, false, false, true, true, false);
                return;
            case R.id.property_editor_wind_direction_font_layout:
                windDirectionFontDialog.showAt(windDirectionFontText);
                return;
            case R.id.property_editor_wind_direction_size_layout:
                windDirectionSizeDialog.showAt(windDirectionSizeText);
                return;
            case R.id.property_editor_wind_direction_bold:
                if (weatherItem.getWeather().getWindDirectionFontBold()) {
                    weatherItem.getWeather().setWindDirectionFontBold(false);
                    windDirectionBoldButton.setColorFilter(Color.WHITE);
                } else {
                    weatherItem.getWeather().setWindDirectionFontBold(true);
                    windDirectionBoldButton.setColorFilter(Color.RED);
                }
                break;
            case R.id.property_editor_wind_direction_italic:
                if (weatherItem.getWeather().getWindDirectionFontItalic()) {
                    weatherItem.getWeather().setWindDirectionFontItalic(false);
                    windDirectionItalicButton.setColorFilter(Color.WHITE);
                } else {
                    weatherItem.getWeather().setWindDirectionFontItalic(true);
                    windDirectionItalicButton.setColorFilter(Color.RED);
                }
                break;
            case R.id.property_editor_wind_direction_underline:
                if (weatherItem.getWeather().getWindDirectionFontUnderline()) {
                    weatherItem.getWeather().setWindDirectionFontUnderline(false);
                    windDirectionUnderlineButton.setColorFilter(Color.WHITE);
                } else {
                    weatherItem.getWeather().setWindDirectionFontUnderline(true);
                    windDirectionUnderlineButton.setColorFilter(Color.RED);
                }
                break;
            case R.id.property_editor_wind_direction_color_layout:
                showColorPicker(34, false, false, false, true, true, false);
                return;
            case R.id.property_line_color_layout:
                showColorPicker(29, false, false, false, true, true, false);
                return;
            case R.id.property_editor_air_quality_font_layout:
                airQualityFontDialog.showAt(airQualityFontText);
                return;
            case R.id.property_editor_air_quality_size_layout:
                airQualitySizeDialog.showAt(airQualitySizeText);
                return;
            case R.id.property_editor_air_quality_bold:
                // The air quality toggles make their enable and width calls inside the case and
                // return, so they do not reach the tail's setReady call.
                if (weatherItem.getWeather().getAirQualityFontBold()) {
                    weatherItem.getWeather().setAirQualityFontBold(false);
                    airQualityBoldButton.setColorFilter(Color.WHITE);
                } else {
                    weatherItem.getWeather().setAirQualityFontBold(true);
                    airQualityBoldButton.setColorFilter(Color.RED);
                }
                weatherItem.setEnabled(true);
                weatherItem.setBaseWidth(1025);
                return;
            case R.id.property_editor_air_quality_italic:
                if (weatherItem.getWeather().getAirQualityFontItalic()) {
                    weatherItem.getWeather().setAirQualityFontItalic(false);
                    airQualityItalicButton.setColorFilter(Color.WHITE);
                } else {
                    weatherItem.getWeather().setAirQualityFontItalic(true);
                    airQualityItalicButton.setColorFilter(Color.RED);
                }
                weatherItem.setEnabled(true);
                weatherItem.setBaseWidth(1025);
                return;
            case R.id.property_editor_air_quality_underline:
                if (weatherItem.getWeather().getAirQualityFontUnderline()) {
                    weatherItem.getWeather().setAirQualityFontUnderline(false);
                    airQualityUnderlineButton.setColorFilter(Color.WHITE);
                } else {
                    weatherItem.getWeather().setAirQualityFontUnderline(true);
                    airQualityUnderlineButton.setColorFilter(Color.RED);
                }
                weatherItem.setEnabled(true);
                weatherItem.setBaseWidth(1025);
                return;
            case R.id.property_editor_air_quality_color_layout:
                showColorPicker(35, false, false, false, true, true, false);
                return;
            case R.id.property_editor_information_font_layout:
                informationFontDialog.showAt(informationFontText);
                return;
            case R.id.property_editor_information_size_layout:
                informationSizeDialog.showAt(informationSizeText);
                return;
            case R.id.property_editor_information_bold:
                if (weatherItem.getWeather().getInformationFontBold()) {
                    weatherItem.getWeather().setInformationFontBold(false);
                    informationBoldButton.setColorFilter(Color.WHITE);
                } else {
                    weatherItem.getWeather().setInformationFontBold(true);
                    informationBoldButton.setColorFilter(Color.RED);
                }
                break;
            case R.id.property_editor_information_italic:
                if (weatherItem.getWeather().getInformationFontItalic()) {
                    weatherItem.getWeather().setInformationFontItalic(false);
                    informationItalicButton.setColorFilter(Color.WHITE);
                } else {
                    weatherItem.getWeather().setInformationFontItalic(true);
                    informationItalicButton.setColorFilter(Color.RED);
                }
                break;
            case R.id.property_editor_information_underline:
                if (weatherItem.getWeather().getInformationFontUnderline()) {
                    weatherItem.getWeather().setInformationFontUnderline(false);
                    informationUnderlineButton.setColorFilter(Color.WHITE);
                } else {
                    weatherItem.getWeather().setInformationFontUnderline(true);
                    informationUnderlineButton.setColorFilter(Color.RED);
                }
                break;
            case R.id.property_editor_information_color_layout:
                showColorPicker(36, false, false, false, true, true, false);
                return;
            case R.id.property_tab_weather_common:
                // resetTabStyles must run before highlightTab, or the reset would undo the
                // highlight.
                resetTabStyles();
                highlightTab(0);
                commonContentLayout.setVisibility(View.VISIBLE);
                formatContentLayout.setVisibility(View.GONE);
                animationContentLayout.setVisibility(View.GONE);
                return;
            case R.id.property_tab_weather_format:
                resetTabStyles();
                highlightTab(1);
                commonContentLayout.setVisibility(View.GONE);
                formatContentLayout.setVisibility(View.VISIBLE);
                animationContentLayout.setVisibility(View.GONE);
                return;
            case R.id.property_tab_weather_animation:
                resetTabStyles();
                highlightTab(2);
                commonContentLayout.setVisibility(View.GONE);
                formatContentLayout.setVisibility(View.GONE);
                animationContentLayout.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }

        // Shared tail, reached only by the style toggles that break.
        weatherItem.setReady(true);
        weatherItem.setEnabled(true);
        weatherItem.setBaseWidth(1025);
    }

    /**
     * Inflates and wires the layout only the first time; later calls reuse rootView. Order on
     * first inflation: find views, build popups, bind listeners. isReady is set on every call, and
     * after that refreshFromEditor will proceed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.property_weather, container, false);
            initViews();
            releaseResources();
            bindAllListeners();
        } else {
            // A reused view is removed from its old parent first, because an Android view can have
            // only one parent and the container would otherwise fail to add it.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        isReady = true;
        return rootView;
    }

    /**
     * Refreshes the panel each time the fragment starts, so it shows the currently selected
     * element. onStart comes after onCreateView, so isReady is already true here.
     */
    @Override
    public void onStart() {
        super.onStart();

        refreshFromEditor();
    }

    /**
     * Same flow as onAddressFontSelected, for the weather part: label first, then the unchanged-ID
     * check, then the model ID, the item font, a typeface from ResourceCache, and setReady with
     * the enable and width calls. i indexes weatherFontList.
     */
    protected void onWeatherFontSelected(PopupItem popupItem, int i) {
        if (updatingFromModel) {
            return;
        }

        weatherFontText.setText(popupItem.text);
        FontModel font = weatherFontList.get(i);

        if (weatherItem.getWeather().getWeatherFontID().equals(font.getFontID())) {
            return;
        }

        weatherItem.getWeather().setWeatherFontID(font.getFontID());
        weatherItem.setWeatherFont(font);

        ResourceCache resourceCache = ResourceCache.getInstance();
        weatherItem.setWeatherTypeface(resourceCache.loadTypeface(getContext(), font));

        weatherItem.setReady(true);
        weatherItem.setEnabled(true);
        weatherItem.setBaseWidth(1025);
    }

    /**
     * Parses the chosen size, which is always one of 5 to 199. Choosing the current size only
     * rewrites the label.
     */
    protected void onWeatherSizeSelected(PopupItem popupItem, int i) {
        if (updatingFromModel) {
            return;
        }

        weatherSizeText.setText(popupItem.text);
        int newSize = Integer.parseInt(popupItem.text.toString());
        if (weatherItem.getWeather().getWeatherFontSize() == newSize) {
            return;
        }

        weatherItem.getWeather().setWeatherFontSize(newSize);

        weatherItem.setEnabled(true);
        weatherItem.setBaseWidth(1025);
    }

    /**
     * Stores into the model's wind-direction font ID, but sets the item's font and typeface
     * through setWindFont and setWindTypeface, the names refreshWindDirectionEditor reads back.
     */
    protected void onWindDirectionFontSelected(PopupItem popupItem, int i) {
        if (updatingFromModel) {
            return;
        }

        windDirectionFontText.setText(popupItem.text);
        FontModel font = windDirectionFontList.get(i);

        if (weatherItem.getWeather().getWindDirectionFontID().equals(font.getFontID())) {
            return;
        }

        weatherItem.getWeather().setWindDirectionFontID(font.getFontID());
        weatherItem.setWindFont(font);

        ResourceCache resourceCache = ResourceCache.getInstance();
        weatherItem.setWindTypeface(resourceCache.loadTypeface(getContext(), font));

        weatherItem.setReady(true);
        weatherItem.setEnabled(true);
        weatherItem.setBaseWidth(1025);
    }

    /**
     * Same size flow for wind direction; a size change does not call setReady.
     */
    protected void onWindDirectionSizeSelected(PopupItem popupItem, int i) {
        if (updatingFromModel) {
            return;
        }

        windDirectionSizeText.setText(popupItem.text);
        int newSize = Integer.parseInt(popupItem.text.toString());
        if (weatherItem.getWeather().getWindDirectionFontSize() == newSize) {
            return;
        }

        weatherItem.getWeather().setWindDirectionFontSize(newSize);

        weatherItem.setEnabled(true);
        weatherItem.setBaseWidth(1025);
    }

    /**
     * Same font flow for air quality; i indexes airQualityFontList.
     */
    protected void onAirQualityFontSelected(PopupItem popupItem, int i) {
        if (updatingFromModel) {
            return;
        }

        airQualityFontText.setText(popupItem.text);
        FontModel font = airQualityFontList.get(i);

        if (weatherItem.getWeather().getAirQualityFontID().equals(font.getFontID())) {
            return;
        }

        weatherItem.getWeather().setAirQualityFontID(font.getFontID());
        weatherItem.setAirQualityFont(font);

        ResourceCache resourceCache = ResourceCache.getInstance();
        weatherItem.setAirQualityTypeface(resourceCache.loadTypeface(getContext(), font));

        weatherItem.setReady(true);
        weatherItem.setEnabled(true);
        weatherItem.setBaseWidth(1025);
    }

    /**
     * Same size flow for air quality; choosing the current size returns after the label update.
     */
    protected void onAirQualitySizeSelected(PopupItem popupItem, int i) {
        if (updatingFromModel) {
            return;
        }

        airQualitySizeText.setText(popupItem.text);
        int newSize = Integer.parseInt(popupItem.text.toString());
        if (weatherItem.getWeather().getAirQualityFontSize() == newSize) {
            return;
        }

        weatherItem.getWeather().setAirQualityFontSize(newSize);

        weatherItem.setEnabled(true);
        weatherItem.setBaseWidth(1025);
    }

    /**
     * Same font flow for temperature; i indexes temperatureFontList.
     */
    protected void onTemperatureFontSelected(PopupItem popupItem, int i) {
        if (updatingFromModel) {
            return;
        }

        temperatureFontText.setText(popupItem.text);
        FontModel font = temperatureFontList.get(i);

        if (weatherItem.getWeather().getTemperatureFontID().equals(font.getFontID())) {
            return;
        }

        weatherItem.getWeather().setTemperatureFontID(font.getFontID());
        weatherItem.setTemperatureFont(font);

        ResourceCache resourceCache = ResourceCache.getInstance();
        weatherItem.setTemperatureTypeface(resourceCache.loadTypeface(getContext(), font));

        weatherItem.setReady(true);
        weatherItem.setEnabled(true);
        weatherItem.setBaseWidth(1025);
    }

    /**
     * Same size flow for temperature; for example, choosing 30 under style 2's defaults only
     * rewrites the label.
     */
    protected void onTemperatureSizeSelected(PopupItem popupItem, int i) {
        if (updatingFromModel) {
            return;
        }

        temperatureSizeText.setText(popupItem.text);
        int newSize = Integer.parseInt(popupItem.text.toString());
        if (weatherItem.getWeather().getTemperatureFontSize() == newSize) {
            return;
        }

        weatherItem.getWeather().setTemperatureFontSize(newSize);

        weatherItem.setEnabled(true);
        weatherItem.setBaseWidth(1025);
    }

    /**
     * Same font flow for the date part; i indexes dateFontList.
     */
    protected void onDateFontSelected(PopupItem popupItem, int i) {
        if (updatingFromModel) {
            return;
        }

        dateFontText.setText(popupItem.text);
        FontModel font = dateFontList.get(i);

        if (weatherItem.getWeather().getDateFontID().equals(font.getFontID())) {
            return;
        }

        weatherItem.getWeather().setDateFontID(font.getFontID());
        weatherItem.setDateFont(font);

        ResourceCache resourceCache = ResourceCache.getInstance();
        weatherItem.setDateTypeface(resourceCache.loadTypeface(getContext(), font));

        weatherItem.setReady(true);
        weatherItem.setEnabled(true);
        weatherItem.setBaseWidth(1025);
    }

    /**
     * Same size flow for the date part.
     */
    protected void onDateSizeSelected(PopupItem popupItem, int i) {
        if (updatingFromModel) {
            return;
        }

        dateSizeText.setText(popupItem.text);
        int newSize = Integer.parseInt(popupItem.text.toString());
        if (weatherItem.getWeather().getDateFontSize() == newSize) {
            return;
        }

        weatherItem.getWeather().setDateFontSize(newSize);

        weatherItem.setEnabled(true);
        weatherItem.setBaseWidth(1025);
    }

    /**
     * Same font flow for information. The model stores the ID as InformationFontID, while the item
     * takes setInfoFont and setInfoTypeface.
     */
    protected void onInformationFontSelected(PopupItem popupItem, int i) {
        if (updatingFromModel) {
            return;
        }

        informationFontText.setText(popupItem.text);
        FontModel font = informationFontList.get(i);

        if (weatherItem.getWeather().getInformationFontID().equals(font.getFontID())) {
            return;
        }

        weatherItem.getWeather().setInformationFontID(font.getFontID());
        weatherItem.setInfoFont(font);

        ResourceCache resourceCache = ResourceCache.getInstance();
        weatherItem.setInfoTypeface(resourceCache.loadTypeface(getContext(), font));

        weatherItem.setReady(true);
        weatherItem.setEnabled(true);
        weatherItem.setBaseWidth(1025);
    }

    /**
     * Same size flow for information.
     */
    protected void onInformationSizeSelected(PopupItem popupItem, int i) {
        if (updatingFromModel) {
            return;
        }

        informationSizeText.setText(popupItem.text);
        int newSize = Integer.parseInt(popupItem.text.toString());
        if (weatherItem.getWeather().getInformationFontSize() == newSize) {
            return;
        }

        weatherItem.getWeather().setInformationFontSize(newSize);

        weatherItem.setEnabled(true);
        weatherItem.setBaseWidth(1025);
    }

    /**
     * Handles the type 1 load started from the get-weather click; other types get only the base
     * handling.
     */
    @Override
    protected void onLoadDone(int type) {
        super.onLoadDone(type);

        switch (type) {
            case 1:
                String addr = weatherItem.getWeather().getAddress();
                // The query string is the address alone, or sub-address;address when a sub-address
                // is set. Example: after the picker returned city C and area A, the address is A
                // and the sub-address is C, so getWeather receives C;A.
                if (!StringUtils.isNullOrEmpty(weatherItem.getWeather().getSubAddress())) {
                    addr = weatherItem.getWeather().getSubAddress() + ";" + weatherItem.getWeather().getAddress();
                }

                getWeather(addr, weatherItem.getWeather());
                break;
        }
    }

}
