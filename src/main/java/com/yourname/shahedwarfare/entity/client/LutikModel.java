/*
 * GeckoLib model for the Lutik drone. GeckoLib calls the three getters to find the geometry,
 * texture and animation files used to draw and animate it.
 */
package com.yourname.shahedwarfare.entity.client;

import com.yourname.shahedwarfare.entity.LutikEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Every instance uses the same model, texture and animation files from the shahedwarfare
 * namespace. The entity argument is ignored.
 */
public class LutikModel extends GeoModel<LutikEntity> {
    /**
     * All three files share the lutik stem, and that stem matches LutikEntity's animation prefix.
     */
    private static final ResourceLocation MODEL = new ResourceLocation("shahedwarfare", "geo/lutik.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("shahedwarfare", "textures/entity/lutik.png");
    /**
     * Under the resource pack layout this resolves to
     * assets/shahedwarfare/animations/lutik.animation.json.
     */
    private static final ResourceLocation ANIMATIONS = new ResourceLocation("shahedwarfare", "animations/lutik.animation.json");
    @Override public ResourceLocation getModelResource(LutikEntity entity) { return MODEL; }
    @Override public ResourceLocation getTextureResource(LutikEntity entity) { return TEXTURE; }
    @Override public ResourceLocation getAnimationResource(LutikEntity entity) { return ANIMATIONS; }
}
