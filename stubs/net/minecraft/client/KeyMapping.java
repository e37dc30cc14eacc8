// Stand-in for Minecraft's KeyMapping (Minecraft cannot be had here).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final String name;
    private final int key;
    private final Category category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    /** True once for every press not yet consumed. */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean isDown() {
        return down;
    }

    public String getName() {
        return name;
    }

    public int getKey() {
        return key;
    }

    public Category getCategory() {
        return category;
    }

    /** Host side: the key goes down (a press) or up. */
    public void setDown(boolean down) {
        if (down) {
            clickCount++;
        }
        this.down = down;
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }

        /** The key of its name in the language files. */
        public String translationKey() {
            return "key.category." + id.getNamespace() + "." + id.getPath();
        }
    }
}
