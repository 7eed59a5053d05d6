package com.renrovo.juventus.jtv.data.system;

import com.google.gson.Gson;
import com.renrovo.juventus.jtv.data.models.config.TempConfig;

/**
 * The app's local helper config: the notification settings offered on the welcome and settings
 * screens. Names and category descriptions are string resource names; each one_signal_tag (plus
 * R.string.notification_video_suffix) is the push tag the switch sets.
 */
public class ConfigHelper {

    private static final String CONFIG_JSON = "{\"settings\":["
            + "{\"id\":1,\"name\":\"setting_notification_matches\","
            + "\"category\":{\"id\":1,\"type\":\"NOTIFICATION\",\"description\":\"setting_category_notifications\"},"
            + "\"default_value\":true,\"one_signal_tag\":\"matches\",\"is_hidden\":false},"
            + "{\"id\":2,\"name\":\"setting_notification_highlights\","
            + "\"category\":{\"id\":1,\"type\":\"NOTIFICATION\",\"description\":\"setting_category_notifications\"},"
            + "\"default_value\":true,\"one_signal_tag\":\"highlights\",\"is_hidden\":false}"
            + "]}";

    public ConfigHelper() {
    }

    /**
     * A new TempConfig on every call; its settings list is never null.
     */
    public TempConfig getConfig() {
        return new Gson().fromJson(CONFIG_JSON, TempConfig.class);
    }
}
