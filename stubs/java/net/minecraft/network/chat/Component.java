/* Stand-in for Minecraft. */
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Chat text; a console has no colours, so styles are not kept. */
public class Component {
    private final StringBuilder text;

    private Component(String text) { this.text = new StringBuilder(text); }

    public static Component literal(String text) { return new Component(text); }

    public Component append(Component sibling) {
        text.append(sibling.getString());
        return this;
    }

    public Component withStyle(ChatFormatting style) { return this; }

    public String getString() { return text.toString(); }
}
