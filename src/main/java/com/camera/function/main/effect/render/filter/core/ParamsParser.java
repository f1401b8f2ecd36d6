/*
 * Turns the JSON text of an effect pack into the parameter objects its filters are built from. The
 * single-effect readers take the whole text and fill one params object. parseGroupParams walks a
 * list of typed passes and reads each one through the same private readers, building its filter at
 * once. It then reads the sections and transition rules, which refer to those passes by name.
 * Missing optional keys fall back to defaults and missing required keys raise JSONException. Small
 * helpers turn JSON arrays into int, float and PointF arrays, and treat an absent array as empty.
 */
package com.camera.function.main.effect.render.filter.core;

import android.graphics.PointF;

import com.camera.function.main.effect.render.filter.blend.BlendParams;
import com.camera.function.main.effect.render.filter.group.GroupParams;
import com.camera.function.main.effect.render.filter.overlay.OverlayFilter;
import com.camera.function.main.effect.render.filter.overlay.OverlayParams;
import com.camera.function.main.effect.render.filter.shader.ShaderFilter;
import com.camera.function.main.effect.render.filter.shader.ShaderParams;
import com.camera.function.main.filter.makeup.MakeUpData;
import com.camera.function.main.filter.makeup.MakeUpFilter;
import com.camera.function.main.filter.multitriangle.TriangleData;
import com.camera.function.main.io.StreamUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the params.txt of an effect pack (JSON) into the params of its effect type.
 */
public final class ParamsParser {

    /**
     * Reads landmark indices from "params". The resources and defaults are filled by readShader,
     * while glslSource is left for the caller to set.
     */
    public static ShaderParams parseShaderParams(String content) throws JSONException {
        return readShader(new JSONObject(content), new ShaderParams(), "params");
    }

    /**
     * Uses the same reader as parseShaderParams, but a blend pack's landmark indices come from
     * "pointIndexArray". The result is a BlendParams, which readShader accepts because it is typed
     * on any ShaderParams subclass.
     */
    public static BlendParams parseBlendParams(String content) throws JSONException {
        return readShader(new JSONObject(content), new BlendParams(), "pointIndexArray");
    }

    /**
     * Fills the fields shared by all shader-based params and returns the object it was given, so
     * callers keep their subclass type. An absent points array or "reslist" gives an empty array
     * rather than null, so later loops over them need no null check.
     */
    private static <T extends ShaderParams> T readShader(JSONObject json, T params, String pointsKey) throws JSONException {
        params.points = ints(json.optJSONArray(pointsKey));
        JSONArray resources = json.optJSONArray("reslist");
        params.resources = new String[resources == null ? 0 : resources.length()];
        for (int i = 0; i < params.resources.length; i++) {
            // resources cannot be null here: when it is null the array length is 0, so the loop
            // body never runs.
            params.resources[i] = resources.getString(i);
        }
        // With a null fallback, absent tips and audio stay null; callers test audio for null and
        // empty before using it.
        params.tips = json.optString("tips", null);
        params.audio = json.optString("audio", null);
        // Without "count" the effect asks for one face.
        params.maxFaces = json.optInt("count", 1);
        return params;
    }

    public static OverlayParams parseOverlayParams(String content) throws JSONException {
        return readOverlay(new JSONObject(content));
    }

    /**
     * Shared by type-1 packs and by the "dsticker" passes of a group, which hand in their "data"
     * object. Unlike the shader reader, "itemList" is required, and each item must have its type,
     * size, frame count and folder.
     */
    private static OverlayParams readOverlay(JSONObject json) throws JSONException {
        OverlayParams params = new OverlayParams();
        params.tips = json.optString("tips", null);
        params.audio = json.optString("audio", null);
        params.looping = json.optBoolean("looping", true);
        params.maxFaces = json.optInt("count", 1);
        JSONArray items = json.getJSONArray("itemList");
        for (int i = 0; i < items.length(); i++) {
            JSONObject object = items.getJSONObject(i);
            OverlayParams.Item item = new OverlayParams.Item();
            // Only the exact type "D" marks a face sticker; any other value draws the item as a
            // screen sticker.
            item.onFace = "D".equals(object.getString("type"));
            item.width = object.getInt("width");
            item.height = object.getInt("height");
            item.frames = object.getInt("frames");
            item.folderName = object.getString("folderName");
            // Defaults: 100 ms per frame, face width measured between landmarks 0 and 32, sticker
            // one face width wide, screen sticker at the top.
            item.frameDuration = object.optInt("frameDuration", 100);
            item.alignIndices = ints(object.optJSONArray("alignIndexLst"));
            item.alignX = (float) object.optDouble("alignX", 0);
            item.alignY = (float) object.optDouble("alignY", 0);
            item.scaleWidth = (float) object.optDouble("scaleWidth", 1);
            item.leftIndex = object.optInt("leftIndex", 0);
            item.rightIndex = object.optInt("rightIndex", 32);
            item.showTop = object.optBoolean("showTop", true);
            params.items.add(item);
        }
        return params;
    }

