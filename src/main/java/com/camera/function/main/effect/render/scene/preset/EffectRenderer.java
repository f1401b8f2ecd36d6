package com.camera.function.main.effect.render.scene.preset;

import com.camera.function.main.player.CaptureListener;

/**
 * The plain effect group: its passes in the order added. With none it copies its input, as the
 * renderer's group does before any effect is chosen.
 */
public class EffectRenderer extends CaptureListener {
}
