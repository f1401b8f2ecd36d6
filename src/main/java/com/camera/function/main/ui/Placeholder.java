/*
 * Declares an empty final class with no fields or methods.
 */
package com.camera.function.main.ui;

public final class Placeholder {
}
