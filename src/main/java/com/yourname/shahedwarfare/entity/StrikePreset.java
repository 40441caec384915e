/*
 * Immutable named strike target with cruise altitude and terrain-following flag.
 */
package com.yourname.shahedwarfare.entity;

public record StrikePreset(String name, double x, double y, double z, double cruiseAltitude, boolean terrainFollowing) {}
