// Stand-in for Minecraft's RenderTickCounter: handed to HUD callbacks, unused by the mod.
package net.minecraft;

public interface class_9779 {
}
