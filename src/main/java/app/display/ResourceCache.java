/*
 * Process-wide store for font metadata, loaded typefaces, bit models and UI selector lists.
 * Typefaces sit in a static map keyed by font ID: loadFonts fills it with two fixed font files and
 * null placeholders, loadTypeface reads it and loads from the app's files directory on a miss, and
 * updateFont nulls an entry so the next lookup reloads it. Font and bit model lists are static,
 * while names, labels and selectors are per-instance fields reached through getInstance.
 */
package app.display;

import android.content.Context;
import android.graphics.Typeface;

import com.fk189.fkcloud.model.BitModel;
import com.fk189.fkcloud.model.FontModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.utility.AppFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceCache {

    private static ResourceCache instance;

    private static List<FontModel> fontModels;
    private static List<BitModel> bitModels = null;

    /**
     * A null value marks a font that loadTypeface must load from its file on next use.
     */
    private static final Map<String, Typeface> typefaceCache = new HashMap<>();

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public synchronized static ResourceCache getInstance() {
        if(instance == null) {
            instance = new ResourceCache();
        }

        return instance;
    }

    /**
     * Returns the cached typeface, else loads the font's file from the app's files directory and
     * caches it; with no usable path or file it returns the ST200001 font uncached, so a font
     * whose file is missing is retried on every call.
     */
    public static Typeface loadTypeface(Context context, FontModel font) {
        Typeface typeface = null;

        // A null font throws here and is swallowed, leaving typeface null so the fallback below
        // runs.
        try {
            typeface = typefaceCache.get(font.getFontID());
        }catch (Exception ignored){}

        try {
            if(typeface == null) {
                if((context != null) && (font != null) && (font.getFontPath() != null) && (!font.getFontPath().isEmpty())) {
                    File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + font.getFontPath());
                    if(file.exists()) {
                        typeface = Typeface.createFromFile(context.getFilesDir().getAbsolutePath() + File.separator + font.getFontPath());
                        typefaceCache.put(font.getFontID(), typeface);
                    }
                }
            }

            if(typeface == null) {
                typeface = Typeface.createFromFile(context.getFilesDir().getAbsolutePath() + File.separator + "fonts/j/ST200001.ttf");
            }

        }catch (Exception ignored){
            // Any loading failure retries with the fallback font; a failure here reaches the
            // caller.
            typeface = Typeface.createFromFile(context.getFilesDir().getAbsolutePath() + File.separator + "fonts/j/ST200001.ttf");
        }

        return typeface;
    }

    public List<BitModel> getBitModels() {
        return bitModels;
    }

    public List<String> getNames() {
        return names;
    }

    private List<String> names = null;

    /**
     * Requires loadFonts to have run first, since iterating a null list throws.
     */
    public List<FontModel> getDownloadedFonts() {
        List<FontModel> list = new ArrayList<>();

        for (FontModel font : fontModels) {
            if(font.getDownLoad()) {
                list.add(font);
            }
        }

        return list;
    }

    public List<FontModel> getFontModels() {
        return fontModels;
    }

    /**
     * Linear search by ID; a fresh empty FontModel comes back when the list is unset or nothing
     * matches.
     */
    public FontModel findFont(String fontID) {

        if(fontModels == null) {
            return new FontModel();
        }

        for (FontModel item : fontModels) {
            if(item.getFontID().equals(fontID)) {
                return item;
            }
        }

        return new FontModel();
    }

    private List<String> labels = null;
    
    private ArrayList<SelectorItemModel> colorSelectors = null;
    private ArrayList<SelectorItemModel> styleSelectors = null;
    private ArrayList<SelectorItemModel> sizeSelectors = null;
    private ArrayList<SelectorItemModel> alignSelectors = null;
    private ArrayList<SelectorItemModel> effectSelectors = null;

    public ArrayList<SelectorItemModel> getStyleSelectors() {
        return styleSelectors;
    }

    public ArrayList<SelectorItemModel> getColorSelectors() {
        return colorSelectors;
    }

    public ArrayList<SelectorItemModel> getSizeSelectors() {
        return sizeSelectors;
    }

    public ArrayList<SelectorItemModel> getAlignSelectors() {
        return alignSelectors;
    }

    public ArrayList<SelectorItemModel> getEffectSelectors() {
        return effectSelectors;
    }

    public List<String> getLabels() {
        return labels;
    }

    /**
     * Copies the downloaded flag onto each font with the same ID and nulls its cache entry, so the
     * next loadTypeface call reloads it from file; IDs missing from the cache stay missing.
     */
    public void updateFont(FontModel item) {
        for (FontModel font : fontModels) {
            if(font.getFontID().equals(item.getFontID())){
                font.setDownLoad(item.getDownLoad());

                if(typefaceCache != null) {
                    if(!typefaceCache.isEmpty()) {
                        if(typefaceCache.get(font.getFontID()) != null) {
                            typefaceCache.put(font.getFontID(), null);
                        }
                    }
                }
            }
        }
    }

    public void setBitModels(List<BitModel> bits) {
        bitModels = bits;
    }

    public void setNames(List<String> list) {
        names = list;
    }

    /**
     * Marks each font downloaded when its file exists, seeds the cache with fixed font files for
     * two IDs and null for every other ID, then publishes the list.
     */
    public void loadFonts(List<FontModel> fonts, Context context) {
        for (FontModel font : fonts) {
            font.setDownLoad(AppFileUtils.pathExists(context.getFilesDir().getAbsolutePath() + File.separator + font.getFontPath()));

            Typeface typeface;

            switch (font.getFontID()) {
                case "200001":
                    typeface = Typeface.createFromFile(context.getFilesDir().getAbsolutePath() + File.separator + "fonts/j/ST200001.ttf");
                    putTypeface(font.getFontID(), typeface);
                    break;
                case "200020":
                    typeface = Typeface.createFromFile(context.getFilesDir().getAbsolutePath() + File.separator + "fonts/j/ST200020.ttf");
                    putTypeface(font.getFontID(), typeface);
                    break;
                default:
                    putTypeface(font.getFontID(), null);
                break;
            }
        }

        fontModels = fonts;
    }

    public void setStyleSelectors(ArrayList<SelectorItemModel> styleSelectors) {
        this.styleSelectors = styleSelectors;
    }

    public void setColorSelectors(ArrayList<SelectorItemModel> colorSelectors) {
        this.colorSelectors = colorSelectors;
    }

    public void setSizeSelectors(ArrayList<SelectorItemModel> sizeSelectors) {
        this.sizeSelectors = sizeSelectors;
    }

    public void setAlignSelectors(ArrayList<SelectorItemModel> alignSelectors) {
        this.alignSelectors = alignSelectors;
    }

    public void setEffectSelectors(ArrayList<SelectorItemModel> effectSelectors) {
        this.effectSelectors = effectSelectors;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public void putTypeface(String fontID, Typeface typeface) {
         typefaceCache.put(fontID, typeface);
    }
}
