/*
 * Expands {tag} placeholders in text using a case-insensitive dictionary of named values. Values
 * are fixed strings set by addParam, addCSParam, fromMap and loadParamsFromVideoData, or lambdas
 * evaluated on each resolution, and reset seeds version, platform, device, session and time
 * entries. Resolution finds each brace pair with getKeys and splits the tag into an optional
 * encoding prefix, a name and a comma default. It then replaces that occurrence with the
 * URL-encoded value or with the default. Counter tags are checked first and create stateful
 * counters stored in the same dictionary, so they keep counting across calls.
 */
package com.renrovo.divaandroidlib.services.providers;

import android.content.Context;
import android.content.res.Configuration;

import com.renrovo.divaandroidlib.Commons.Strings;
import com.renrovo.divaandroidlib.events.Disposable;
import com.renrovo.divaandroidlib.models.VideoDataModel;
import com.renrovo.divaandroidlib.services.StringResolverService;
import com.renrovo.divaandroidlib.utils.Misc;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringResolverProvider implements StringResolverService {

    /**
     * Supplies a value computed when its tag is resolved rather than when it is stored; addLambda
     * registers these, and reset uses them for time, random and orientation entries.
     */
    public interface Resolvable {
        String resolve();
    }

    private class SimpleValue implements Resolvable
    {
        String value;
        public SimpleValue(String value) {
            this.value = value;
        }

        @Override
        public String resolve() {
            return value;
        }
    }

    /**
     * Backs counter(...) tags: each resolve returns the current value and then advances it by one
     * until it equals maxValue, so counter(a;0;2) yields 0, 1, 2, 2, and so on.
     */
    private class Counter implements Resolvable
    {
        int value;
        int maxValue;

        public Counter(int value, int maxValue) {
            this.value = value;
            this.maxValue = maxValue;
        }

        /**
         * Post-increment returns the old value, so the start value is emitted first; once value
         * equals maxValue it is returned unchanged on every later call.
         */
        private int  getAndIncr() {
            if (value == maxValue) {
                return value;
            }
            return value++;
        }

        @Override
        public String resolve() {
            return String.valueOf(getAndIncr());
        }
    }

    /**
     * Keys compare case-insensitively (see the constructor), so "V.Title" and "v.title" name one
     * entry; holds stored params, lambdas and any counters created during resolution.
     */
    private Map<String, Resolvable> dataResolver;

    /**
     * Replacement used when a tag has no comma default and its name is missing, maps to null, or
     * fails to resolve.
     */
    private final String defaultValue = "undefined";
    Context context = null;

    public StringResolverProvider(Context context) {
        super();
        this.context = context;

        // Created before reset, which fills this map and reads context for the device entries.
        dataResolver = new TreeMap<String, Resolvable>(String.CASE_INSENSITIVE_ORDER);

        reset();
    }

    /**
     * Returns the Counter for a tag containing counter(name;start;max), or null for any other tag.
     * The counter is cached in dataResolver under the whole tag text, so later resolutions reuse
     * it and keep counting: the first {counter(x;1;3)} gives 1, the next 2, then 3 from then on. A
     * tag with other text, such as a different start, gets its own counter.
     */
    private Resolvable getCounter(String key) {
        final String COUNTER_REGEX = "counter\\(([0-9]+);([0-9]|[1-9][0-9]*);([0-9]|[1-9][0-9]*)\\)";

        Pattern pattern = Pattern.compile(COUNTER_REGEX, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(key);

        // find() searches anywhere in the tag, so text around the counter(...) part still selects
        // the counter.
        if (!matcher.find()) {
            return null;
        }

        Resolvable r = dataResolver.get(key);

        if (r == null) {
            r = new Counter(Integer.valueOf(matcher.group(2)), Integer.valueOf(matcher.group(3)));
            dataResolver.put(key, r);
        }

        return  r;
    }

    /**
     * Collects each {...} occurrence with its braces, in order and with duplicates. The reluctant
     * match stops at the first closing brace, so "{a}{b}" gives "{a}" and "{b}". Null or blank
     * text gives an empty list.
     */
    private List<String> getKeys(String text) {
        List<String> result = new ArrayList<String>();

        if ( !Strings.isNullOrWhiteSpace(text)) {
            final String KEY_REGEX = "\\{(.*?)\\}";

            Matcher matcher = Pattern.compile(KEY_REGEX, Pattern.CASE_INSENSITIVE).matcher(text);

            while(matcher.find()) {
                result.add(matcher.group());
            }
        }

        return result;
    }

    /**
     * Returns the text after the first comma, or "undefined" when there is no comma. For example
     * "v.title,none" gives "none". "v.title," gives "" because split drops trailing empty strings
     * and leaves one part.
     */
    private String getTagDefaultValue(String tag) {
        String defaultValue = this.defaultValue;

        // check if tag contains default value
        // that must be separated by a comma
        // {POST.DIV,DefaultValue}
        if (tag.contains(",")) {
            String[] parts = tag.split(",");
            if (parts.length > 1) {
                return parts[1];
            } else {
                return "";
            }
        }

        return defaultValue;
    }

    /**
     * Returns the text before the first colon, or null without one; "n:v.title" gives "n", which
     * resolveString reads as "do not encode".
     */
    private String getTagEncoding(String tag) {
        String result = null;

        if (tag.contains(":")) {
            String[] parts = tag.split(":");
            result = parts[0];
        }

        return result;
    }

    /**
     * Strips a leading "prefix:" only when that colon comes before any comma, so a colon inside
     * the default stays out of the name, then drops the comma default. Both "n:v.title,none" and
     * "v.title,a:b" give "v.title".
     */
    private String getTagName(String tag) {
        String result = tag;

        if (tag.contains(":") && (!tag.contains(",") || tag.indexOf(':') < tag.indexOf(','))) {
            String[] parts = tag.split(":");
            result = parts[1];
        }

        // check if tag contains default value
        // that must be separated by a comma
        // {POST.DIV,DefaultValue}
        if (result.contains(",")) {
            String[] parts = result.split(",");
            result = parts[0];
        }

        return result;
    }

    /**
     * A null value removes the key instead of storing it, so a field absent in the new video data
     * does not keep the previous video's value.
     */
    private void loadVideoDataSingleParam(String key, String value) {
        if ( Strings.isNullOrEmpty(key) ) {
            return;
        }

        if (value == null) {
            removeParam(key);
        }
        else {
            addParam(key, value);
        }
    }

    /**
     * The tag is matched literally and the value is inserted literally. Only the first
     * match is replaced, pairing with one entry per occurrence from getKeys.
     */
    private String replaceInsensitive(String text, String toReplace, String replaceWith){
        Pattern pattern = Pattern.compile(Pattern.quote(toReplace), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        return matcher.replaceFirst(Matcher.quoteReplacement(replaceWith));
    }

    /**
     * Replaces each placeholder from getKeys in turn; keys come from the original text while edits
     * go into result. Counter values are inserted without encoding. Other tags look up the parsed
     * name, and a missing name or null entry gives the default. Otherwise the value is URL-encoded
     * as UTF-8 unless the prefix is "n" in any case. Any exception while resolving, encoding or
     * replacing also falls back to the default, which covers a stored null value.
     */
    private String resolveString(String text, Map<String, Resolvable> dictionary) {
        if ( Strings.isNullOrWhiteSpace(text) )
        {
            return text;
        }

        String result = text;
        List<String> keys;

        keys = getKeys(text);

        if ( keys.size() == 0 ) {
            return text;
        }

        for (String key : keys) {
            // Strips the braces: "{n:v.title,x}" becomes "n:v.title,x".
            String tag =  key.substring(1, key.length() - 1);
            // Counters are looked up and created in dataResolver even when the dictionary passed
            // in is a per-call copy.
            Resolvable r = getCounter(tag);

            if (r != null) {
                result = replaceInsensitive(result, key, r.resolve());
                continue;
            }

            String tagName = getTagName(tag);
            String tagEncoding = getTagEncoding(tag);
            String tagDefaultValue = getTagDefaultValue(tag);


            if ( !dictionary.containsKey(tagName) ) {
                result = replaceInsensitive(result, key, tagDefaultValue);
            }
            else {
                r = dictionary.get(tagName);

                if (r == null) {
                    result = replaceInsensitive(result, key, tagDefaultValue);
                } else {
                    // Encoding is on by default; only an "n" prefix turns it off, and any other
                    // prefix is ignored.
                    boolean isEncoded = true;

                    if (!Strings.isNullOrEmpty(tagEncoding)) {
                        if (tagEncoding.toLowerCase().equals("n")) {
                            isEncoded = false;
                        }
                    }

                    try {
                        String currentValue = r.resolve();
                        if (isEncoded) {
                            currentValue = java.net.URLEncoder.encode(currentValue, "UTF-8");
                            // URLEncoder turns spaces into "+"; swapping them makes "a b" come out
                            // as "a%20b".
                            currentValue = currentValue.replaceAll("\\+", "%20");
                        }
                        result = replaceInsensitive(result, key, currentValue);
                    } catch (Exception e) {
                        result = replaceInsensitive(result, key, tagDefaultValue);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void addCSParam(String key, String value) {
        if ( !Strings.isNullOrEmpty(key) )
        {
            // Stored under "Settings." + key, so a tag reads it as {Settings.key}.
            dataResolver.put("Settings." + key, new SimpleValue(value));
        }
    }

    /**
     * Stores a Resolvable that is evaluated each time its tag is resolved; toMap does not export
     * it.
     */
    public void addLambda(String key, Resolvable lambda) {
        if ( !Strings.isNullOrEmpty(key) )
        {
            dataResolver.put(key, lambda);
        }
    }

    @Override
    public void addParam(String key, String value) {
        if ( !Strings.isNullOrEmpty(key) )
        {
            dataResolver.put(key, new SimpleValue(value));
        }
    }

    /**
     * Empties the dictionary; later resolutions yield defaults until reset or the add methods
     * refill it.
     */
    @Override
    public void dispose() {
        dataResolver.clear();
    }

    @Override
    public List<Disposable> getDisposables() {
        return null;
    }

    @Override
    public void setDisposables(List<? extends Disposable> disposables) {

    }

    /**
     * Only String values are loaded, through addParam, overwriting existing keys; values of other
     * types are skipped.
     */
    @Override
    public void fromMap(HashMap<String, Object> values) {
        if ( values == null ) {
            return;
        }

        Set<String> keys = values.keySet();

        for (String key : keys) {
            Object value =  values.get(key);

            if ( value instanceof String) {
                addParam(key, (String) value);
            }
        }

    }

    @Override
    public boolean isKeyPresent(String text) {
        List<String> items = getKeys(text);

        boolean result = items.size() > 0;

        return result;
    }

    @Override
    public void loadParamsFromVideoData(VideoDataModel videoData) {
        loadVideoDataSingleParam ("v.id", videoData.getVideoId());
        loadVideoDataSingleParam ("v.title", videoData.getTitle());
        loadVideoDataSingleParam ("v.description", videoData.getVideoDescription());
        loadVideoDataSingleParam ("v.lang", videoData.getLang());
        loadVideoDataSingleParam ("v.publicationDate", videoData.getPublicationDate());
        loadVideoDataSingleParam ("v.area", videoData.getArea());
        loadVideoDataSingleParam ("v.kind", videoData.getKind());
        loadVideoDataSingleParam ("v.section", videoData.getSection());

        loadVideoDataSingleParam ("v.tournament", videoData.getTournament());
        loadVideoDataSingleParam ("v.category1", videoData.getCategory1());
        loadVideoDataSingleParam ("v.category2", videoData.getCategory2());
        loadVideoDataSingleParam ("v.category3", videoData.getCategory3());
        loadVideoDataSingleParam ("v.category4", videoData.getCategory4());
        loadVideoDataSingleParam ("v.category5", videoData.getCategory5());
        loadVideoDataSingleParam ("v.category6", videoData.getCategory6());
        loadVideoDataSingleParam ("v.category7", videoData.getCategory7());
        loadVideoDataSingleParam ("v.category8", videoData.getCategory8());
        loadVideoDataSingleParam ("v.category9", videoData.getCategory9());
        loadVideoDataSingleParam ("v.category10", videoData.getCategory10());

        loadVideoDataSingleParam ("v.eventid", videoData.getEventId());
        loadVideoDataSingleParam ("v.assetid", videoData.getAssetId());
        // The asset state and is360 come from primitives and are turned into strings, so these two
        // keys are set on every load and never removed.
        loadVideoDataSingleParam ("v.assetstate", new Integer(videoData.getAssetState()).toString());
        loadVideoDataSingleParam ("v.isMultistream", videoData.isMultistream());

        loadVideoDataSingleParam ("v.timeCodeIn", videoData.getTimeCodeIn());
        loadVideoDataSingleParam ("v.duration", videoData.getDuration());

        loadVideoDataSingleParam ("v.is360", new Boolean(videoData.is360()).toString());
        loadVideoDataSingleParam ("v.mode360", videoData.getMode360().toString());
        loadVideoDataSingleParam ("v.alternateId", videoData.getAlternateId());
        loadVideoDataSingleParam ("v.tags", videoData.getTags());

        // remove old custom attributes params
        List<String> items = new ArrayList<String>();

        // Keys are gathered first and removed afterwards, because removing from the map while
        // iterating its key set would break the iteration.
        for (String key : dataResolver.keySet()) {
            if ( key.startsWith("v.customAttributes.") ) {
                items.add(key);
            }
        }

        for (String key : items) {
            removeParam(key);
        }

        // load custom attributes params from current videoData
        String key;
        String value;
        Map<String, String> customAttributes = videoData.getCustomAttributes();

        Set<String> keys = customAttributes.keySet();
        // Custom attributes are reloaded from scratch; a null attribute value leaves its key
        // absent.
        for ( Iterator<String> i = keys.iterator() ; i.hasNext() ; ) {
            key = i.next();
            value = customAttributes.get(key);

            loadVideoDataSingleParam("v.customAttributes." + key, value);
        }
    }

    @Override
    public void removeParam(String key) {
        // A null or empty key is ignored; the lookup is case-insensitive like every key in this
        // map.
        if ( Strings.isNullOrEmpty(key) ) {
            return;
        }

        if ( dataResolver.containsKey(key) ) {
            dataResolver.remove(key);
        }
    }

    /**
     * Clears every entry, including counters, custom attributes and settings, then seeds the
     * defaults; each call draws a new Run.SessionID.
     */
    @Override
    public void reset() {
        dataResolver.clear();

        addParam("diva.MajorVersion", "4");
        addParam("diva.MinorVersion", "8");
        addParam("diva.PatchVersion", "1");
        addParam("p.platform", "Android");
        addParam("p.device", Misc.deviceType(context));
        addParam("p.density", Misc.deviceDensity(context));
        addParam("Run.SessionID", UUID.randomUUID().toString());

        // Lambdas are evaluated at resolution time, so {Run.Time} gives the current Unix time in
        // seconds on each resolve and {Run.Random} a fresh whole number from 0 to 1000000.
        addLambda("Run.Random", () -> Long.toString( Math.round( Math.random() * 1000000 )));
        addLambda("Run.Time", () -> Long.toString( System.currentTimeMillis() / 1000L ));
        addLambda("Run.TimeMillis", () -> Long.toString( System.currentTimeMillis() ));
        // Reads the orientation at resolution time: "mobilePortrait" only for portrait,
        // "mobileLandscape" for any other value.
        addLambda("P.currentTemplate", () -> (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "mobilePortrait" : "mobileLandscape"));
    }

    @Override
    public String resolve(String text, Map<String, String> tags) {
        // Copies the stored entries into a new case-insensitive map and overlays the tags.
        // Per-call values win over stored ones for this call only, and dataResolver changes only
        // by counters created during resolution.
        Map<String, Resolvable> map = new TreeMap<String, Resolvable>(String.CASE_INSENSITIVE_ORDER);

        map.putAll(dataResolver);

        for (final Map.Entry<String, String> entry : tags.entrySet()) {
            map.put(entry.getKey(), new SimpleValue(entry.getValue()));
        }

        String result = resolveString(text, map);
        map.clear();

        return result;
    }

    /**
     * Exports only SimpleValue entries with their current strings, leaving out lambdas and
     * counters, so passing the result to fromMap restores the static params only.
     */
    @Override
    public HashMap<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<String, Object>();

        Map<String, Resolvable> dictionaryCloned = new HashMap<String, Resolvable>();
        dictionaryCloned.putAll(dataResolver);

        Set<String> keys = dictionaryCloned.keySet();

        for (String key : keys) {
            Resolvable r = dataResolver.get(key);

            if ( r == null ) {
                continue;
            }
            if ( r instanceof Counter ) {
                continue;
            }

            if ( r instanceof SimpleValue){
                result.put(key, r.resolve());
            }
        }

        return result;
    }

    @Override
    public String resolve(String text, String key, String value) {
        Map<String, Resolvable> map = new TreeMap<String, Resolvable>(String.CASE_INSENSITIVE_ORDER);
        map.putAll(dataResolver);

        // The extra key overrides a stored entry of the same name, compared case-insensitively,
        // for this call only.
        map.put(key, new SimpleValue(value));

        String result = resolveString(text, map);
        map.clear();

        return result;
    }

    @Override
    public String resolve(String text) {
        // Resolves against the stored map directly, with no per-call overrides.
        return resolveString(text, dataResolver);
    }
}
