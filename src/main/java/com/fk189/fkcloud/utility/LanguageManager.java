package com.fk189.fkcloud.utility;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The app's language. getLanguage is what every request sends in its "lang" header, and
 * wrapContext gives activities resources in the same language, so that the server's messages and
 * the screens agree. The language is the one the device uses when the app starts.
 */
public class LanguageManager {
    private static LanguageManager instance = null;

    private final Locale locale;

    private LanguageManager(Locale locale) {
        this.locale = locale;
    }

    public static synchronized LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager(Locale.getDefault());
        }
        return instance;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * The language tag, "zh-CN", "zh-TW", "en-US" and so on; the language alone ("en") when the
     * locale names no country.
     */
    public String getLanguage() {
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (StringUtils.isNullOrEmpty(country)) {
            return language;
        }
        return language + "-" + country;
    }

    // 特殊颜色(渐变、七彩)在阿拉伯语下不支持
    public boolean supportsSpecialColors() {
        return !"ar".equals(locale.getLanguage());
    }

    public boolean isEnabled() {
        return locale != null;
    }

    /**
     * A context whose resources use this language.
     */
    public Context wrapContext(Context base) {
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }
}
