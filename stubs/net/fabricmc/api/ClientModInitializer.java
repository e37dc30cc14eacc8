// Stand-in for Fabric Loader's ClientModInitializer (Fabric cannot be had here).
package net.fabricmc.api;

/** A mod's client entrypoint, named under entrypoints.client in fabric.mod.json. */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
