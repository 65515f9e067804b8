// Stand-in for Minecraft's chat listener: a system message from the server goes to the chat box, and the
// mixin hooks of handleSystemMessage() run through standin.Loader.
package net.minecraft.client.multiplayer.chat;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import standin.Loader;

public final class ChatListener {
    public void handleSystemMessage(Component message, boolean overlay) {
        // overlay is ignored; the game shows those above the hotbar.
        Loader.run(ChatListener.class, "handleSystemMessage",
                () -> Minecraft.getInstance().gui.hud.getChat().addClientSystemMessage(message), message, overlay);
    }
}
