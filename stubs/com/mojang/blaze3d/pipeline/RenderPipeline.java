// Stand-in for Minecraft's RenderPipeline (Minecraft cannot be had here).
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
