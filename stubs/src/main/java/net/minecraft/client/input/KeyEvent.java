// Stand-in for Minecraft's KeyEvent: a key press with GLFW key code, scancode and modifier bits.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_ENTER = 257;
    public static final int KEY_BACKSPACE = 259;
    public static final int KEY_DELETE = 261;
    public static final int KEY_RIGHT = 262;
    public static final int KEY_LEFT = 263;
    public static final int KEY_SPACE = 32;

    public boolean isEscape() {
        return key == KEY_ESCAPE;
    }

    public boolean hasShiftDown() {
        return (modifiers & 1) != 0;
    }
}
