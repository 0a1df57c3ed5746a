// Stand-in for Minecraft 1.20.1's Sensing: a mob's per-tick cache of line-of-sight checks.
package net.minecraft.world.entity.ai.sensing;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class Sensing {
    private final Mob mob;
    private final Set<Integer> seen = new HashSet<>();
    private final Set<Integer> unseen = new HashSet<>();

    public Sensing(Mob mob) {
        this.mob = mob;
    }

    public void m_26789_() {
        seen.clear();
        unseen.clear();
    }

    public boolean m_148306_(Entity target) {
        int id = target.m_19879_();
        if (seen.contains(id)) {
            return true;
        }
        if (unseen.contains(id)) {
            return false;
        }
        boolean visible = mob.m_142582_(target);
        (visible ? seen : unseen).add(id);
        return visible;
    }
}
