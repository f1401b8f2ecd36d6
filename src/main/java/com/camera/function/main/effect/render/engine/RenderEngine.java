package com.camera.function.main.effect.render.engine;

/**
 * The camera screen's handle on the effect engine; the screen keeps a field of it and calls
 * nothing on it.
 */
public class RenderEngine {
}
