// Stand-in for the game's client start (Minecraft and Fabric Loader cannot be had here): the
// example run. It starts the mod as Fabric Loader would, joins a small world, runs client ticks,
// presses the ping key, draws one HUD frame and prints what the frame holds and the chat.
package net.minecraft.client.main;

import java.nio.file.Path;
import java.util.Arrays;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;

import org.lwjgl.glfw.GLFW;

public final class Main {
    private static final Identifier SKIN = Identifier.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/steve.png");

    public static void main(String[] args) throws Exception {
        Minecraft client = FabricLoader.launchClient(Path.of("run"));
        LocalPlayer self = new LocalPlayer(SKIN);
        self.setPos(0, 64, 0);
        self.setYRot(30.0F);
        ClientLevel level = client.joinWorld(self);
        add(level, new AbstractClientPlayer(SKIN), 20, 64, 40);
        add(level, new AbstractClientPlayer(SKIN), -90, 70, -30);
        add(level, new AbstractClientPlayer(SKIN), 400, 64, 0);
        add(level, new Mob(EntityTypes.ZOMBIE), -12, 64, 10);
        add(level, new Mob(EntityTypes.COW), 30, 64, -5);
        add(level, new Mob(EntityTypes.CHICKEN), 5, 64, 25);

        client.tick();
        client.pressKey(GLFW.GLFW_KEY_G);
        client.releaseKey(GLFW.GLFW_KEY_G);
        client.tick();

        GuiGraphicsExtractor frame = client.renderFrame();
        System.out.println("HUD frame (" + frame.guiWidth() + "x" + frame.guiHeight() + "), settings in run/config/nsew.json:");
        for (GuiGraphicsExtractor.Call call : frame.calls) {
            System.out.printf("  %-6s %-22s x %6.1f..%-6.1f y %5.1f..%-5.1f #%08X %s%n", call.kind(), call.text(), call.x0(), call.x1(), call.y0(), call.y1(), call.color(), call.extra().length > 0 ? Arrays.toString(call.extra()) : "");
        }
        System.out.println("Chat:");
        client.gui.chat.forEach(line -> System.out.println("  " + line));
    }

    private static void add(ClientLevel level, Entity entity, double x, double y, double z) {
        entity.setPos(x, y, z);
        level.addEntity(entity);
    }
}
