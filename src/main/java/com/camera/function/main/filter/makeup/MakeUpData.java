package com.camera.function.main.filter.makeup;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * The makeup of a group effect: one mask image per face, laid on the face by triangles of
 * landmarks.
 */
public class MakeUpData {
    /** json "resloadtype": 1 loads the masks at once. */
    public int mode;
    /** json "maxcount". */
    public int faceCount;
    public List<FaceGroup> groups = new ArrayList<>();

    public static class FaceGroup {
        /** The mask image (json "res"). */
        public String fileName;
        /** Landmark indices, three a triangle (json "vertexIndexes"); 106 and up are extraPoints. */
        public int[] indices;
        /** json "facePointOffset". */
        public List<FacePointWarp> warps = new ArrayList<>();
        /** The 106 landmarks in mask coordinates (json "resFacePoints"). */
        public PointF[] points;
        /** Filled by MakeUpFilter. */
        public PointF[] extraPoints;
        /** json "inheritoffset": the next passes get the moved points. */
        public boolean flipped;
    }

    /** Moves landmark targetIndex toward sourceA by ratioA, then toward sourceB by ratioB. */
    public static class FacePointWarp {
        public int targetIndex;
        public int sourceA;
        public float ratioA;
        public int sourceB;
        public float ratioB;
    }
}
