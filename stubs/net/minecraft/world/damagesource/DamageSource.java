// Stand-in for the host (Minecraft 1.20.1): what hurt an entity and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String typeName;
    private final Entity direct, causing;

    public DamageSource(String typeName, Entity direct, Entity causing) {
        this.typeName = typeName; this.direct = direct; this.causing = causing;
    }

    public Entity m_7640_() { return direct; }
    public String typeName() { return typeName; }

    @Override public String toString() { return "DamageSource(" + typeName + ", " + direct + ", " + causing + ")"; }
}
