/*
 * Holds the static catalogues of bundled effect and filter packages, plus a sticker list, each
 * entry pairing a name with a zip asset path, a numeric type, a target name and a label.
 * initEffects and initFilters build their lists on demand, so effects and filters stay null until
 * those methods run, and EffectResourceLoader.extractAssets walks both lists. Effect paths are
 * derived under "effects/res/" and filter paths under "beauty/res/". Sticker paths are passed in
 * unchanged, with the type fixed at 3.
 */
package com.camera.function.main.effect2;

import java.util.ArrayList;
import java.util.List;

public final class EffectCatalog
{
    // 效果
    public static List<Effect> effects;

    public static final class Effect
    {
        /**
         * The path is built from the name, e.g. "10012_2" becomes "effects/res/10012_2.zip"; in
         * every entry created here targetName equals name.
         */
        public Effect(String name, int type, String targetName, String label)
        {
            this.name = name;
            this.path = "effects/res/" + name + ".zip";
            this.type = type;
            this.targetName = targetName;
            this.label = label;
        }

        public String name;
        public String path;
        /**
         * extractAssets copies only entries whose type is 0 or higher; the effects listed here use
         * 0, 2 and 3.
         */
        public int type;
        public String targetName;
        public String label;
    }


    // 效果-初始化
    public static void initEffects()
    {
        // A fresh list is assigned on each call, so calling this twice replaces the entries
        // instead of duplicating them.
        effects = new ArrayList<EffectCatalog.Effect>();
        effects.add(new Effect("10012_2", 0, "10012_2", "rainbow"));
        effects.add(new Effect("50109_2", 3, "50109_2", "weisuo / xieyan"));
        effects.add(new Effect("170009_2",2, "170009_2", "slim face"));
        effects.add(new Effect("170010_1", 2, "170010_1", "mirrorface"));
        // Labels repeat (several entries are "mojing"), so the label cannot serve as a lookup key;
        // within this list the name is unique.
        effects.add(new Effect("50109_11", 3, "50109_11", "mojing"));
        effects.add(new Effect("50109_7", 3, "50109_7", "mojing"));
        effects.add(new Effect("900317_1_tiger", 3, "900317_1_tiger", "tiger"));
        effects.add(new Effect("50109_6", 3, "50109_6", "mojing"));
        effects.add(new Effect("50109_10", 3, "50109_10", "mojing"));
        effects.add(new Effect("20088_1_b", 3, "20088_1_b", "animal_catfoot_b"));
        effects.add(new Effect("50109_3", 3, "50109_3", "mojing"));
        effects.add(new Effect("50109_8", 3, "50109_8", "mojing"));
        effects.add(new Effect("50109_9", 3, "50109_9", "mojing"));
        effects.add(new Effect("50109_5", 3, "50109_5", "mojing"));
        effects.add(new Effect("50109_4", 3, "50109_4", "mojing"));
    }


    // 滤镜
    public static List<Filter> filters;

    public static final class Filter
    {
        public Filter(String name, int type, String targetName, String label)
        {
            this.name = name;
            // For example, "eyes0face0" maps to "beauty/res/eyes0face0.zip".
            this.path = "beauty/res/" + name + ".zip";
            this.type = type;
            this.targetName = targetName;
            this.label = label;
        }

        public String name;
        public String path;
        public int type;
        public String targetName;
        public String label;
    }