    /**
     * Builds the passes of a group pack found at path: "dsticker" stickers, "shapechange"
     * shaders (their glsl in the folder of their name) and "makeup".
     */
    public static GroupParams parseGroupParams(String path, String content) throws JSONException, IOException {
        // Passes are read first because sections name them, and each pass's filter object is
        // constructed here with the pack path it loads from. maxFaces becomes the largest count
        // any pass asks for, never below the default of 1. A pass whose type is none of the three
        // is skipped without error, and a repeated name replaces the earlier pass in the map.
        JSONObject json = new JSONObject(content);
        GroupParams params = new GroupParams();
        JSONArray filters = json.getJSONArray("filterlist");
        for (int i = 0; i < filters.length(); i++) {
            JSONObject filter = filters.getJSONObject(i);
            String name = filter.getString("name");
            String type = filter.getString("type");
            JSONObject data = filter.getJSONObject("data");
            if ("dsticker".equals(type)) {
                OverlayParams overlay = readOverlay(data);
                params.maxFaces = Math.max(params.maxFaces, overlay.maxFaces);
                params.filters.put(name, new OverlayFilter(path, overlay));
            } else if ("shapechange".equals(type)) {
                ShaderParams shader = readShader(data, new ShaderParams(), "params");
                // The shader text comes from a file named "glsl" in the subfolder named after the
                // pass, e.g. pack/wave/glsl for a pass called wave. A missing file throws
                // IOException out of the whole parse.
                shader.glslSource = read(new File(path + "/" + name, "glsl"));
                params.maxFaces = Math.max(params.maxFaces, shader.maxFaces);
                params.filters.put(name, new ShaderFilter(path + "/" + name, shader));
            } else if ("makeup".equals(type)) {
                MakeUpData makeUp = parseMakeUpData(data);
                params.maxFaces = Math.max(params.maxFaces, makeUp.faceCount);
                // A makeup pass takes its folder from its own "foldername" key, not from the pass
                // name.
                params.filters.put(name, new MakeUpFilter(path + "/" + data.getString("foldername"), makeUp));
            }
        }
        // Section filter names are stored as given and not checked against the passes read above;
        // a repeated "sectionname" replaces the earlier section.
        JSONArray sections = json.getJSONArray("sections");
        for (int i = 0; i < sections.length(); i++) {
            JSONObject object = sections.getJSONObject(i);
            GroupParams.Section section = new GroupParams.Section();
            section.name = object.getString("sectionname");
            section.tips = object.optString("tips", null);
            JSONArray names = object.getJSONArray("filterlist");
            for (int j = 0; j < names.length(); j++) {
                section.filters.add(names.getString(j));
            }
            params.sections.put(section.name, section);
        }
        // The state machine is optional: with no "statemachine" array the loop condition fails at
        // once and the group stays in its initial section. A rule without "triggerType" is
        // time-based (0). Without "sectionduration" its duration is 0, so it fires on the first
        // face data after the section is entered.
        JSONArray rules = json.optJSONArray("statemachine");
        for (int i = 0; rules != null && i < rules.length(); i++) {
            JSONObject object = rules.getJSONObject(i);
            GroupParams.Transition transition = new GroupParams.Transition();
            transition.oldSection = object.getString("oldsection");
            transition.trigger = object.optInt("triggerType", 0);
            transition.newSection = object.getString("newsection");
            transition.sectionDuration = object.optInt("sectionduration", 0);
            params.transitions.add(transition);
        }
        // Required: a pack without "initsection" throws here, after all passes have already been
        // built.
        params.initialSection = json.getString("initsection");
        return params;
    }

