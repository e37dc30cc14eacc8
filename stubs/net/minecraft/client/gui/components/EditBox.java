// Stand-in for Minecraft's EditBox (Minecraft cannot be had here).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * Typing appends at the end with no cursor or length cap; the game's EditBox inserts at its
 * cursor, capped at 32 by default.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private Component hint = Component.empty();
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    /** A typed character is appended, then the responder hears the new value. */
    @Override
    public boolean charTyped(char character) {
        value += character;
        if (responder != null) {
            responder.accept(value);
        }
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        g.fill(x, y, x + width, y + height, 0xFF000000);
        g.text(font, value.isEmpty() ? hint.getString() : value, x + 4, y + (height - 8) / 2, value.isEmpty() ? 0xFF707070 : 0xFFE0E0E0, true);
    }
}
