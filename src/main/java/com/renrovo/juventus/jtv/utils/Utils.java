/*
 * Static helpers for content items: finding an item by its first link's rel, checking items' state
 * tags, and validating an e-mail address. Each helper returns null or false on null input instead
 * of throwing, except for a null rel.
 */
package com.renrovo.juventus.jtv.utils;

import android.util.Patterns;

import com.renrovo.juventus.jtv.data.models.Item;

import java.util.List;

/**
 * Look-ups on content items and their tags, and input checks.
 */
public class Utils {

    /**
     * Exact tag strings. contains is case-sensitive, so a different case doesn't match.
     */
    public static final String TAG_FREE = "d3:states:isFree";
    public static final String TAG_VIDEO = "d3:states:isVideo";

    /**
     * @return the first item whose first link has this rel, or null
     */
    public static Item getItemByRel(List<Item> items, String rel) {
        // Only each item's first link is checked, and the comparison ignores case. For example, an
        // item whose first link has rel "HOME" matches rel "home". A null rel argument throws
        // NullPointerException, and a link whose own rel is null never matches.
        if (items == null) return null;
        for (Item item : items) {
            if (item != null && item.links != null && !item.links.isEmpty()
                    && item.links.get(0) != null && rel.equalsIgnoreCase(item.links.get(0).rel)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Uses Android's built-in address pattern. A null input gives false.
     */
    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A null tag list counts as neither free nor video.
     */
    public static boolean isFreeVideo(List<String> tags) {
        return tags != null && tags.contains(TAG_FREE);
    }

    public static boolean isVideo(List<String> tags) {
        return tags != null && tags.contains(TAG_VIDEO);
    }
}
