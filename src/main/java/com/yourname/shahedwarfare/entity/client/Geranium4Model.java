/*
 * Maps every Geranium4 drone to one fixed geometry, texture and animation resource in the
 * shahedwarfare namespace, so GeckoLib uses the same asset set regardless of entity state.
 */
package com.yourname.shahedwarfare.entity.client;

import com.yourname.shahedwarfare.entity.Geranium4Entity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class Geranium4Model extends GeoModel<Geranium4Entity> {
    /**
     * Paths are relative to the namespace's assets folder: geometry file, entity texture and
     * animation file.
     */
    private static final ResourceLocation MODEL = new ResourceLocation("shahedwarfare", "geo/shaded4.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("shahedwarfare", "textures/entity/shaded4.png");
    private static final ResourceLocation ANIMATIONS = new ResourceLocation("shahedwarfare", "animations/geranium_4.animation.json");
    @Override public ResourceLocation getModelResource(Geranium4Entity entity) { return MODEL; }
    @Override public ResourceLocation getTextureResource(Geranium4Entity entity) { return TEXTURE; }
    @Override public ResourceLocation getAnimationResource(Geranium4Entity entity) { return ANIMATIONS; }
}
