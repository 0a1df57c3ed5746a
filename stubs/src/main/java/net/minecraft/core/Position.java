// Stand-in for Minecraft 1.20.1's Position: something with double x/y/z coordinates.
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}
