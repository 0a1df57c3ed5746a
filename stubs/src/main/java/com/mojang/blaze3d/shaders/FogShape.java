// Stand-in for Minecraft 1.20.1's FogShape: spherical or cylindrical fog.
package com.mojang.blaze3d.shaders;

public enum FogShape {
    SPHERE,
    CYLINDER
}
