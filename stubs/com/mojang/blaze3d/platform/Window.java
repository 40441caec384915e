// Stand-in for the host (Minecraft 1.20.1): the game window, a real GLFW window (GLFW's null platform when there is no display).
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public final class Window implements AutoCloseable {
    private static boolean glfwReady;
    private final long handle;
    private final int width, height, guiScale = 2;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
        long h = 0;
        try {
            if (!glfwReady) {
                boolean ok = System.getenv("DISPLAY") != null && GLFW.glfwInit();
                if (!ok) {
                    GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_NULL);
                    ok = GLFW.glfwInit();
                }
                glfwReady = ok;
            }
            if (glfwReady) {
                GLFW.glfwDefaultWindowHints();
                GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
                // Shown on a display, so input sent to it (xdotool under Xvfb) reaches GLFW.
                GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, System.getenv("DISPLAY") != null ? GLFW.GLFW_TRUE : GLFW.GLFW_FALSE);
                h = GLFW.glfwCreateWindow(width, height, "Minecraft 1.20.1", 0, 0);
            }
        } catch (LinkageError e) {
            System.err.println("GLFW unavailable: " + e);
        }
        this.handle = h;
    }

    public long m_85439_() { return handle; }
    public int getGuiScaledWidth() { return width / guiScale; }
    public int getGuiScaledHeight() { return height / guiScale; }

    public void pollEvents() { if (handle != 0) GLFW.glfwPollEvents(); }

    @Override public void close() { if (handle != 0) GLFW.glfwDestroyWindow(handle); }
}
