/*
 * Holds a vocabulary model downloaded and parsed from a URL and answers translation and word
 * lookups from it. loadFromUrl runs an HTTP GET whose callback either stores the parsed model and
 * completes dataLoaded, or fires dataError. A DownloadException reports a transport failure, and a
 * ParsingException a rejected response or a parse failure. Before a model is stored, or after
 * dispose, lookups return fallbacks instead of data.
 */
package com.renrovo.divaandroidlib.services.providers;

import com.renrovo.divaandroidlib.events.Disposable;
import com.renrovo.divaandroidlib.events.Event;
import com.renrovo.divaandroidlib.events.Event0;
import com.renrovo.divaandroidlib.exceptions.DivaException;
import com.renrovo.divaandroidlib.exceptions.DownloadException;
import com.renrovo.divaandroidlib.exceptions.ParsingException;
import com.renrovo.divaandroidlib.models.VocabularyModel;
import com.renrovo.divaandroidlib.parsers.VocabularyParser;
import com.renrovo.divaandroidlib.services.VocabularyService;
import com.renrovo.divaandroidlib.web.Http;

import java.util.List;

public class VocabularyProvider implements VocabularyService {

    private VocabularyModel vocabularyData;

    private Event0 dataLoadedEvent = new Event0();
    @Override
    public Event0 dataLoaded() {
        return dataLoadedEvent;
    }

    private Event<DivaException> dataErrorEvent = new Event<DivaException>();
    @Override
    public Event<DivaException> dataError() {
        return dataErrorEvent;
    }

    @Override
    public String getTranslation(String key) {
        // The field is read once into a local so the null check and the lookup use the same model
        // if the field changes between them. With no model the key comes back in braces: "title"
        // gives "{title}".
        VocabularyModel vocabularyData = this.vocabularyData;
        if (vocabularyData == null) {
            return "{" + key + "}";
        }

        return vocabularyData.getTranslation(key);
    }

    @Override
    public VocabularyModel.Word getWord(String key) {
        VocabularyModel vocabularyData = this.vocabularyData;
        // Null before a model is loaded or after dispose.
        if (vocabularyData == null) {
            return null;
        }

        return vocabularyData.getWord(key);
    }

    @Override
    public VocabularyModel getVocabularyData() {
        return vocabularyData;
    }

    @Override
    public void loadFromUrl(String url) {
        Http.get(url, (ex, response, body) -> {
            if (ex != null) { dataErrorEvent.trigger(new DownloadException(ex)); return; }
            if (!Http.responseValidate(response)) { dataErrorEvent.trigger(new ParsingException(response.message())); return; }

            try {
                // The model is assigned before dataLoaded completes so listeners see the new data;
                // if parsing throws, the previous model stays.
                vocabularyData = new VocabularyParser(body).parse();
                dataLoadedEvent.complete();
            }
            catch (Exception exception) {
                dataErrorEvent.trigger(new ParsingException(exception));
            }
        });
    }

    @Override
    public void dispose() {
        dataLoadedEvent.dispose();
        dataErrorEvent.dispose();
        // Dropping the model makes later getTranslation calls return the "{key}" fallback again.
        vocabularyData = null;
    }

    @Override
    public List<Disposable> getDisposables() {
        return null;
    }

    @Override
    public void setDisposables(List<? extends Disposable> disposables) {

    }
}
