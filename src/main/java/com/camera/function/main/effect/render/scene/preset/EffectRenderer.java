package com.camera.function.main.effect.render.scene.preset;

import com.camera.function.main.player.CaptureListener;

/**
 * The plain effect group: its passes in the order added. With none it draws nothing, as the
 * renderer's group before any effect is chosen.
 */
public class EffectRenderer extends CaptureListener {
}
