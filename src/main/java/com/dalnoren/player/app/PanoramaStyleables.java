/*
 * Attribute id arrays with index constants into them. ButtonBarContainerTheme holds two ids at
 * indexes 0 and 1, and the other two arrays are empty.
 */
package com.dalnoren.player.app;

public final class PanoramaStyleables {
    public static final int[] BasicGLSurfaceView = new int[0];
    public static final int[] ButtonBarContainerTheme = new int[]{2130771968, 2130771969};
    public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 1;
    public static final int ButtonBarContainerTheme_metaButtonBarStyle = 0;
    public static final int[] PanoramaView = new int[0];
}