    // 滤镜 -初始化
    public static void initFilters()
    {
        // Replaced on each call, as with initEffects, so entry indices stay stable across repeated
        // calls.
        filters = new ArrayList<EffectCatalog.Filter>();
        // Index 0, type -1: extractAssets skips it because of its negative type, so no asset is
        // opened for this entry.
        filters.add(new Filter("none", -1, "none", "passthrough"));
        // The 36 entries run eyes-major, so "eyesNfaceM" sits at index 1 + N*6 + M; eyes2face3,
        // for example, is at 1 + 12 + 3 = 16.
        filters.add(new Filter("eyes0face0", 3, "eyes0face0", "bigeyes"));
        filters.add(new Filter("eyes0face1", 3, "eyes0face1", "bigeyes"));
        filters.add(new Filter("eyes0face2", 3, "eyes0face2", "bigeyes"));
        filters.add(new Filter("eyes0face3", 3, "eyes0face3", "bigeyes"));
        filters.add(new Filter("eyes0face4", 3, "eyes0face4", "bigeyes"));
        filters.add(new Filter("eyes0face5", 3, "eyes0face5", "bigeyes"));
        filters.add(new Filter("eyes1face0", 3, "eyes1face0", "bigeyes"));
        filters.add(new Filter("eyes1face1", 3, "eyes1face1", "bigeyes"));
        filters.add(new Filter("eyes1face2", 3, "eyes1face2", "bigeyes"));
        filters.add(new Filter("eyes1face3", 3, "eyes1face3", "bigeyes"));
        filters.add(new Filter("eyes1face4", 3, "eyes1face4", "bigeyes"));
        filters.add(new Filter("eyes1face5", 3, "eyes1face5", "bigeyes"));
        filters.add(new Filter("eyes2face0", 3, "eyes2face0", "bigeyes"));
        filters.add(new Filter("eyes2face1", 3, "eyes2face1", "bigeyes"));
        filters.add(new Filter("eyes2face2", 3, "eyes2face2", "bigeyes"));
        filters.add(new Filter("eyes2face3", 3, "eyes2face3", "bigeyes"));
        filters.add(new Filter("eyes2face4", 3, "eyes2face4", "bigeyes"));
        filters.add(new Filter("eyes2face5", 3, "eyes2face5", "bigeyes"));
        filters.add(new Filter("eyes3face0", 3, "eyes3face0", "bigeyes"));
        filters.add(new Filter("eyes3face1", 3, "eyes3face1", "bigeyes"));
        filters.add(new Filter("eyes3face2", 3, "eyes3face2", "bigeyes"));
        filters.add(new Filter("eyes3face3", 3, "eyes3face3", "bigeyes"));
        filters.add(new Filter("eyes3face4", 3, "eyes3face4", "bigeyes"));
        filters.add(new Filter("eyes3face5", 3, "eyes3face5", "bigeyes"));
        filters.add(new Filter("eyes4face0", 3, "eyes4face0", "bigeyes"));
        filters.add(new Filter("eyes4face1", 3, "eyes4face1", "bigeyes"));
        filters.add(new Filter("eyes4face2", 3, "eyes4face2", "bigeyes"));
        filters.add(new Filter("eyes4face3", 3, "eyes4face3", "bigeyes"));
        filters.add(new Filter("eyes4face4", 3, "eyes4face4", "bigeyes"));
        filters.add(new Filter("eyes4face5", 3, "eyes4face5", "bigeyes"));
        filters.add(new Filter("eyes5face0", 3, "eyes5face0", "bigeyes"));
        filters.add(new Filter("eyes5face1", 3, "eyes5face1", "bigeyes"));
        filters.add(new Filter("eyes5face2", 3, "eyes5face2", "bigeyes"));
        filters.add(new Filter("eyes5face3", 3, "eyes5face3", "bigeyes"));
        filters.add(new Filter("eyes5face4", 3, "eyes5face4", "bigeyes"));
        filters.add(new Filter("eyes5face5", 3, "eyes5face5", "bigeyes"));
    }

    /**
     * Unlike effects and filters, this list is created eagerly and starts empty, and no method in
     * this class adds to it.
     */
    public static List<Sticker> stickers = new ArrayList<Sticker>();


    public static final class Sticker
    {
        /**
         * The path is stored as given, with no prefix, and the type is always 3 whatever the
         * caller passes.
         */
        public Sticker(String name, String path, String targetName, String label)
        {
            this.name = name;
            this.path = path;
            this.type = 3;
            this.targetName = targetName;
            this.label = label;
        }

        public String name;
        public String path;
        public int type;
        public String targetName;
        public String label;
    }



}
