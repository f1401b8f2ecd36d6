package com.camera.function.main.filter.multitriangle;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * A triangle-mesh face effect (type 4), one group per face.
 */
public class TriangleData {
    /** json "itemlist". */
    public List<TriangleGroup> groups = new ArrayList<>();

    public static class TriangleGroup {
        /** json "resname". */
        public String fileName;
        /** Point ids, three a triangle (json "vertexidx"): below 200 landmarks, else extra points. */
        public int[] triangleIndices;
        /** json "resFacePointsKey". */
        public int[] pointIds;
        /** The mask coordinates of those ids (json "resFacePointsValue"). */
        public PointF[] pointValues;
        /** The two landmarks whose distance scales the offsets (json "scaleIdx"). */
        public int[] pivotIndices;
        /** The landmark each extra point starts from (json "baselineIdx"). */
        public int[] maskIndices;
        /** Each extra point's offset in pivot distances (json "fakePosScaleRatio"). */
        public PointF[] offsets;
    }
}
