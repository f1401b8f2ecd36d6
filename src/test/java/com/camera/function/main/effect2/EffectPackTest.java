/*
 * Checks the effect assets after EffectResourceLoader.extractAssets has unpacked them. Every
 * catalog effect must have a params.txt. A pack's PNG frames are not written as loose files;
 * ZipExtractor.readPacked returns each one with the same bytes as in the asset zip. A group pack's
 * parameters are then parsed into a ConfiguredEffectGroup. The group must ask for one face as soon
 * as its callback is set, and turn its makeup filter on only when the mouth points are apart.
 */
package com.camera.function.main.effect2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.camera.function.main.effect.render.filter.core.ParamsParser;
import com.camera.function.main.effect.render.filter.group.ConfiguredEffectGroup;
import com.camera.function.main.effect.render.filter.group.GroupParams;
import com.camera.function.main.player.CaptureListener;
import com.camera.function.main.player.FilterBase;
import com.camera.function.main.player.ZipExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class EffectPackTest {

    @Before
    public void extract() {
        // The catalogs are filled before extraction, which unpacks the folders their effects name.
        EffectCatalog.initEffects();
        EffectCatalog.initFilters();
        EffectResourceLoader.extractAssets(RuntimeEnvironment.getApplication());
    }

    @Test
    public void bundledPacksUnpackToTheFoldersTheEffectsOpen() throws Exception {
        for (EffectCatalog.Effect effect : EffectCatalog.effects) {
            assertTrue(effect.targetName, new File(EffectPaths.getLocalEffectDir(), effect.targetName + "/params.txt").isFile());
        }
        assertTrue(new File(EffectPaths.getLocalEffectDir(), "eyes5face5/shape/glsl").isFile());
        // A folder's frames are packed into one file, and each comes back byte for byte.
        ZipInputStream zip = new ZipInputStream(RuntimeEnvironment.getApplication().getAssets().open("effects/res/50109_2.zip"));
        int frames = 0;
        // Walks the asset zip entry by entry; entries that are not PNG are skipped.
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            if (entry.getName().endsWith(".png")) {
                String path = EffectPaths.getLocalEffectDir() + "/" + entry.getName();
                // A frame exists only inside the packed file, never as a loose file at its own
                // path.
                assertFalse(new File(path).exists());
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // read() returns -1 at the end of the current entry, so this collects exactly one
                // frame's bytes.
                for (int b; (b = zip.read()) != -1; ) {
                    bytes.write(b);
                }
                assertArrayEquals(entry.getName(), bytes.toByteArray(), ZipExtractor.readPacked(path));
                frames++;
            }
        }
        // The pack holds four PNG frames.
        assertEquals(4, frames);
    }

    @Test
    public void groupPackAsksForAFaceAndOpensItsMouthSection() throws Exception {
        String path = EffectPaths.getLocalEffectDir() + "/50109_2";
        // The \A delimiter makes the whole file a single token, so next() returns all of
        // params.txt.
        String params = new Scanner(new FileInputStream(path + "/params.txt")).useDelimiter("\\A").next();
        GroupParams groupParams = ParamsParser.parseGroupParams(path, params);
        ConfiguredEffectGroup group = new ConfiguredEffectGroup(path, groupParams);
        FilterBase makeUp = (FilterBase) groupParams.filters.get("makeup");
        final Object[] asked = new Object[2];
        // The callback fires during setEffectCallback itself, since the assertions follow with no
        // other call in between.
        group.setEffectCallback(new CaptureListener.EffectCallback() {
            @Override
            public void onFaceModeChanged(int maxFaces, String tips) {
                asked[0] = maxFaces;
                asked[1] = tips;
            }
        });
        assertEquals(1, asked[0]);
        assertEquals("need_face", asked[1]);

        // Five faces of 106 points, with point i at (i, 0), so every point starts on one line.
        PointF[][] faces = new PointF[5][106];
        for (PointF[] face : faces) {
            for (int i = 0; i < face.length; i++) {
                face[i] = new PointF(i, 0);
            }
        }
        // Mouth points 87 and 93 together: closed, and the makeup section waits.
        faces[0][93].set(faces[0][87]);
        // 1 is passed as the face count, together with 720 and 1280.
        group.setFaceData(1, faces, 720, 1280);
        assertEquals(0, makeUp.faceInfo.faceCount);
        // Point 93 now lies at (0, 500), about 507 from point 87 at (87, 0): an open mouth, so the
        // makeup filter counts one face.
        faces[0][93].set(0, 500);
        group.setFaceData(1, faces, 720, 1280);
        assertEquals(1, makeUp.faceInfo.faceCount);
    }
}
