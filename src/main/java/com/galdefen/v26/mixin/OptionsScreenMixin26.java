/*
 * Adds an "N-S-E-W" button to the vanilla options screen after its own setup, opening this mod's
 * settings with the options screen passed along.
 */
package com.galdefen.v26.mixin;

import com.galdefen.v26.NsewClient26;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(OptionsScreen.class)
public abstract class OptionsScreenMixin26 extends Screen {
    protected OptionsScreenMixin26(Component title) {
        super(title);
    }

    /**
     * Runs at the end of each init, so the button is added again whenever the screen rebuilds its
     * widgets.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void nsew$addButton(CallbackInfo ci) {
        // x = width - 110 leaves a 10-pixel right margin; at width 320 the 100-wide button spans
        // 210 to 310.
        addRenderableWidget(Button.builder(Component.literal("N-S-E-W"), b -> NsewClient26.openSettings(this))
                .bounds(width - 110, 8, 100, 20).build());
    }
}
