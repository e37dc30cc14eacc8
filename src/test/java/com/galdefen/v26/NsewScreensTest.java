/*
 * Drives the settings and mob filter screens, and the button added to the Options screen, by
 * clicking, dragging, scrolling and typing at gui coordinates. It checks that each change reaches
 * the shared config and the saved file, that dependent controls follow their targets, and that
 * scrolling stays in range and hides clipped rows. Every test starts with the settings screen
 * opened by the O key.
 */
package com.galdefen.v26;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galdefen.v26.mixin.OptionsScreenMixin26;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor.Call;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The screens at the 427x240 gui: settings rows scroll in y 60..200, filter rows are 20 high from y 84. */
class NsewScreensTest extends ClientTest {
    @BeforeEach
    void openSettings() {
        press(GLFW.GLFW_KEY_O);
    }

    /**
     * Each notch is one wheel event. A positive count scrolls down by sending a negative amount.
     */
    private void scroll(int notches) {
        for (int i = 0; i < Math.abs(notches); i++) {
            mc.scroll(213, 100, -Math.signum(notches));
        }
    }

    private List<String> filterRows() {
        // Filter row names are the texts drawn at x 79.
        return drawn("text").stream().filter(call -> call.x0() == 79).map(Call::text).toList();
    }

    private void openFilters() {
        clickCentre(widget("Mob Filters"));
        assertInstanceOf(NsewMobFilterScreen26.class, mc.gui.screen());
    }

    @Test
    void settingsTogglesAndSlidersChangeAndSave() throws Exception {
        AbstractWidget hud = control("HUD Enabled");
        clickCentre(hud);
        assertFalse(cfg.hudEnabled);
        assertEquals("OFF", hud.getMessage().getString());
        assertTrue(saved().contains("\"hudEnabled\": false"));

        AbstractWidget width = widget("Compass Width");
        // Clicking at x 282 on the slider sets 300. Dragging to x 100 goes past the low end and
        // stops at the minimum, 140.
        mc.click(282, width.getY() + 9);
        assertEquals(300, cfg.compassWidth);
        assertEquals("Compass Width: 300 px", width.getMessage().getString());
        assertTrue(saved().contains("\"compassWidth\": 300"));
        mc.drag(100, width.getY() + 9);
        assertEquals(140, cfg.compassWidth);

        clickCentre(widget("Done"));
        assertNull(mc.gui.screen());
        // The HUD was turned off above, so once the screen closes the frame records only its one
        // baseline call.
        assertEquals(1, mc.renderFrame().calls.size());
    }

    @Test
    void dependentControlsFollowTheirTargets() {
        scroll(6);
        AbstractWidget faces = control("Player Faces");
        assertTrue(faces.active);
        clickCentre(control("Players"));
        assertFalse(cfg.enablePlayerDots);
        // Turning players off disables both the faces toggle and the player distance slider. A
        // click on the disabled faces toggle then leaves showPlayerFaces false.
        assertFalse(faces.active);
        assertFalse(widget("Player Distance").active);
        clickCentre(faces);
        assertFalse(cfg.showPlayerFaces);

        scroll(1);
        AbstractWidget distances = control("Show Distances");
        assertFalse(distances.active);
        clickCentre(control("Passive Mobs"));
        // Show Distances becomes active once passive mobs are on.
        assertTrue(distances.active);
        assertTrue(widget("Passive Distance").active);
    }

    @Test
    void wheelScrollsByARowWithinRangeAndHidesClippedRows() {
        assertEquals(-1, textY("Text Shadow"));
        scroll(1);
        AbstractWidget shadow = control("Text Shadow");
        // One notch moves the list by one row, bringing Text Shadow in at y 168 and scrolling the
        // Display heading off the top.
        assertEquals(168, shadow.getY());
        assertTrue(shadow.visible);
        assertEquals(-1, textY("Display"));
        scroll(20);
        // Twenty notches stop at the end of the list, and Text Shadow is hidden above the band.
        assertEquals(174, widget("Smoothing").getY());
        assertFalse(shadow.visible);
        // The amount is upward, which is possible at the end of the list, so the false result
        // comes from x 426 being outside the list.
        assertFalse(mc.scroll(426, 100, 1));
        scroll(-20);
        assertEquals(194, shadow.getY());
        // Back at the top, Text Shadow's top is at 194, yet the row stays hidden: rows near the
        // lower edge are clipped before their top leaves the band.
        assertFalse(shadow.visible);
    }

