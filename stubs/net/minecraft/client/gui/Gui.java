// Stand-in for Minecraft's in-game GUI: the HUD (hidden or shown, with the chat) and render(), whose mixin
// hooks standin.Loader runs.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.components.ChatComponent;
import standin.Loader;

public final class Gui {
    public final Hud hud = new Hud();

    public void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        // Empty here, so only the hooks draw; the game's Gui draws the whole HUD.
        Loader.run(Gui.class, "render", () -> { }, graphics, deltaTracker);
    }

    public static final class Hud {
        public boolean hidden;
        private final ChatComponent chat = new ChatComponent();

        public boolean isHidden() {
            return hidden;
        }

        public ChatComponent getChat() {
            return chat;
        }
    }
}
