/*
 * Wraps a single SettingsParameterModel as the vocabulary source; it is set through the
 * constructor or the setter and stays null after the no-argument constructor.
 */
package com.renrovo.divaandroidlib.models.settings;

public class SettingsTranslationModel {
    //region Fields

    private SettingsParameterModel vocabularySource;

    //endregion

    public SettingsParameterModel getVocabularySource() {
        return vocabularySource;
    }

    public void setVocabularySource(SettingsParameterModel vocabularySource) {
        this.vocabularySource = vocabularySource;
    }

    public SettingsTranslationModel() {
    }

    public SettingsTranslationModel(SettingsParameterModel vocabularySource) {
        this.vocabularySource = vocabularySource;
    }
}
