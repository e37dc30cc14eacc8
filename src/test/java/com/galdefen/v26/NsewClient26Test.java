/*
 * Checks the compass strip the mod draws on the HUD: label and marker positions by yaw, player,
 * face and mob markers, and their filters and distances. It also checks list refresh timing,
 * marker easing, and the four key bindings, all driven through the host client. Most assertions
 * read the next frame's recorded calls, so each query draws a frame and advances easing by one
 * step.
 */
package com.galdefen.v26;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphicsExtractor.Call;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The strip is centred at x 213 of the 427-wide gui, 130 to each side; its dots sit at y 22. */
class NsewClient26Test extends ClientTest {
    private AbstractClientPlayer player(double x, double y, double z) {
        return spawn(new AbstractClientPlayer(SKIN), x, y, z);
    }

    private List<Call> dots() {
        // Marker dots are the only fills whose top is at y 22.
        return drawn("fill").stream().filter(call -> call.y0() == 22).toList();
    }

    /** The centre of the first dot in a new frame, or -1 when there is none. */
    private int dotX() {
        List<Call> dots = dots();
        // Dots are 5 wide, so a dot from 276 to 281 has its centre at 278.
        return dots.isEmpty() ? -1 : (int) dots.get(0).x0() + 2;
    }

    private static List<Float> box(Call call) {
        return List.of(call.x0(), call.y0(), call.x1(), call.y1());
    }

    private Map<String, Float> labelCentres() {
        Map<String, Float> centres = new TreeMap<>();
        // Compass labels are the text drawn at y 8. Each label is keyed by the midpoint of its
        // box, and a repeated label keeps its last centre.
        drawn("text").stream().filter(call -> call.y0() == 8).forEach(call -> centres.put(call.text(), (call.x0() + call.x1()) / 2));
        return centres;
    }

    @Test
    void startRegistersTheFourKeysNamedInTheLanguageFile() throws Exception {
        JsonObject lang;
        try (var reader = new InputStreamReader(getClass().getResourceAsStream("/assets/nsew/lang/en_us.json"), StandardCharsets.UTF_8)) {
            lang = new Gson().fromJson(reader, JsonObject.class);
        }
        // Keys come in registration order: toggle HUD, settings, zoom and ping, as the later tests
        // press them.
        assertEquals(List.of(GLFW.GLFW_KEY_H, GLFW.GLFW_KEY_O, GLFW.GLFW_KEY_Z, GLFW.GLFW_KEY_G), mc.keyMappings.stream().map(KeyMapping::getKey).toList());
        for (KeyMapping key : mc.keyMappings) {
            assertTrue(lang.has(key.getName()), key.getName());
            // The category's key is built as key.category.<namespace>.<path>.
            assertTrue(lang.has(key.getCategory().translationKey()));
        }
    }

    @Test
    void stripShowsBackgroundCentreTickAndLabelsByYaw() {
        mc.tick();
        List<Call> fills = drawn("fill");
        // The background reaches 6 px past each end of the 260-wide strip: 213 - 130 - 6 = 77 and
        // 213 + 130 + 6 = 349.
        assertEquals(List.of(77F, 6F, 349F, 38F), box(fills.get(1)));
        assertEquals(0xA1101216, fills.get(1).color());
        assertEquals(213, fills.get(3).x0());
        // At yaw 0 the player faces south. The 260 px span the full 360 degrees, so each 90
        // degrees moves a label 65 px: W at 213 + 65 = 278, E at 148, and N at 213 - 130 = 83.
        assertEquals(Map.of("E", 148F, "N", 83F, "NE", 116F, "NW", 311F, "S", 213F, "SE", 181F, "SW", 246F, "W", 278F), labelCentres());

        self.setYRot(90);
        cfg.showDiagonals = false;
        cfg.compassWidth = 200;
        // At yaw 90, W is centred, and the 200 px now span 360 degrees, so each 90 degrees is 50
        // px.
        assertEquals(Map.of("E", 113F, "N", 263F, "S", 163F, "W", 213F), labelCentres());
        assertEquals(107, drawn("fill").get(1).x0());
    }

    @Test
    void nothingIsDrawnWithHudOffOrWithoutWorldOrPlayer() {
        mc.tick();
        cfg.hudEnabled = false;
        // One recorded call is the baseline of a frame in which the strip draws nothing.
        assertEquals(1, mc.renderFrame().calls.size());
        cfg.hudEnabled = true;
        var level = mc.level;
        mc.level = null;
        assertEquals(1, mc.renderFrame().calls.size());
        // Restoring the level before clearing the player keeps only one thing missing in each
        // check.
        mc.level = level;
        mc.player = null;
        assertEquals(1, mc.renderFrame().calls.size());
    }

