/*
 * GeckoLib model that points the Geranium2 renderer at its geometry, texture and animation files.
 * GeckoLib calls the three getters when it draws and animates the entity.
 */
package com.yourname.shahedwarfare.entity.client;

import com.yourname.shahedwarfare.entity.Geranium2Entity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Every instance uses the same model, texture and animation files from the shahedwarfare
 * namespace. The entity argument is ignored.
 */
public class Geranium2Model extends GeoModel<Geranium2Entity> {
    /**
     * The geometry and texture use the shaded2 stem, while the animation file uses geranium_2.
     * ShahedPartRenderer also draws loose parts with this same shaded2 texture.
     */
    private static final ResourceLocation MODEL = new ResourceLocation("shahedwarfare", "geo/shaded2.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("shahedwarfare", "textures/entity/shaded2.png");
    /**
     * Under the resource pack layout this resolves to
     * assets/shahedwarfare/animations/geranium_2.animation.json.
     */
    private static final ResourceLocation ANIMATIONS = new ResourceLocation("shahedwarfare", "animations/geranium_2.animation.json");
    @Override public ResourceLocation getModelResource(Geranium2Entity entity) { return MODEL; }
    @Override public ResourceLocation getTextureResource(Geranium2Entity entity) { return TEXTURE; }
    @Override public ResourceLocation getAnimationResource(Geranium2Entity entity) { return ANIMATIONS; }
}
