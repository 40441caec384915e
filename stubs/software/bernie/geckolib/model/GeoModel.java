// Stand-in for the host (GeckoLib 4): names an animatable's model, texture and animation files; holds the loaded bones.
package software.bernie.geckolib.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.cache.object.GeoBone;

public abstract class GeoModel<T extends GeoEntity> {
    private final Map<String, GeoBone> bones = new LinkedHashMap<>();
    private ResourceLocation loadedModel, loadedAnimations;
    private Set<String> animations = Set.of();

    public abstract ResourceLocation getModelResource(T animatable);
    public abstract ResourceLocation getTextureResource(T animatable);
    public abstract ResourceLocation getAnimationResource(T animatable);

    /** Bones of the model loaded last. */
    public Optional<GeoBone> getBone(String name) { return Optional.ofNullable(bones.get(name)); }

    /** Reads the bones and animation names from the animatable's files when they changed; a missing file throws. */
    public void load(T animatable) {
        ResourceLocation model = getModelResource(animatable);
        if (!model.equals(loadedModel)) {
            bones.clear();
            // Only the bone names of the first geometry are kept, whereas GeckoLib also builds
            // each bone's cubes, pivot and parent links.
            JsonObject geo = read(model).getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
            if (geo.has("bones"))
                for (JsonElement b : geo.getAsJsonArray("bones")) {
                    String name = b.getAsJsonObject().get("name").getAsString();
                    bones.put(name, new GeoBone(name));
                }
            loadedModel = model;
        }
        ResourceLocation anims = getAnimationResource(animatable);
        if (!anims.equals(loadedAnimations)) {
            animations = Set.copyOf(read(anims).getAsJsonObject("animations").keySet());
            loadedAnimations = anims;
        }
    }

    public boolean hasAnimation(String name) { return animations.contains(name); }

    public List<String> hiddenBones() {
        List<String> out = new ArrayList<>();
        for (GeoBone b : bones.values()) if (b.isHidden()) out.add(b.getName());
        return out;
    }

    /**
     * Files come straight from the class path under assets/, not through the game's resource
     * manager as in GeckoLib, so resource packs cannot replace them.
     */
    private static JsonObject read(ResourceLocation id) {
        String path = "assets/" + id.m_135827_() + "/" + id.m_135815_();
        InputStream in = GeoModel.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new IllegalStateException("Unable to find file " + id + " (" + path + ")");
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
