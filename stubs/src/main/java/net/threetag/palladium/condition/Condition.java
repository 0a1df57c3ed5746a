// Stand-in for Palladium's Condition: one requirement of an ability (enabling list), parsed from the power's JSON.
// Key conditions keep their state on the ability instance: held (key down), toggle (flips on press) and activation
// (on for some ticks after a press).
package net.threetag.palladium.condition;

import com.google.gson.JsonObject;

import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.ability.AbilityInstance;

public interface Condition {
    boolean active(LivingEntity entity, AbilityInstance entry);

    default void onKeyPressed(AbilityInstance entry) {
    }

    static Condition parse(JsonObject json) {
        String type = json.get("type").getAsString();
        switch (type) {
            case "palladium:held":
                return (entity, entry) -> entry.keyPressed;
            case "palladium:toggle":
                return new Condition() {
                    @Override
                    public boolean active(LivingEntity entity, AbilityInstance entry) {
                        return entry.toggled;
                    }

                    @Override
                    public void onKeyPressed(AbilityInstance entry) {
                        entry.toggled = !entry.toggled;
                    }
                };
            case "palladium:activation":
                int ticks = json.get("ticks").getAsInt();
                return new Condition() {
                    @Override
                    public boolean active(LivingEntity entity, AbilityInstance entry) {
                        return entry.activationTimer > 0;
                    }

                    @Override
                    public void onKeyPressed(AbilityInstance entry) {
                        entry.activationTimer = ticks;
                    }
                };
            case "palladium:ability_enabled":
                String ability = json.get("ability").getAsString();
                return (entity, entry) -> {
                    AbilityInstance other = entry.getHolder().getAbilities().get(ability);
                    return other != null && other.isEnabled();
                };
            default:
                throw new IllegalArgumentException("Unknown condition type " + type);
        }
    }
}
