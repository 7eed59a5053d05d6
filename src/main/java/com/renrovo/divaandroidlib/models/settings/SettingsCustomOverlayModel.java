/*
 * Keeps an ordered list of overlay items. Each item has a feed URL parameter, a word tag, an
 * analytics tag and a polling interval. Items are appended with addItem, read by index or as the
 * whole list, and compared by value through ItemModel.equals.
 */
package com.renrovo.divaandroidlib.models.settings;

import com.renrovo.divaandroidlib.utils.TimeSpan;

import java.util.ArrayList;
import java.util.List;

public class SettingsCustomOverlayModel {

    public static class ItemModel {
        private SettingsParameterModel feedUrl;
        private String wordTag;
        private String analyticsTag;
        private TimeSpan pollingInterval;

        /**
         * Leaves all four fields null until the setters fill them.
         */
        public ItemModel() {
        }

        /**
         * Two items are equal only if both are exactly ItemModel and each of the four fields is
         * equal or null on both sides. feedUrl is compared with SettingsParameterModel.equals,
         * which looks at name and value only.
         */
        @Override
        public boolean equals(Object o) {

            if (this == o) return true;
            if (o == null || ItemModel.class != o.getClass()) return false;

            ItemModel itemModel = (ItemModel) o;

            if (feedUrl != null ? !feedUrl.equals(itemModel.feedUrl) : itemModel.feedUrl != null)
                return false;
            if (wordTag != null ? !wordTag.equals(itemModel.wordTag) : itemModel.wordTag != null)
                return false;
            if (analyticsTag != null ? !analyticsTag.equals(itemModel.analyticsTag) : itemModel.analyticsTag != null)
                return false;
            return pollingInterval != null ? pollingInterval.equals(itemModel.pollingInterval) : itemModel.pollingInterval == null;
        }

        public String getAnalyticsTag() {
            return analyticsTag;
        }

        public SettingsParameterModel getFeedUrl() {
            return feedUrl;
        }

        public TimeSpan getPollingInterval() {
            return pollingInterval;
        }

        public String getWordTag() {
            return wordTag;
        }

        public void setAnalyticsTag(String analyticsTag) {
            this.analyticsTag = analyticsTag;
        }

        public void setFeedUrl(SettingsParameterModel feedUrl) {
            this.feedUrl = feedUrl;
        }

        public void setPollingInterval(TimeSpan pollingInterval) {
            this.pollingInterval = pollingInterval;
        }


        public void setWordTag(String wordTag) {
            this.wordTag = wordTag;
        }

        public ItemModel(SettingsParameterModel feedUrl, String wordTag, String analyticsTag, TimeSpan pollingInterval) {
            this.feedUrl = feedUrl;
            this.wordTag = wordTag;
            this.analyticsTag = analyticsTag;
            this.pollingInterval = pollingInterval;
        }
    }

    /**
     * Keeps insertion order, so an item's position follows the order of its addItem call.
     */
    private ArrayList<ItemModel> items;

    public SettingsCustomOverlayModel() {
        this.items = new ArrayList<>();
    }

    public void addItem(ItemModel item) {
        this.items.add(item);
    }

    /**
     * Throws IndexOutOfBoundsException for a position below zero or at or past getItemsSize().
     */
    public ItemModel getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Returns the backing list itself, so adding or removing items through it changes this model.
     */
    public List<ItemModel> getItems() {
        return this.items;
    }

    public int getItemsSize() {
        return this.items.size();
    }
}
