// Stand-in for Minecraft's GuiGraphicsExtractor (Minecraft cannot be had here): instead of
// drawing, it records each call with its box in gui pixels after the pose() transform.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector2f;
import org.joml.Vector3f;

public class GuiGraphicsExtractor {
    /**
     * One recorded call: fill, text, blit or entity; its text, texture id or entity id; its box;
     * its colour; for a blit the source u and v, for an entity its scale.
     */
    public record Call(String kind, String text, float x0, float y0, float x1, float y1, int color, float... extra) {
    }

    public final List<Call> calls = new ArrayList<>();
    private final int width;
    private final int height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        record("fill", "", x0, y0, x1, y1, color);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        record("text", text, x, y, x + font.width(text), y + 9, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x - font.width(text.getString()) / 2, y, color, true);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        record("blit", texture.toString(), x, y, x + width, y + height, 0xFFFFFFFF, u, v);
    }

    public void entity(EntityRenderState state, float scale, Vector3f translation, Quaternionf rotation, Quaternionf cameraRotation, int x0, int y0, int x1, int y1) {
        record("entity", EntityType.getKey(state.entityType).toString(), x0, y0, x1, y1, 0xFFFFFFFF, scale);
    }

    private void record(String kind, String text, float x0, float y0, float x1, float y1, int color, float... extra) {
        Vector2f from = pose.transformPosition(x0, y0, new Vector2f());
        Vector2f to = pose.transformPosition(x1, y1, new Vector2f());
        calls.add(new Call(kind, text, from.x, from.y, to.x, to.y, color, extra));
    }
}
