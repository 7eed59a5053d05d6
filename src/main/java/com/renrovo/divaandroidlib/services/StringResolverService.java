/*
 * Interface only: parameters are added one at a time, removed, cleared with reset, copied in and
 * out as a map, or loaded from video data. resolve takes the text alone, or together with extra
 * tags given as a map or as one key and value.
 */
package com.renrovo.divaandroidlib.services;

import com.renrovo.divaandroidlib.models.VideoDataModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves {tag} placeholders in text from named parameters (see StringResolverProvider).
 */
public interface StringResolverService extends DivaService {
    void addCSParam(String key, String value);

    void addParam(String key, String value);

    void removeParam(String key);

    void reset();

    void fromMap(HashMap<String, Object> values);

    HashMap<String, Object> toMap();

    boolean isKeyPresent(String text);

    void loadParamsFromVideoData(VideoDataModel videoData);

    String resolve(String text);

    String resolve(String text, Map<String, String> tags);

    String resolve(String text, String key, String value);
}
