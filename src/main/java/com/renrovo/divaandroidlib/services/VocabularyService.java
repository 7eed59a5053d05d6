/*
 * Interface only: loadFromUrl takes the URL, and dataLoaded and dataError expose events, the error
 * event carrying a DivaException. getTranslation and getWord look up by key, and getVocabularyData
 * returns the whole model.
 */
package com.renrovo.divaandroidlib.services;

import com.renrovo.divaandroidlib.events.Event;
import com.renrovo.divaandroidlib.events.Event0;
import com.renrovo.divaandroidlib.exceptions.DivaException;
import com.renrovo.divaandroidlib.models.VocabularyModel;

/**
 * The player's translations, loaded from the settings' vocabulary URL (see VocabularyProvider).
 */
public interface VocabularyService extends DivaService {
    Event0 dataLoaded();

    Event<DivaException> dataError();

    String getTranslation(String key);

    VocabularyModel.Word getWord(String key);

    VocabularyModel getVocabularyData();

    void loadFromUrl(String url);
}
