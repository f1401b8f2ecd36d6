/*
 * Every call returns a new filter whose program is linked only by its init. The caller must
 * therefore init and size it on the GL thread, and destroy it when done. Most colour looks share
 * one private shader driven by seven numbers. Only types without a case of their own fall through,
 * first to the scene check and then to an asset read through ShaderUtils within the call.
 */
package com.camera.function.main.filter.helper;

import android.content.Context;
import android.opengl.GLES20;

import com.camera.function.main.filter.base.GLFilter;
import com.camera.function.main.filter.basic.BasicFilter;
import com.camera.function.main.filter.beauty.BeautyFilter3;
import com.camera.function.main.filter.effect.image.VignetteFilter;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.util.ShaderUtils;

import java.util.Locale;

/**
 * Builds a new filter for a FilterType. STORE, NONE and the scene types (drawn by NamedFilter from
 * their pack's lookup table) pass the picture through; the image effects and SKETCH and CRAYON
 * use the shader asset filter/fsh/<type name in lower case>.glsl; the colour looks are a colour
 * grade each.
 */
public final class FilterFactory {

    /**
     * Scene types are caught only in the default branch, so giving one its own case would change
     * what it draws. Any other type left without a case must have a matching shader asset.
     */
    public static GLFilter create(FilterType type) {
        // The application instance is the context for every filter; it is fetched again on each
        // call.
        Context context = CameraApplication.getInstance();
        switch (type) {
            // STORE and NONE both return a pass-through, so choosing either draws the picture
            // unchanged.
            case STORE:
            case NONE:
                return new BasicFilter(context);
            case VIGNETTE_FILTER:
                // Returned at its default strength of 0.6.
                return new VignetteFilter(context);
            case MX_FACE_BEAUTY_FILTER:
                // Beauty level 3, which uses smoothing 0.5.
                return new BeautyFilter3(context);
            // saturation, contrast, brightness, red, green and blue gain, fade (lifted blacks)
            case NATURE:
                // Example on a grey of 0.5: the gains give (0.485, 0.525, 0.485), and contrast 1
                // leaves that as it is. Saturation 1.15 then pushes the channels away from the
                // luma of about 0.508, ending near (0.481, 0.527, 0.481), so the green gain is
                // strengthened.
                return new LookFilter(1.15f, 1.0f, 0.0f, 0.97f, 1.05f, 0.97f, 0.0f);
            case CLEAN:
                return new LookFilter(0.9f, 1.05f, 0.04f, 1.0f, 1.0f, 1.02f, 0.0f);
            case VIVID:
                return new LookFilter(1.45f, 1.15f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f);
            case FRESH:
                return new LookFilter(1.1f, 1.0f, 0.05f, 0.95f, 1.03f, 1.05f, 0.0f);
            case SWEETY:
                return new LookFilter(1.05f, 0.95f, 0.05f, 1.06f, 0.98f, 1.02f, 0.05f);
            case ROSY:
                return new LookFilter(1.1f, 1.0f, 0.03f, 1.1f, 0.95f, 0.98f, 0.0f);
            case LOLITA:
                return new LookFilter(1.0f, 0.9f, 0.06f, 1.05f, 0.97f, 1.05f, 0.08f);
            case SUNSET:
                return new LookFilter(1.2f, 1.1f, 0.0f, 1.15f, 0.95f, 0.8f, 0.0f);
            case GRASS:
                return new LookFilter(1.2f, 1.05f, 0.0f, 0.9f, 1.12f, 0.88f, 0.0f);
            case CORAL:
                return new LookFilter(1.1f, 1.0f, 0.02f, 1.12f, 0.95f, 0.92f, 0.0f);
            case PINK:
                return new LookFilter(1.0f, 1.0f, 0.04f, 1.1f, 0.94f, 1.06f, 0.0f);
            case URBAN:
                return new LookFilter(0.7f, 1.2f, 0.0f, 0.95f, 1.0f, 1.05f, 0.0f);
            case CRISP:
                return new LookFilter(1.2f, 1.25f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f);
            case VALENCIA:
                return new LookFilter(1.05f, 1.05f, 0.02f, 1.08f, 1.0f, 0.9f, 0.05f);
            case BEACH:
                return new LookFilter(1.15f, 1.0f, 0.05f, 1.0f, 1.02f, 1.1f, 0.0f);
            case VINTAGE:
                // Example on a grey of 0.5: the gains give (0.54, 0.5, 0.41), and contrast 0.9
                // brings that to about (0.536, 0.5, 0.419). Saturation 0.6 pulls it towards the
                // luma, giving about (0.522, 0.501, 0.452). A fade of 0.12 lifts this to about
                // (0.580, 0.561, 0.518).
                return new LookFilter(0.6f, 0.9f, 0.0f, 1.08f, 1.0f, 0.82f, 0.12f);
            case ROCOCO:
                return new LookFilter(0.9f, 0.95f, 0.02f, 1.05f, 1.0f, 0.92f, 0.08f);
            case WALDEN:
                return new LookFilter(1.1f, 0.95f, 0.05f, 1.0f, 1.05f, 0.85f, 0.06f);
            case BRANNAN:
                return new LookFilter(0.8f, 1.25f, 0.0f, 1.05f, 1.0f, 0.9f, 0.04f);
            case INKWELL:
                // With saturation 0, every pixel becomes its luma grey, and contrast 1.2 then
                // stretches those greys.
                return new LookFilter(0.0f, 1.2f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f);
            case FUORIGIN:
                return new LookFilter(0.85f, 1.1f, 0.0f, 1.02f, 1.0f, 0.96f, 0.1f);
            case AMARO:
                return new LookFilter(1.1f, 1.05f, 0.05f, 0.98f, 1.0f, 1.08f, 0.06f);
            case ANTIQUE:
                return new LookFilter(0.5f, 0.9f, 0.0f, 1.1f, 1.0f, 0.8f, 0.1f);
            case BLACK_CAT:
                // The negative brightness is applied before contrast: a grey of 0.5 becomes (0.5 -
                // 0.05 - 0.5)*1.35 + 0.5 = 0.4325.
                return new LookFilter(0.3f, 1.35f, -0.05f, 1.0f, 1.0f, 1.0f, 0.0f);
            case BROOKLYN:
                return new LookFilter(0.95f, 0.9f, 0.04f, 0.98f, 1.05f, 1.0f, 0.1f);
            case CALM:
                return new LookFilter(0.8f, 0.9f, 0.02f, 0.97f, 1.0f, 1.05f, 0.06f);
            case COOL:
                return new LookFilter(1.0f, 1.0f, 0.0f, 0.88f, 1.0f, 1.15f, 0.0f);
            case EARLY_BIRD:
                return new LookFilter(0.8f, 1.05f, 0.0f, 1.1f, 1.0f, 0.85f, 0.08f);
            case EMERALD:
                return new LookFilter(1.1f, 1.05f, 0.0f, 0.85f, 1.12f, 1.0f, 0.0f);
            case EVERGREEN:
                return new LookFilter(1.05f, 1.0f, 0.0f, 0.9f, 1.1f, 0.95f, 0.04f);
            case FAIRY_TALE:
                return new LookFilter(0.9f, 0.9f, 0.06f, 1.02f, 0.98f, 1.1f, 0.08f);
            case FREUD:
                return new LookFilter(0.4f, 1.1f, 0.0f, 1.05f, 1.0f, 0.95f, 0.05f);
            case HEALTHY:
                return new LookFilter(1.15f, 1.05f, 0.03f, 1.08f, 1.0f, 0.95f, 0.0f);
            case HEFE:
                return new LookFilter(1.3f, 1.2f, 0.0f, 1.08f, 1.0f, 0.9f, 0.0f);
            case HUDSON:
                return new LookFilter(1.0f, 1.1f, 0.03f, 0.92f, 1.0f, 1.12f, 0.04f);
            case KEVIN:
                return new LookFilter(1.1f, 1.05f, 0.0f, 1.08f, 1.02f, 0.85f, 0.0f);
            case LATTE:
                return new LookFilter(0.7f, 0.95f, 0.04f, 1.08f, 1.0f, 0.9f, 0.08f);
            case LOMO:
                return new LookFilter(1.4f, 1.3f, -0.03f, 1.05f, 1.0f, 0.95f, 0.0f);
            case N1977:
                return new LookFilter(0.9f, 0.9f, 0.04f, 1.1f, 0.98f, 0.98f, 0.12f);
            case NASHVILLE:
                return new LookFilter(1.0f, 0.9f, 0.04f, 1.1f, 1.0f, 0.9f, 0.1f);
            case NOSTALGIA:
                return new LookFilter(0.55f, 0.9f, 0.0f, 1.1f, 1.02f, 0.85f, 0.1f);
            case PIXAR:
                return new LookFilter(1.3f, 1.1f, 0.04f, 1.0f, 1.02f, 1.05f, 0.0f);
            case RISE:
                return new LookFilter(1.05f, 0.95f, 0.05f, 1.08f, 1.02f, 0.95f, 0.06f);
            case ROMANCE:
                return new LookFilter(1.05f, 0.95f, 0.04f, 1.1f, 0.95f, 1.0f, 0.05f);
            case SAKURA:
                return new LookFilter(1.0f, 0.95f, 0.06f, 1.08f, 0.96f, 1.04f, 0.04f);
            case SIERRA:
                return new LookFilter(0.85f, 0.9f, 0.02f, 1.05f, 1.0f, 0.95f, 0.1f);
            case SKIN_WHITEN:
                return new LookFilter(1.0f, 1.0f, 0.1f, 1.02f, 1.0f, 1.0f, 0.03f);
            case SUNRISE:
                return new LookFilter(1.15f, 1.05f, 0.03f, 1.12f, 1.0f, 0.88f, 0.0f);
            case SUNSET2:
                return new LookFilter(1.2f, 1.1f, -0.02f, 1.15f, 0.92f, 0.85f, 0.0f);
            case SUTRO:
                return new LookFilter(0.6f, 1.15f, -0.04f, 1.05f, 0.95f, 1.05f, 0.0f);
            case SWEETS:
                return new LookFilter(1.1f, 0.95f, 0.05f, 1.08f, 0.97f, 1.03f, 0.05f);
            case TENDER:
                return new LookFilter(0.85f, 0.9f, 0.06f, 1.04f, 1.0f, 1.0f, 0.08f);
            case TOASTER:
                return new LookFilter(1.1f, 1.15f, 0.0f, 1.15f, 0.95f, 0.85f, 0.05f);
            case VALENCIA2:
                return new LookFilter(1.05f, 1.0f, 0.03f, 1.1f, 1.02f, 0.9f, 0.04f);
            case WALDEN2:
                return new LookFilter(1.0f, 0.95f, 0.06f, 1.02f, 1.06f, 0.9f, 0.05f);
            case WARM:
                return new LookFilter(1.05f, 1.0f, 0.02f, 1.12f, 1.02f, 0.88f, 0.0f);
            case WHITE_CAT:
                // Example on black: brightness and contrast give (0 + 0.08 - 0.5)*1.1 + 0.5 =
                // 0.038. A fade of 0.05 then lifts that to about 0.086.
                return new LookFilter(0.2f, 1.1f, 0.08f, 1.0f, 1.0f, 1.0f, 0.05f);
            case XPROII:
                return new LookFilter(1.25f, 1.3f, 0.0f, 1.05f, 1.0f, 0.88f, 0.0f);
            default:
                // The scene check must run before the asset lookup, since no asset name is built
                // for scene types here.
                if (FilterHelper.isSceneFilter(type)) {
                    return new BasicFilter(context);
                }
                return new GLFilter(ShaderUtils.readAsset(context,
                        "filter/fsh/" + type.name().toLowerCase(Locale.US) + ".glsl"));
        }
    }

