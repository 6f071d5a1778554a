package net.minecraft.client.input;

/**
 * Stand-in for Minecraft's MouseButtonEvent: where a mouse button was pressed, and which.
 */
public record MouseButtonEvent(double x, double y, int button)
{
}
