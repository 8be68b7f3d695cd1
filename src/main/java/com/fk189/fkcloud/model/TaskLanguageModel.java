/*
 * Carries one language code for a scheduled task. It defaults to 1, not 0.
 */
package com.fk189.fkcloud.model;

public class TaskLanguageModel extends TaskScheduleModel {
    private static final long serialVersionUID = 2516653436231095333L;

    private int language = 1;

    public int getLanguage() {
        return language;
    }

    /**
     * Any int is stored; this class gives the codes no meaning.
     */
    public void setLanguage(int language) {
        this.language = language;
    }
}
