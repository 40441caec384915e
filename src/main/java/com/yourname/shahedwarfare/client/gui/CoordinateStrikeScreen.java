/*
 * Screen where the player picks a drone's strike target: three coordinates, a cruise altitude and,
 * for a lutik drone, terrain following, plus named presets that can be saved and loaded. m_7856_
 * builds the widgets, prefills the player's position and asks the server for the drone's settings.
 * The reply arrives in applySyncedSettings, which fills the boxes once, stores the drone flags and
 * replaces the preset list. savePreset and sendStrike both read the boxes through parseCoordinates
 * and show a red message on bad input. A saved preset returns in a later reply, where
 * pendingSavedPresetName selects it.
 */
package com.yourname.shahedwarfare.client.gui;

import com.yourname.shahedwarfare.entity.StrikePreset;
import com.yourname.shahedwarfare.network.ModNetwork;
import com.yourname.shahedwarfare.network.RequestStrikeSettingsPacket;
import com.yourname.shahedwarfare.network.SaveStrikePresetPacket;
import com.yourname.shahedwarfare.network.SetStrikeTargetPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class CoordinateStrikeScreen extends Screen {
    /**
     * Every packet carries this id, and applySyncedSettings ignores replies for any other drone.
     */
    private final UUID droneId;
    private EditBox coordinatesBox;
    private EditBox altitudeBox;
    private EditBox presetNameBox;
    private Button terrainButton;
    private Button presetLabelButton;
    /**
     * Gates terrain following: the toggle does nothing and loaded presets drop their terrain flag
     * unless this is true.
     */
    private boolean isLutik;
    private boolean railLocked;
    private boolean terrainFollowing;
    private boolean autopilot;
    /**
     * False from each m_7856_ call until the first reply. It decides whether that reply may
     * overwrite the boxes and which status text is drawn.
     */
    private boolean settingsLoaded;
    private final List<StrikePreset> presets = new ArrayList<>();
    /**
     * Index into presets. cyclePreset wraps it and applySyncedSettings clamps it, so it stays in
     * range while the list is non-empty and is 0 when the list is empty.
     */
    private int selectedPreset;
    /**
     * Name of the last preset sent for saving. It is held until the next reply so that the
     * matching entry can be selected.
     */
    private String pendingSavedPresetName;

    public CoordinateStrikeScreen(UUID droneId) {
        super(Component.m_237113_("Координатный удар"));
        this.droneId = droneId;
    }

    @Override
    protected void m_7856_() {
        // Every widget is placed relative to the screen centre, recomputed on each m_7856_ call.
        int cx = f_96543_ / 2;
        int cy = f_96544_ / 2;

        coordinatesBox = new EditBox(f_96547_, cx - 140, cy - 68, 280, 20,
                Component.m_237113_("Координаты X Y Z"));
        coordinatesBox.m_94199_(96);
        coordinatesBox.m_257771_(Component.m_237113_("Например: -120 64 350"));
        // Prefilled with the player's own position to one decimal; a reply that has a target
        // replaces it.
        coordinatesBox.m_94144_(String.format(Locale.ROOT, "%.1f %.1f %.1f",
                f_96541_.f_91074_.m_20185_(), f_96541_.f_91074_.m_20186_(), f_96541_.f_91074_.m_20189_()));
        m_142416_(coordinatesBox);

        presetNameBox = new EditBox(f_96547_, cx - 140, cy - 30, 176, 20,
                Component.m_237113_("Название сохранённой точки"));
        presetNameBox.m_94199_(32);
        presetNameBox.m_257771_(Component.m_237113_("Например: Северная база"));
        presetNameBox.m_94144_("Точка 1");
        m_142416_(presetNameBox);
        m_142416_(Button.m_253074_(
                Component.m_237113_("Сохранить координаты"), b -> savePreset())
                .m_252987_(cx + 42, cy - 30, 98, 20).m_253136_());

        altitudeBox = new EditBox(f_96547_, cx - 140, cy + 8, 76, 20,
                Component.m_237113_("Высота маршрута"));
        altitudeBox.m_94199_(8);
        // Admits partial numbers while typing, such as "-", "12." or "12,5", but rejects letters
        // and exponents. The comma is turned into a dot before parsing.
        altitudeBox.m_94153_(value -> value.isEmpty() || value.matches("-?[0-9]*([.,][0-9]*)?"));
        altitudeBox.m_94144_("100");
        m_142416_(altitudeBox);

        m_142416_(Button.m_253074_(
                Component.m_237113_("Куда смотрю"), b -> fillLook())
                .m_252987_(cx - 56, cy + 8, 94, 20).m_253136_());
        m_142416_(Button.m_253074_(
                Component.m_237113_("Моя позиция"), b -> fillSelf())
                .m_252987_(cx + 42, cy + 8, 98, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("‹"), b -> cyclePreset(-1))
                .m_252987_(cx - 140, cy + 36, 24, 20).m_253136_());
        // The middle preset button shows the current preset and, when clicked, loads it into the
        // boxes.
        presetLabelButton = Button.m_253074_(
                Component.m_237113_("Сохранённых точек нет"), b -> loadSelectedPreset())
                .m_252987_(cx - 112, cy + 36, 224, 20).m_253136_();
        m_142416_(presetLabelButton);
        m_142416_(Button.m_253074_(Component.m_237113_("›"), b -> cyclePreset(1))
                .m_252987_(cx + 116, cy + 36, 24, 20).m_253136_());

        // The click toggles only for a lutik drone. The button starts with f_93623_ false, and
        // applySyncedSettings sets that flag from isLutik.
        terrainButton = Button.m_253074_(terrainLabel(), b -> {
            if (isLutik) {
                terrainFollowing = !terrainFollowing;
                b.m_93666_(terrainLabel());
            }
        }).m_252987_(cx - 140, cy + 62, 280, 20).m_253136_();
        terrainButton.f_93623_ = false;
        m_142416_(terrainButton);

        m_142416_(Button.m_253074_(
                Component.m_237113_("§aСОХРАНИТЬ ЗАДАНИЕ / ПУСК"), b -> sendStrike())
                .m_252987_(cx - 140, cy + 94, 190, 22).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Закрыть"), b -> m_7379_())
                .m_252987_(cx + 56, cy + 94, 84, 22).m_253136_());
        m_264313_(coordinatesBox);

        // The reply reaches applySyncedSettings later, possibly after the player has already
        // edited the boxes. The boxes are new, also when a window resize runs m_7856_ again, so
        // that reply fills them.
        settingsLoaded = false;
        ModNetwork.CHANNEL.sendToServer(new RequestStrikeSettingsPacket(droneId));
    }

    private Component terrainLabel() {
        if (!isLutik) return Component.m_237113_("Следование рельефу: только для Лютого");
        return Component.m_237113_(terrainFollowing
                ? "Следование рельефу: §aВКЛ" : "Следование рельефу: §7ВЫКЛ");
    }

    public void applySyncedSettings(UUID id, boolean hasTarget, double x, double y, double z,
                                    double cruiseAltitude, boolean terrainFollowing,
                                    boolean isLutik, boolean railLocked, boolean autopilot,
                                    List<StrikePreset> syncedPresets) {
        // A reply for another drone, or one arriving before m_7856_ has built the boxes, is
        // dropped.
        if (!droneId.equals(id) || coordinatesBox == null || altitudeBox == null) return;
        this.isLutik = isLutik;
        this.railLocked = railLocked;
        // Only the first reply after m_7856_ overwrites coordinates, altitude and the terrain flag.
        // Later replies, such as after a save, refresh the presets without wiping what was typed.
        boolean firstSettings = !settingsLoaded;
        if (firstSettings) this.terrainFollowing = terrainFollowing;
        // The lutik, rail and autopilot flags are taken from every reply, unlike the editable
        // fields.
        this.autopilot = autopilot;
        settingsLoaded = true;
        if (firstSettings) {
            if (hasTarget) coordinatesBox.m_94144_(String.format(Locale.ROOT,
                    "%.1f %.1f %.1f", x, y, z));
            altitudeBox.m_94144_(String.format(Locale.ROOT, "%.1f", cruiseAltitude));
        }

        presets.clear();
        presets.addAll(syncedPresets);
        // After a save, the preset with the saved name is selected, matched ignoring case. If none
        // matches, the index stays as it was, but the name is still cleared.
        if (pendingSavedPresetName != null) {
            for (int i = 0; i < presets.size(); i++) {
                if (presets.get(i).name().equalsIgnoreCase(pendingSavedPresetName)) {
                    selectedPreset = i;
                    break;
                }
            }
            pendingSavedPresetName = null;
        }
        // Clamps after the list shrinks: index 4 with 5 presets becomes index 1 when only 2
        // remain, and any index becomes 0 for an empty list.
        if (selectedPreset >= presets.size()) selectedPreset = Math.max(0, presets.size() - 1);
        terrainButton.f_93623_ = isLutik;
        terrainButton.m_93666_(terrainLabel());
        updatePresetButton();
    }

    private void savePreset() {
        try {
            // An empty name, unparsable coordinates or a non-finite altitude all end in the catch
            // below, which shows one red message and sends nothing.
            String name = presetNameBox.m_94155_().trim();
            if (name.isEmpty()) throw new IllegalArgumentException();
            double[] coords = parseCoordinates(coordinatesBox.m_94155_());
            double cruiseAltitude = Double.parseDouble(
                    altitudeBox.m_94155_().trim().replace(',', '.'));
            if (!Double.isFinite(cruiseAltitude)) throw new IllegalArgumentException();
            ModNetwork.CHANNEL.sendToServer(new SaveStrikePresetPacket(
                    droneId, name, coords[0], coords[1], coords[2],
                    cruiseAltitude, terrainFollowing));
            // Set only after the packet has gone out, so that the next reply can select the new
            // preset.
            pendingSavedPresetName = name;
        } catch (RuntimeException ex) {
            if (f_96541_ != null && f_96541_.f_91074_ != null) {
                f_96541_.f_91074_.m_5661_(Component.m_237113_(
                        "§cУкажи название, три координаты и высоту маршрута"), true);
            }
        }
    }

    private void cyclePreset(int direction) {
        if (presets.isEmpty()) return;
        // Adding the size before the modulo keeps the result non-negative: with 3 presets, index 0
        // and direction -1 give (0 - 1 + 3) % 3 = 2.
        selectedPreset = (selectedPreset + direction + presets.size()) % presets.size();
        updatePresetButton();
    }

    private void loadSelectedPreset() {
        if (presets.isEmpty()) return;
        StrikePreset preset = presets.get(selectedPreset);
        coordinatesBox.m_94144_(String.format(Locale.ROOT, "%.1f %.1f %.1f",
                preset.x(), preset.y(), preset.z()));
        altitudeBox.m_94144_(String.format(Locale.ROOT, "%.1f", preset.cruiseAltitude()));
        presetNameBox.m_94144_(preset.name());
        // A preset's terrain flag is applied only for a lutik drone, matching what the toggle
        // allows.
        terrainFollowing = preset.terrainFollowing() && isLutik;
        terrainButton.m_93666_(terrainLabel());
    }

    private void updatePresetButton() {
        if (presetLabelButton == null) return;
        if (presets.isEmpty()) {
            presetLabelButton.m_93666_(Component.m_237113_("Сохранённых точек нет"));
            presetLabelButton.f_93623_ = false;
            return;
        }
        StrikePreset preset = presets.get(selectedPreset);
        // Names over 18 characters are cut to 18 plus an ellipsis. The label shows the 1-based
        // position, as in "2/3 · загрузить: Северная база".
        String name = preset.name().length() > 18
                ? preset.name().substring(0, 18) + "…" : preset.name();
        presetLabelButton.m_93666_(Component.m_237113_((selectedPreset + 1) + "/"
                + presets.size() + " · загрузить: " + name));
        presetLabelButton.f_93623_ = true;
    }

    private void fillSelf() {
        if (f_96541_ == null || f_96541_.f_91074_ == null) return;
        coordinatesBox.m_94144_(String.format(Locale.ROOT, "%.1f %.1f %.1f",
                f_96541_.f_91074_.m_20185_(), f_96541_.f_91074_.m_20186_(), f_96541_.f_91074_.m_20189_()));
    }

    private void fillLook() {
        if (f_96541_ == null || f_96541_.f_91074_ == null) return;
        HitResult hit = f_96541_.f_91074_.m_19907_(128.0D, 0.0F, false);
        // Only a hit of type BLOCK changes the box; any other result leaves the coordinates as
        // they were.
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            BlockPos p = ((BlockHitResult) hit).m_82425_();
            // Targets the top centre of the hit block: block (10, 63, -4) becomes "10.5 64.0
            // -3.5".
            coordinatesBox.m_94144_(String.format(Locale.ROOT, "%.1f %.1f %.1f",
                    p.m_123341_() + 0.5, p.m_123342_() + 1.0, p.m_123343_() + 0.5));
        }
    }

    /**
     * Needs no name, unlike savePreset. On success it runs m_7379_, the same call as the close
     * button; on failure the screen stays open with a red message.
     */
    private void sendStrike() {
        try {
            double[] coords = parseCoordinates(coordinatesBox.m_94155_());
            double cruiseAltitude = Double.parseDouble(
                    altitudeBox.m_94155_().trim().replace(',', '.'));
            if (!Double.isFinite(cruiseAltitude)) throw new IllegalArgumentException();
            ModNetwork.CHANNEL.sendToServer(new SetStrikeTargetPacket(
                    droneId, coords[0], coords[1], coords[2], cruiseAltitude, terrainFollowing));
            m_7379_();
        } catch (RuntimeException ex) {
            if (f_96541_ != null && f_96541_.f_91074_ != null) {
                f_96541_.f_91074_.m_5661_(Component.m_237113_(
                        "§cВведи три координаты через пробел и высоту маршрута"), true);
            }
        }
    }

    /**
     * Accepts several pasted formats. Labels such as "XYZ:" or "x:" are removed, and brackets and
     * slashes become spaces. If whitespace remains, splitting is on whitespace or semicolons, and
     * commas inside a part act as decimal separators, so "X: -120, Y: 64,5, Z: 350" gives -120,
     * 64.5, 350. Without whitespace, commas and semicolons separate, so "-120,64,350" works.
     */
    private static double[] parseCoordinates(String value) {
        String normalized = value.trim()
                .replaceAll("(?i)\\bXYZ\\s*:", "")
                .replaceAll("(?i)\\b[XYZ]\\s*:", "")
                .replace('(', ' ')
                .replace(')', ' ')
                .replace('/', ' ');
        String[] parts;
        if (normalized.matches(".*\\s+.*")) {
            parts = normalized.trim().split("[\\s;]+");
            for (int i = 0; i < parts.length; i++) {
                parts[i] = parts[i].replaceAll("^[,;]+|[,;]+$", "")
                        .replace(',', '.');
            }
        } else {
            parts = normalized.split("[,;]+");
        }
        // Any count other than three throws, and each caller catches it to show its own message.
        if (parts.length != 3) throw new IllegalArgumentException("Expected three coordinates");
        double[] result = new double[3];
        for (int i = 0; i < 3; i++) {
            result[i] = Double.parseDouble(parts[i].trim());
            // Double.parseDouble accepts "NaN" and "Infinity", so those are rejected here.
            if (!Double.isFinite(result[i])) {
                throw new IllegalArgumentException("Non-finite coordinate");
            }
        }
        return result;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        m_280273_(g);
        int cx = f_96543_ / 2;
        int cy = f_96544_ / 2;
        int left = cx - 152;
        int top = cy - 114;
        // A dark panel 304 pixels wide and 235 tall, then 2-pixel accent strips along its top and
        // left edges.
        g.m_280509_(left, top, cx + 152, cy + 121, 0xE9101720);
        g.m_280509_(left, top, cx + 152, top + 2, 0xFF43B8A5);
        g.m_280509_(left, top, left + 2, cy + 121, 0xFF43B8A5);

        g.m_280137_(f_96547_, "КООРДИНАТНЫЙ УДАР", cx, cy - 107, 0xFFE8F1F4);
        g.m_280137_(f_96547_, "БПЛА " + droneId.toString().substring(0, 8),
                cx, cy - 95, 0xFF83A4B2);
        g.m_280488_(f_96547_, "ЦЕЛЬ · вставь X Y Z целиком", cx - 140, cy - 81, 0xFFB5C7CE);
        g.m_280488_(f_96547_, "Название точки", cx - 140, cy - 43, 0xFFB5C7CE);
        g.m_280488_(f_96547_, "Высота маршрута Y", cx - 140, cy - 5, 0xFFB5C7CE);

        // Until the first reply the status says it is loading. After that it depends on
        // railLocked, which also picks the green or yellow colour.
        String state = !settingsLoaded ? "Загрузка параметров…"
                : railLocked ? "ПУСКОВАЯ РЕЙКА · автоматический запуск"
                : "ЗЕМЛЯ · после назначения запусти вручную";
        g.m_280137_(f_96547_, state, cx, cy + 84,
                railLocked ? 0xFF58D68D : 0xFFF0C674);
        // Waits for settingsLoaded because autopilot keeps its value from an earlier reply when
        // m_7856_ runs again.
        if (autopilot && settingsLoaded) {
            g.m_280488_(f_96547_, "АВТОПИЛОТ", cx + 78, cy - 5, 0xFF79C8FF);
        }
        // Called after the panel and texts, so whatever it draws lands on top of them.
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    @Override
    public boolean m_7043_() { return false; }
}
