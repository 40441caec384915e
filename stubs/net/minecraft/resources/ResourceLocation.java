// Stand-in for the host (Minecraft 1.20.1): a namespaced id "ns:path".
package net.minecraft.resources;

public class ResourceLocation {
    private final String ns, path;

    public ResourceLocation(String ns, String path) {
        if (!ns.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+"))
            throw new IllegalArgumentException("Bad location: " + ns + ":" + path);
        this.ns = ns; this.path = path;
    }
    public ResourceLocation(String id) {
        // The game reads ":path" as minecraft:path, but here the empty namespace is rejected.
        this(id.contains(":") ? id.substring(0, id.indexOf(':')) : "minecraft", id.substring(id.indexOf(':') + 1));
    }

    public String m_135827_() { return ns; }
    public String m_135815_() { return path; }

    @Override public boolean equals(Object o) { return o instanceof ResourceLocation r && r.ns.equals(ns) && r.path.equals(path); }
    @Override public int hashCode() { return ns.hashCode() * 31 + path.hashCode(); }
    @Override public String toString() { return ns + ":" + path; }
}
