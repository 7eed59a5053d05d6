/*
 * Keeps an ordered, growable list of tracking items, each a flat record of one type string and
 * four setting strings. Items are added one at a time and read back by index, by count, or as a
 * copied list.
 */
package com.renrovo.divaandroidlib.models.settings;

import java.util.ArrayList;
import java.util.List;

public class SettingsTrackingModel {
    /**
     * Items stay in the order they were added, and null or duplicate items are stored as given.
     */
    private ArrayList<ItemModel> items = new ArrayList<ItemModel>();

    public void addTrackingItem(ItemModel item) {
        this.items.add(item);
    }

    /**
     * Throws IndexOutOfBoundsException when i is negative or not below getItemsSize().
     */
    public ItemModel getItem(int i) {
        return this.items.get(i);
    }

    /**
     * Returns a new list, so adding to it or removing from it leaves this model's list unchanged,
     * but the ItemModel objects in both lists are the same objects.
     */
    public List<ItemModel> getItems() {
        return new ArrayList<ItemModel>(this.items);
    }

    public int getItemsSize() {
        return this.items.size();
    }

    public static class ItemModel {
        public String type;
        public String setting1;
        public String setting2;
        public String setting3;
        public String setting4;

        public ItemModel() {

        }

        /**
         * The first argument is stored as type.
         */
        public ItemModel(String value, String setting1, String setting2, String setting3, String setting4) {
            this.type = value;

            this.setting1 = setting1;
            this.setting2 = setting2;
            this.setting3 = setting3;
            this.setting4 = setting4;
        }

        public String getSetting1() {
            return this.setting1;
        }

        public String getSetting2() {
            return this.setting2;
        }

        public String getSetting3() {
            return this.setting3;
        }

        public String getSetting4() {
            return this.setting4;
        }

        public String getType() {
            return this.type;
        }

        public void setSetting1(String value) {
            this.setting1 = value;
        }

        public void setSetting2(String value) {
            this.setting2 = value;
        }

        public void setSetting3(String value) {
            this.setting3 = value;
        }

        public void setSetting4(String value) {
            this.setting4 = value;
        }

        public void setType(String value) {
            this.type = value;
        }
    }
}