    /** A colour look: channel gains and brightness, then contrast, saturation and faded blacks. */
    private static final class LookFilter extends GLFilter {
        /**
         * Order of steps per pixel: multiply by gain, add brightness, then stretch around 0.5 by
         * contrast. Next, mix between the luma grey and the colour by saturation (0 gives grey,
         * above 1 pushes colours apart). Finally, lift blacks by the fade while white stays at 1,
         * and clamp to [0,1]. Channels may leave [0,1] before that final clamp.
         */
        private static final String SHADER = "precision mediump float;\n"
                + "varying vec2 vTextureCoord;\n"
                + "uniform sampler2D inputTexture;\n"
                + "uniform vec3 gain;\n"
                + "uniform vec4 grade;\n"
                + "void main() {\n"
                + "    vec4 color = texture2D(inputTexture, vTextureCoord);\n"
                + "    vec3 rgb = (color.rgb * gain + grade.z - 0.5) * grade.y + 0.5;\n"
                + "    rgb = mix(vec3(dot(rgb, vec3(0.299, 0.587, 0.114))), rgb, grade.x);\n"
                + "    gl_FragColor = vec4(clamp(grade.w + rgb * (1.0 - grade.w), 0.0, 1.0), color.a);\n"
                + "}\n";
        /**
         * Layout: indices 0 to 3 hold saturation, contrast, brightness and fade, uploaded as
         * grade; indices 4 to 6 hold the red, green and blue gains, uploaded as gain.
         */
        private final float[] values;
        private int gainLocation;
        private int gradeLocation;

        LookFilter(float saturation, float contrast, float brightness, float red, float green, float blue, float fade) {
            super(SHADER);
            // The storage order differs from the parameter order: fade moves up beside the grade
            // values, so the two uploads can read consecutive slots.
            values = new float[]{saturation, contrast, brightness, fade, red, green, blue};
        }

        @Override
        protected void onInit() {
            gainLocation = GLES20.glGetUniformLocation(program, "gain");
            gradeLocation = GLES20.glGetUniformLocation(program, "grade");
        }

        @Override
        protected void onDraw() {
            // The values are fixed at construction; the same numbers are uploaded on every draw.
            GLES20.glUniform4f(gradeLocation, values[0], values[1], values[2], values[3]);
            GLES20.glUniform3f(gainLocation, values[4], values[5], values[6]);
        }
    }
}
