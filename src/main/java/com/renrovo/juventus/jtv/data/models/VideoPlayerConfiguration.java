/*
 * Bundles the Item to play with a configuration file URL, configuration key, video id and token.
 * newInstance assigns all five exactly as given, without checks or copying. Unlike most models
 * here, it does not extend BaseModel.
 */
package com.renrovo.juventus.jtv.data.models;

public class VideoPlayerConfiguration {
    public Item item;
    public String configurationFileUrl;
    public String configurationKey;
    public String videoId;
    public String token;

    public static VideoPlayerConfiguration newInstance(Item item, String configurationFileUrl, String configurationKey, String videoId, String token) {
        VideoPlayerConfiguration instance = new VideoPlayerConfiguration();
        instance.item = item;
        instance.configurationFileUrl = configurationFileUrl;
        instance.configurationKey = configurationKey;
        instance.videoId = videoId;
        instance.token = token;
        return instance;
    }
}
