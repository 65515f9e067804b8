// Stand-in for the Fabric loader's client entrypoint type (the real loader cannot be had here).
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
