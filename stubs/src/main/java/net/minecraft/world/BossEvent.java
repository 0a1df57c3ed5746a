// Stand-in for Minecraft 1.20.1's BossEvent: a boss bar's name, progress and colour.
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    protected Component name;
    protected float progress = 1.0F;
    protected BossBarColor color;

    /**
     * The id and overlay are dropped here, while vanilla keeps both and also tracks darken, music
     * and fog flags.
     */
    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
    }

    public Component getName() {
        return name;
    }

    public void m_6456_(Component name) {
        this.name = name;
    }

    public float getProgress() {
        return progress;
    }

    public void m_142711_(float progress) {
        this.progress = progress;
    }

    public BossBarColor getColor() {
        return color;
    }

    public void m_6451_(BossBarColor color) {
        this.color = color;
    }

    public enum BossBarColor {
        RED,
        GREEN,
        YELLOW
    }

    public enum BossBarOverlay {
        PROGRESS,
        NOTCHED_10
    }
}