    @Test
    void playersShowAsFadedDotsWithDistances() {
        player(-110, 0, 0);
        mc.tick();
        Call dot = dots().get(0);
        // A player due west lies 90 degrees right of south, so the dot is centred 65 px right, at
        // 278.
        assertEquals(List.of(276F, 22F, 281F, 27F), box(dot));
        assertEquals(0xACECECEC, dot.color());
        assertEquals(30, textY("110"));

        cfg.fadeFarTargets = false;
        cfg.showDistanceNumbers = false;
        // Turning off fading restores full alpha, and turning off distances removes the "110"
        // label.
        assertEquals(0xFFECECEC, dots().get(0).color());
        assertEquals(-1, textY("110"));
    }

    @Test
    void playersFarSpectatingOrDeadAreLeftOutAndLiveDistanceIsChecked() {
        AbstractClientPlayer near = player(0, 0, 30);
        player(0, 0, 221);
        player(0, 5, 40).setSpectator(true);
        player(0, 0, 50).kill();
        mc.tick();
        // Only the player at 30 passes. The one at 221 is too far, the spectator and the dead
        // player are excluded, so only one distance number is drawn.
        assertEquals(List.of("30"), texts().stream().filter(text -> text.matches("\\d+")).toList());

        // Moving the player out of range without a tick still drops the dot, so distance is
        // checked each frame, not only at list refresh.
        near.setPos(0, 0, 230);
        assertTrue(dots().isEmpty());
    }

    @Test
    void playerFacesAreCutFromFaceAndHatOfTheSkin() {
        cfg.showPlayerFaces = true;
        // This skin is 128 px wide, so the face and hat regions of a 64 px skin, at (8, 8) and
        // (40, 8), double to (16, 16) and (80, 16).
        spawn(new AbstractClientPlayer(Identifier.fromNamespaceAndPath("nsewtest", "skin128.png")), -110, 0, 0);
        mc.tick();
        List<Call> blits = drawn("blit");
        assertEquals(2, blits.size());
        for (Call blit : blits) {
            // Face and hat layers share one 8x8 box centred on the dot's 278.
            assertEquals(List.of(274F, 20F, 282F, 28F), box(blit));
        }
        assertEquals(List.of(16F, 16F, 80F, 16F), List.of(blits.get(0).extra()[0], blits.get(0).extra()[1], blits.get(1).extra()[0], blits.get(1).extra()[1]));
    }

    @Test
    void markersEaseTowardNewBearings() {
        player(-10, 0, 0);
        mc.tick();
        assertEquals(278, dotX());
        self.setYRot(45);
        // After turning to yaw 45 the target's place is 213 + 32.5 = 245.5. Each frame closes part
        // of the gap: 278, then 268, then 261.
        assertEquals(268, dotX());
        assertEquals(261, dotX());
    }

    @Test
    void markersEaseAcrossTheBackTheShortWayAndComeBackAhead() {
        player(-5, 0, -20);
        mc.tick();
        // The target is about 166 degrees from straight ahead on the west side, so the dot sits
        // far right at 333.
        assertEquals(333, dotX());
        self.setYRot(-30);
        settle();
        // At yaw -30 the bearing becomes about -164 degrees. The dot crosses 30 degrees through
        // the back to the left side, not 330 degrees across the front.
        assertEquals(95, dotX());
        self.setYRot(180);
        settle();
        // At yaw 180 the target is about 14 degrees left of ahead, so the dot is at 203.
        assertEquals(203, dotX());
    }

    private void settle() {
        for (int frame = 0; frame < 30; frame++) {
            mc.renderFrame();
        }
    }

    @Test
    void edgeClampingKeepsTheWholeMarkerOfATargetBehindInsideTheStrip() {
        cfg.edgeClamping = false;
        player(0, 0, -20);
        mc.tick();
        // A target straight behind is placed at the left edge, 213 - 130 = 83. With clamping it
        // moves 4 px inward to 87.
        assertEquals(83, dotX());
        cfg.edgeClamping = true;
        assertEquals(87, dotX());
    }

