// Stand-in for Minecraft's AbstractSliderButton (Minecraft cannot be had here).
package net.minecraft.client.gui.components;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    /** The handle's position, 0 at the left end and 1 at the right. */
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        setValueFromMouse(event.x());
    }

    @Override
    protected void onDrag(MouseButtonEvent event, double dragX, double dragY) {
        setValueFromMouse(event.x());
    }

    /** The 8-pixel handle's centre follows the mouse; a changed value is applied. */
    private void setValueFromMouse(double mouseX) {
        double old = value;
        value = Math.min(1.0, Math.max(0.0, (mouseX - (x + 4)) / (width - 8)));
        if (old != value) {
            applyValue();
        }
        updateMessage();
    }
}
