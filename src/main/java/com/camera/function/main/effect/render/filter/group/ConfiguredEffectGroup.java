/*
 * Runs a group pack as a small state machine over sections of named passes. The constructor
 * registers every pass and enters the initial section. Each setFaceData call stores the face data,
 * checks the current section's rules and may switch section, then passes the data on to the
 * parent. activeFilters returns the current section's passes, followed by any added passes that do
 * not belong to the pack. The section, its start time and the face data are plain fields shared
 * between these calls.
 */
package com.camera.function.main.effect.render.filter.group;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.camera.function.main.detect.FaceLandmarks;
import com.camera.function.main.player.CaptureListener;
import com.camera.function.main.player.PlaybackComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * A multi-part effect: shows the passes of its current section (then any passes added), and moves
 * to another section when a rule of the state machine fires on the first face or on time.
 */
public class ConfiguredEffectGroup extends CaptureListener {
    final GroupParams params;
    final FaceLandmarks faceInfo = new FaceLandmarks();
    GroupParams.Section section;
    long sectionStart;
    private final List<PlaybackComponent> active = new ArrayList<>();

    public ConfiguredEffectGroup(String path, GroupParams params) {
        this.params = params;
        // Every pass is added up front, not just those of the first section; which ones are drawn
        // is decided by the active list.
        for (PlaybackComponent filter : params.filters.values()) {
            addFilter(filter);
        }
        enter(params.initialSection);
    }

    /**
     * Resets the section clock and rebuilds active from scratch. An unknown section name leaves
     * section null, with no passes active and no rules able to fire. Names of passes missing from
     * the pack are skipped.
     */
    void enter(String name) {
        section = params.sections.get(name);
        sectionStart = SystemClock.elapsedRealtime();
        active.clear();
        if (section != null) {
            for (String filter : section.filters) {
                if (params.filters.containsKey(filter)) {
                    active.add(params.filters.get(filter));
                }
            }
            if (effectCallback != null && section.tips != null) {
                // The callback and tips are copied to finals, so the posted task reports this
                // section even if the fields change before it runs on the main thread.
                final EffectCallback callback = effectCallback;
                final String tips = section.tips;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFaceModeChanged(params.maxFaces, tips);
                    }
                });
            }
        }
    }

    @Override
    protected List<PlaybackComponent> activeFilters() {
        // Example: section passes [a, b] plus an extra pass x added outside the pack give [a, b,
        // x]; pack passes not in the section are left out.
        List<PlaybackComponent> passes = new ArrayList<>(active);
        for (PlaybackComponent filter : filters) {
            if (!params.filters.containsValue(filter)) {
                passes.add(filter);
            }
        }
        return passes;
    }

    @Override
    public int maxFaces() {
        return params.maxFaces;
    }

    @Override
    public String tips() {
        return section == null ? null : section.tips;
    }

    @Override
    public void setFaceData(int faceCount, android.graphics.PointF[][] points, int width, int height) {
        faceInfo.faceCount = faceCount;
        faceInfo.landmarks = points;
        long elapsed = SystemClock.elapsedRealtime() - sectionStart;
        for (GroupParams.Transition rule : params.transitions) {
            // Rules are tried in list order and at most one fires per call. Entering resets
            // sectionStart, so a following time rule counts from the switch.
            if (section != null && rule.oldSection.equals(section.name) && fires(rule, elapsed)) {
                enter(rule.newSection);
                break;
            }
        }
        super.setFaceData(faceCount, points, width, height);
    }

    boolean fires(GroupParams.Transition rule, long elapsed) {
        // Time rules fire with or without a face, e.g. a sectionDuration of 3000 fires once
        // elapsed reaches 3000 ms. Face rules need a face and read only the stored landmark state;
        // unknown trigger values never fire.
        if (rule.trigger == 0) {
            return elapsed >= rule.sectionDuration;
        }
        if (faceInfo.faceCount == 0) {
            return false;
        }
        switch (rule.trigger) {
            case 1:
                return faceInfo.isMouthOpen();
            case 2:
                return faceInfo.isChanged();
            case 3:
                return faceInfo.isEyeClosed();
            default:
                return false;
        }
    }
}
