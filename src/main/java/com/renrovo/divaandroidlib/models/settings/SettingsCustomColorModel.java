/*
 * Maps color names to nodes, each holding a color string and an optional fallback node. A lookup
 * first passes the node's string through a StringResolverService, so the string may be a reference
 * that resolves to a color. It then walks the fallback chain until a string parses, and ends on
 * ERROR_COLOR when none does. The outer class only forwards to its ColorMap.
 */
package com.renrovo.divaandroidlib.models.settings;

import com.renrovo.divaandroidlib.Commons;
import com.renrovo.divaandroidlib.services.StringResolverService;

import java.util.HashMap;

public class SettingsCustomColorModel {

    public static class ColorNode{
        /**
         * Used as the last resort for an unknown name or a chain with no parsable color;
         * getColorString returns it as the literal string.
         */
        static final String ERROR_COLOR = "#FFFF0000";

        private String color;
        ColorNode(String color, ColorNode fallback) {
            this.color = color;
            this.fallback = fallback;
        }
        /**
         * Only the constructor sets the fallback, and it can only point to a node that already
         * exists, so chains cannot loop and the walks below always end.
         */
        private ColorNode fallback;

        /**
         * Tries this node's resolved string, then its raw string; fallback nodes are tried by
         * resolved string only. For example, a node whose color does not parse, with a fallback
         * whose string resolves to a valid color, returns the fallback's color.
         */
        public int getColor(StringResolverService stringResolverService) {
            Integer colorInt = Commons.Colors.parseColor(stringResolverService.resolve(color));

            if (colorInt != null)
                return colorInt;

            colorInt = Commons.Colors.parseColor(color);

            ColorNode temp = this;
            while (colorInt == null) {
                if (temp.fallback == null)
                    break;

                temp = temp.fallback;

                colorInt = Commons.Colors.parseColor(stringResolverService.resolve(temp.color));
            }

            if (colorInt == null)
                colorInt = Commons.Colors.parseColor(ERROR_COLOR);

            return colorInt;
        }

        /**
         * Returns the resolved string of the first fallback that parses, or ERROR_COLOR when the
         * chain runs out.
         */
        public String getColorString(StringResolverService stringResolverService)
        {
            String colorRes = stringResolverService.resolve(color);

            if (Commons.Colors.parseColor(colorRes) != null)
                return colorRes;

            Integer colorInt = Commons.Colors.parseColor(color);

            ColorNode temp = this;
            while (colorInt == null) {
                if (temp.fallback == null)
                    break;

                temp = temp.fallback;

                colorRes = stringResolverService.resolve(temp.color);

                colorInt = Commons.Colors.parseColor(colorRes);
            }
            if (colorInt == null)
                colorRes = ERROR_COLOR;

            return colorRes;
        }

        /**
         * Changes the color in place and keeps the node object, so nodes that use this node as a
         * fallback see the new value.
         */
        public void setColor(String color){
            this.color = color;
        }
    }

    public static class ColorMap {
        /**
         * Keys are lowercased on both write and read, so "Primary" and "primary" are one entry; a
         * null name throws from toLowerCase.
         */
        private HashMap<String, ColorNode> map = new HashMap<>();

        public ColorNode addNode(String name, String color) {
            return addNode(name, color, null);
        }

        /**
         * Adding an existing name replaces its node, but nodes that already hold the old node as
         * their fallback still point to it.
         */
        public ColorNode addNode(String name, String color, ColorNode fallback)
        {
            ColorNode node = new ColorNode(color, fallback);
            map.put(name.toLowerCase(), node);
            return node;
        }

        public ColorNode getNode(String name) {
            return map.get(name.toLowerCase());
        }

        public int getColor(String name, StringResolverService stringResolverService) {
            ColorNode node = map.get(name.toLowerCase());
            if (node == null)
                return Commons.Colors.parseColor(ColorNode.ERROR_COLOR);

            return node.getColor(stringResolverService);
        }

        public String getColorString(String name, StringResolverService stringResolverService) {
            ColorNode node = map.get(name.toLowerCase());
            if (node == null)
                return ColorNode.ERROR_COLOR;

            String colorString = node.getColorString(stringResolverService);
            // Normalises hex prefixes: 0xFF112233 becomes #FF112233. Every occurrence is replaced,
            // not only a leading one.
            return colorString.replace("0x", "#").replace("0X", "#");
        }

        public void setColorOrAddNode(String name, String color) {
            ColorNode node = map.get(name.toLowerCase());

            if (node == null) {
                addNode(name, color);
                return;
            }

            node.setColor(color);
        }
    }

    private ColorMap colors;
    public SettingsCustomColorModel() {
        this.colors = new ColorMap();
    }

    public ColorNode addColor(String name, String color) {
        return colors.addNode(name, color);
    }

    public ColorNode addColor(String name, String color, ColorNode fallback) {
        return colors.addNode(name, color, fallback);
    }

    public int getColor(String name, StringResolverService stringResolverService) {
        return colors.getColor(name, stringResolverService);
    }

    public String getColorString(String name, StringResolverService stringResolverService)
    {
        return colors.getColorString(name, stringResolverService);
    }

    public void setColorOrAddNode(String name, String color) {
        colors.setColorOrAddNode(name, color);
    }
}