    @Test
    void mobsShowAsModelIconsWithinTheirDistancesAndFilter() {
        cfg.showPassiveMobs = true;
        cfg.showHostileMobs = true;
        cfg.passiveTrackingDistance = 40;
        Mob zombie = spawn(new Mob(EntityTypes.ZOMBIE), 0, 0, 20);
        spawn(new Mob(EntityTypes.CHICKEN), -20, 0, 0);
        spawn(new Mob(EntityTypes.COW), 0, 0, 50);
        spawn(new Mob(EntityTypes.ZOMBIE), 0, 0, 10).kill();
        spawn(new LivingEntity(EntityTypes.ARMOR_STAND), 0, 0, 5);
        mc.tick();
        List<Call> icons = drawn("entity");
        // The cow at 50 is past the passive distance of 40. The dead zombie and the armor stand,
        // which is not a Mob, draw no icon.
        assertEquals(List.of("minecraft:chicken", "minecraft:zombie"), icons.stream().map(Call::text).toList());
        assertEquals(List.of(272F, 18F, 284F, 30F), box(icons.get(0)));
        // extra()[0] is the model scale, 9 over the mob's height. The zombie's height is 1.95, and
        // the chicken's 0.7 also gets a factor of 0.5.
        assertEquals(9 / 0.7F * 0.5F, icons.get(0).extra()[0], 1e-4);
        assertEquals(9 / 1.95F, icons.get(1).extra()[0], 1e-4);
        // The chicken and the zombie are both 20 blocks away, so "20" is drawn twice.
        assertEquals(List.of("20", "20"), texts().stream().filter(text -> text.equals("20")).toList());
        // A sleeping mob's flattened box leaves its icon the size it has standing.
        zombie.setPose(Pose.SLEEPING);
        assertEquals(9 / 1.95F, drawn("entity").get(1).extra()[0], 1e-4);

        cfg.setMobTypeEnabled("minecraft:zombie", false);
        cfg.showPassiveMobs = false;
        // With zombies filtered out and passive mobs off, no icon is left.
        assertTrue(drawn("entity").isEmpty());
    }

    @Test
    void listsRefreshOnIntervalMovementNewWorldAndSave() {
        mc.tick();
        player(0, 0, 30);
        for (int tick = 0; tick < 24; tick++) {
            mc.tick();
        }
        assertEquals(0, dots().size());
        mc.tick();
        // A player added after the first tick stays unseen for the next 24 ticks and appears on
        // the 25th.
        assertEquals(1, dots().size());

        player(0, 0, 40);
        self.setPos(7.9, 0, 0);
        mc.tick();
        assertEquals(1, dots().size());
        self.setPos(8, 0, 0);
        mc.tick();
        // Moving 7.9 blocks keeps the old list, while 8 blocks triggers a refresh on that tick.
        assertEquals(2, dots().size());

        player(0, 0, 50);
        NsewClient26.saveConfig();
        mc.tick();
        // Saving the config makes the next tick rebuild the lists.
        assertEquals(3, dots().size());

        mc.joinWorld(self);
        player(0, 0, 60);
        mc.tick();
        // Joining a new world replaces the level, so only the player spawned in it is listed.
        assertEquals(1, dots().size());
    }

    @Test
    void toggleKeyFlipsTheHudAndSaves() throws Exception {
        press(GLFW.GLFW_KEY_H);
        assertFalse(cfg.hudEnabled);
        assertTrue(saved().contains("\"hudEnabled\": false"));
        assertEquals(1, mc.renderFrame().calls.size());

        mc.pressKey(GLFW.GLFW_KEY_H);
        // Holding H adds one click and press adds another, so the tick consumes two presses. The
        // HUD flips twice and stays off.
        press(GLFW.GLFW_KEY_H);
        assertFalse(cfg.hudEnabled);
    }

    @Test
    void settingsKeyOpensTheSettingsScreen() {
        press(GLFW.GLFW_KEY_O);
        assertInstanceOf(NsewSettingsScreen26.class, mc.gui.screen());
    }

    @Test
    void zoomKeyWidensTheStripWhileHeld() {
        mc.tick();
        mc.pressKey(GLFW.GLFW_KEY_Z);
        assertEquals(45, drawn("fill").get(1).x0());
        mc.releaseKey(GLFW.GLFW_KEY_Z);
        // Zoom is read each frame, so no tick is needed: the background edge moves from 77 to 45
        // while Z is held.
        assertEquals(77, drawn("fill").get(1).x0());
    }

    @Test
    void pingKeySendsTheFacingDirectionWithSectorsIncludingTheirLowerBound() {
        // Sectors are 45 degrees wide and centred on each label, and a sector includes its lower
        // bound: 22.5 gives SW, but -22.5 stays S.
        Map<Float, String> withDiagonals = Map.of(22.4F, "S", 22.5F, "SW", -22.5F, "S", -22.6F, "SE", 157.5F, "N", -157.5F, "NE", -180F, "N", 100F, "W");
        // With four points the sectors are 90 degrees wide, so -45 is still S and -45.1 is already
        // E.
        Map<Float, String> fourPoints = Map.of(45F, "W", -45F, "S", -45.1F, "E", 135F, "N", -135F, "E");
        for (boolean diagonals : new boolean[] {true, false}) {
            cfg.showDiagonals = diagonals;
            (diagonals ? withDiagonals : fourPoints).forEach((yaw, label) -> {
                self.setYRot(yaw);
                press(GLFW.GLFW_KEY_G);
                assertEquals("[N-S-E-W] Ping: " + label, mc.gui.chat.get(mc.gui.chat.size() - 1), "yaw " + yaw);
            });
        }
    }
}
