// Stand-in for the host (Minecraft 1.20.1): what caused a move.
package net.minecraft.world.entity;

public enum MoverType { SELF, PLAYER }
