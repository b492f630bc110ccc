// Stand-in for Minecraft's TextFormatting: the colour codes Shared Damage writes into its messages.
package net.minecraft.util.text;

public enum TextFormatting {
    WHITE('f'), RED('c'), GRAY('7');

    private final char code;

    TextFormatting(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