    @Test
    void resetRestoresDefaultsAndRebuildsWidgets() throws Exception {
        mc.click(282, widget("Compass Width").getY() + 9);
        clickCentre(widget("Reset"));
        assertEquals(260, cfg.compassWidth);
        // Reset rebuilds the widgets, so the label is looked up again and shows the default.
        assertEquals("Compass Width: 260 px", widget("Compass Width").getMessage().getString());
        assertTrue(saved().contains("\"compassWidth\": 260"));
    }

    @Test
    void mobFilterSearchesTogglesAndSavesTypes() throws Exception {
        openFilters();
        assertEquals(List.of("Evoker", "Illusioner", "Piglin", "Piglin Brute", "Pillager", "Vindicator", "Witch", "Zombie", "Zombie Villager"), filterRows());

        // y 69 is the search box, and the typed text matches type ids.
        mc.click(213, 69);
        mc.type("minecraft:pig");
        assertEquals(List.of("Piglin", "Piglin Brute", "Pig"), filterRows());
        // Rows are 20 high from y 84, so y 134 falls in the third row, Pig.
        mc.click(213, 134);
        assertFalse(cfg.isMobTypeEnabled("minecraft:pig"));
        assertTrue(saved().contains("\"minecraft:pig\": false"));

        clickCentre(widget("Disable Visible"));
        assertFalse(cfg.isMobTypeEnabled("minecraft:piglin_brute"));
        clickCentre(widget("Enable Visible"));
        assertTrue(cfg.isMobTypeEnabled("minecraft:pig"));
        // Enable Visible stores an explicit true for each of the three shown types, rather than
        // removing them.
        assertEquals(3, cfg.mobTypeEnabled.size());
        clickCentre(widget("Reset All"));
        assertTrue(cfg.mobTypeEnabled.isEmpty());

        clickCentre(widget("Done"));
        assertInstanceOf(NsewSettingsScreen26.class, mc.gui.screen());
    }

    @Test
    void mobFilterScrollsInRangeAndMatchesNamesWithoutMiscTypes() {
        openFilters();
        scroll(20);
        List<String> rows = filterRows();
        assertEquals("Zombie Villager", rows.get(0));
        // After scrolling to the end, the ninth row is Wolf.
        assertEquals("Wolf", rows.get(8));
        scroll(-20);
        assertEquals("Evoker", filterRows().get(0));

        scroll(20);
        mc.click(213, 69);
        mc.type("villager");
        // Searching "villager" matches by name, and only Zombie Villager is listed.
        assertEquals(List.of("Zombie Villager"), filterRows());
        // y 114 is the second row, which is empty here, so the click changes nothing.
        mc.click(213, 114);
        assertTrue(cfg.mobTypeEnabled.isEmpty());

        mc.gui.setScreen(mc.gui.screen());
        mc.click(213, 69);
        mc.type("wandering trader");
        assertEquals(List.of("Wandering Trader"), filterRows());
    }

    /** The Options screen as the game's Mixin runtime leaves it: init ends in the injected handler. */
    static final class AppliedOptionsScreen extends OptionsScreenMixin26 {
        AppliedOptionsScreen() {
            super(Component.literal("Options"));
        }

        @Override
        protected void init() {
            // The handler is private, so reflection calls it directly, with a CallbackInfo for
            // init that cannot be cancelled.
            try {
                Method handler = OptionsScreenMixin26.class.getDeclaredMethod("nsew$addButton", CallbackInfo.class);
                handler.setAccessible(true);
                handler.invoke(this, new CallbackInfo("init", false));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    void optionsButtonOpensSettingsAndDoneReturnsToOptions() throws Exception {
        JsonObject mixins;
        try (var reader = new InputStreamReader(getClass().getResourceAsStream("/nsew.mixins.json"), StandardCharsets.UTF_8)) {
            mixins = new Gson().fromJson(reader, JsonObject.class);
        }
        // The first client entry of the mixin config must resolve to OptionsScreenMixin26.
        assertEquals(OptionsScreenMixin26.class, Class.forName(mixins.get("package").getAsString() + "." + mixins.getAsJsonArray("client").get(0).getAsString()));

        Screen options = new AppliedOptionsScreen();
        mc.gui.setScreen(options);
        AbstractWidget button = widget("N-S-E-W");
        // The button is placed at x 317, y 8 on the 427-wide gui.
        assertEquals(List.of(317, 8), List.of(button.getX(), button.getY()));
        clickCentre(button);
        assertInstanceOf(NsewSettingsScreen26.class, mc.gui.screen());
        clickCentre(widget("Done"));
        assertSame(options, mc.gui.screen());
        // Done returns to the same Options instance, and it still holds only its one button, so
        // returning does not add a second.
        assertEquals(1, options.widgets().size());
    }
}
