// Stand-in for TaCZ's AmmoHitBlockEvent: posted on the Forge bus when a bullet hits a block (cancelable).
package com.tacz.guns.api.event.server;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class AmmoHitBlockEvent extends Event {
    private final Entity ammo;

    public AmmoHitBlockEvent(Entity ammo) {
        this.ammo = ammo;
    }

    public Entity getAmmo() {
        return ammo;
    }
}
