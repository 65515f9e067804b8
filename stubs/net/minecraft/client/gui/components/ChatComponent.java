// Stand-in for Minecraft's chat box: each line added is printed.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public final class ChatComponent {
    public void addClientSystemMessage(Component message) {
        System.out.println("[chat] " + message.getString());
    }
}
