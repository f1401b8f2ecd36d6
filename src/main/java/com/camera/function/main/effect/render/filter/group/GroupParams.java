/*
 * Holds what the group parser reads and ConfiguredEffectGroup runs: passes and sections keyed by
 * name, and rules in file order.
 */
package com.camera.function.main.effect.render.filter.group;

import com.camera.function.main.player.PlaybackComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A multi-part effect (type 3): named passes, sections that each show some of them, and the
 * rules that move from one section to the next.
 */
public class GroupParams {
    /**
     * Values are the filters built for each pass; the group tells its own passes from later ones
     * by whether they are in this map.
     */
    public Map<String, PlaybackComponent> filters = new HashMap<>();
    public Map<String, Section> sections = new HashMap<>();
    public List<Transition> transitions = new ArrayList<>();
    public String initialSection;
    /**
     * Largest face count any pass asks for, starting at 1.
     */
    public int maxFaces = 1;

    public static class Section {
        public String name;
        public String tips;
        public List<String> filters = new ArrayList<>();
    }

    /**
     * Moves from oldSection to newSection when the trigger fires: 0 once the section has run
     * sectionDuration ms, 1 mouth open, 2 eyebrows raised, 3 mouth half open.
     */
    public static class Transition {
        public String oldSection;
        public int trigger;
        public String newSection;
        public int sectionDuration;
    }
}
