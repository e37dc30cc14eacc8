// Stand-in for Minecraft's Screen (Minecraft cannot be had here).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private final Component title;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;
    public int width;
    public int height;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Called by Gui.setScreen at the window's gui size: the widgets are built anew. */
    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        widgets.clear();
        focused = null;
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** Host side: the widgets in the order they were added. */
    public List<AbstractWidget> widgets() {
        return widgets;
    }

    public Font getFont() {
        return Minecraft.getInstance().font;
    }

    public Component getTitle() {
        return title;
    }

    /** The widget under the mouse takes the click and the focus; else nothing does. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget widget : widgets) {
            if (widget.mouseClicked(event, doubleClick)) {
                focused = widget;
                return true;
            }
        }
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // Drags reach the focused widget with no held-button state; the game's screen forwards
        // them only while dragging after a left click.
        return focused != null && focused.mouseDragged(event, dragX, dragY);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Scrolling always returns false here; the game's screen passes a scroll to the widget
        // under the mouse.
        return false;
    }

    public boolean charTyped(char character) {
        return focused != null && focused.charTyped(character);
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        for (AbstractWidget widget : widgets) {
            if (widget.visible) {
                widget.extractRenderState(g, mouseX, mouseY, delta);
            }
        }
    }
}
