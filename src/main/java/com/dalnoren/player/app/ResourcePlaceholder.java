/*
 * Declares an empty final class with no fields or methods.
 */
package com.dalnoren.player.app;

public final class ResourcePlaceholder {
}