    /**
     * "triangles" and each group's "res", "vertexIndexes" and "resFacePoints" are required; the
     * load mode, face count and offsets have defaults.
     */
    static MakeUpData parseMakeUpData(JSONObject json) throws JSONException {
        MakeUpData data = new MakeUpData();
        data.mode = json.optInt("resloadtype", 0);
        data.faceCount = json.optInt("maxcount", 1);
        JSONArray triangles = json.getJSONArray("triangles");
        for (int i = 0; i < triangles.length(); i++) {
            JSONObject object = triangles.getJSONObject(i);
            MakeUpData.FaceGroup group = new MakeUpData.FaceGroup();
            group.fileName = object.getString("res");
            group.indices = ints(object.getJSONArray("vertexIndexes"));
            float[] offsets = floats(object.optJSONArray("facePointOffset"));
            // facePointOffset is read five floats at a time (target, source A, ratio A, source B,
            // ratio B), and a tail shorter than five is dropped. For example, 12 values give warps
            // at 0 and 5 and ignore the last two, since 10 + 4 is not below 12.
            for (int j = 0; j + 4 < offsets.length; j += 5) {
                MakeUpData.FacePointWarp warp = new MakeUpData.FacePointWarp();
                warp.targetIndex = (int) offsets[j];
                warp.sourceA = (int) offsets[j + 1];
                warp.ratioA = offsets[j + 2];
                warp.sourceB = (int) offsets[j + 3];
                warp.ratioB = offsets[j + 4];
                group.warps.add(warp);
            }
            // Image points are stored as x, y pairs; only an "inheritoffset" of exactly 1 sets
            // flipped.
            group.points = points(floats(object.getJSONArray("resFacePoints")));
            group.flipped = object.optInt("inheritoffset", 0) == 1;
            data.groups.add(group);
        }
        return data;
    }

    /**
     * Every array of each item is required. Point values and fakePosScaleRatio are paired into
     * PointF, so an odd count loses its last number.
     */
    public static TriangleData parseFaceParams(String content) throws JSONException {
        JSONObject json = new JSONObject(content);
        TriangleData data = new TriangleData();
        JSONArray items = json.getJSONArray("itemlist");
        for (int i = 0; i < items.length(); i++) {
            JSONObject object = items.getJSONObject(i);
            TriangleData.TriangleGroup group = new TriangleData.TriangleGroup();
            group.fileName = object.getString("resname");
            group.triangleIndices = ints(object.getJSONArray("vertexidx"));
            group.pointIds = ints(object.getJSONArray("resFacePointsKey"));
            group.pointValues = points(floats(object.getJSONArray("resFacePointsValue")));
            group.pivotIndices = ints(object.getJSONArray("scaleIdx"));
            group.maskIndices = ints(object.getJSONArray("baselineIdx"));
            group.offsets = points(floats(object.getJSONArray("fakePosScaleRatio")));
            data.groups.add(group);
        }
        return data;
    }

    /**
     * A null array, as optJSONArray gives for a missing key, yields an empty array; a non-numeric
     * element throws JSONException.
     */
    private static int[] ints(JSONArray array) throws JSONException {
        int[] values = new int[array == null ? 0 : array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.getInt(i);
        }
        return values;
    }

    /**
     * Same null handling as ints; values are read as double and narrowed to float.
     */
    private static float[] floats(JSONArray array) throws JSONException {
        float[] values = new float[array == null ? 0 : array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) array.getDouble(i);
        }
        return values;
    }

    /** x, y, x, y... to points. */
    private static PointF[] points(float[] values) {
        // Integer division pairs the values, so a trailing odd value is ignored, e.g. 5 values
        // give 2 points.
        PointF[] points = new PointF[values.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointF(values[2 * i], values[2 * i + 1]);
        }
        return points;
    }

    private static String read(File file) throws IOException {
        // The stream is closed in finally, so it is released even when readAll throws.
        InputStream in = new FileInputStream(file);
        try {
            return StreamUtils.readAll(in);
        } finally {
            in.close();
        }
    }
}
