// Stand-in for Palladium's AbilityInstance: the state of one ability on one entity (enabled, key state, timers,
// unique property values). Each server tick evaluates the enabling conditions; the state is written through to the
// entity's persistent data.
package net.threetag.palladium.power.ability;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.util.property.PalladiumProperty;

public class AbilityInstance {
    private final AbilityConfiguration configuration;
    private final IPowerHolder holder;
    private final CompoundTag state;
    private final Map<PalladiumProperty<?>, Object> values = new HashMap<>();
    private boolean enabled;
    public boolean keyPressed;
    public boolean toggled;
    public int activationTimer;

    public AbilityInstance(AbilityConfiguration configuration, IPowerHolder holder, CompoundTag state) {
        this.configuration = configuration;
        this.holder = holder;
        this.state = state;
        enabled = state.m_128471_("Enabled");
        keyPressed = state.m_128471_("KeyPressed");
        toggled = state.m_128471_("Toggled");
        activationTimer = state.m_128451_("ActivationTimer");
        CompoundTag saved = state.m_128469_("Properties");
        for (PalladiumProperty<?> property : configuration.getAbility().getProperties()) {
            if (property.savable() && saved.m_128441_(property.getKey())) {
                values.put(property, property.read(saved));
            }
        }
    }

    public AbilityConfiguration getConfiguration() {
        return configuration;
    }

    public IPowerHolder getHolder() {
        return holder;
    }

    public AbilityReference getReference() {
        return new AbilityReference(holder.getPower().getId(), configuration.getId());
    }

    public boolean isEnabled() {
        return enabled;
    }

    @SuppressWarnings("unchecked")
    public <T> T getProperty(PalladiumProperty<T> property) {
        return values.containsKey(property) ? (T) values.get(property) : configuration.get(property);
    }

    public <T> void setProperty(PalladiumProperty<T> property, T value) {
        values.put(property, value);
        save();
    }

    /**
     * What the pack's input or scripts request: the key state (held and toggled) becomes the given state, which
     * applies at once. Every tick re-evaluates the enabling conditions, so e.g. a held ability stays on only while
     * its key stays pressed (no release arrives); an activation ability lasts until its next tick.
     */
    public void setEnabled(boolean enabled) {
        keyPressed = enabled;
        toggled = enabled;
        if (!enabled) {
            activationTimer = 0;
        }
        apply(holder.getEntity(), enabled);
    }

    public void keyPressed(LivingEntity entity, boolean pressed) {
        if (pressed && !keyPressed) {
            for (Condition condition : configuration.getEnablingConditions()) {
                condition.onKeyPressed(this);
            }
        }
        keyPressed = pressed;
        save();
    }

    public boolean evaluateConditions(List<Condition> conditions, LivingEntity entity) {
        for (Condition condition : conditions) {
            if (!condition.active(entity, this)) {
                return false;
            }
        }
        return true;
    }

    public void tick(LivingEntity entity, IPowerHolder holder) {
        apply(entity, evaluateConditions(configuration.getEnablingConditions(), entity));
        configuration.getAbility().tick(entity, this, holder, enabled);
        if (activationTimer > 0) {
            activationTimer--;
        }
        save();
    }

    private void apply(LivingEntity entity, boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                configuration.getAbility().firstTick(entity, this, holder, true);
            } else {
                configuration.getAbility().lastTick(entity, this, holder, false);
            }
        }
        save();
    }

    private void save() {
        state.m_128379_("Enabled", enabled);
        state.m_128379_("KeyPressed", keyPressed);
        state.m_128379_("Toggled", toggled);
        state.m_128405_("ActivationTimer", activationTimer);
        CompoundTag saved = new CompoundTag();
        values.forEach((property, value) -> {
            if (property.savable()) {
                property.write(saved, value);
            }
        });
        state.m_128365_("Properties", saved);
    }
}
