// Stand-in for the Cardboard SDK's viewport; nothing reads it.
package com.google.vrtoolkit.cardboard;

/**
 * Empty here, unlike the SDK's Viewport, which holds x, y, width and height.
 */
public class Viewport {
}
