// Stand-in for Ad Astra's AdAstraEvents: listener lists for its oxygen and temperature checks; post runs them in
// registration order.
package earth.terrarium.adastra.api.events;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class AdAstraEvents {
    private AdAstraEvents() {
    }

    /** Whether an entity has oxygen: each listener gets the answer so far and returns the new one. */
    @FunctionalInterface
    public interface EntityOxygenEvent {
        List<EntityOxygenEvent> LISTENERS = new ArrayList<>();

        boolean hasOxygen(Entity entity, boolean hasOxygen);

        static void register(EntityOxygenEvent listener) {
            LISTENERS.add(listener);
        }

        static boolean post(Entity entity, boolean hasOxygen) {
            for (EntityOxygenEvent listener : LISTENERS) {
                hasOxygen = listener.hasOxygen(entity, hasOxygen);
            }
            return hasOxygen;
        }
    }

    /** Before an entity's oxygen tick; any listener answering false skips it. */
    @FunctionalInterface
    public interface OxygenTickEvent {
        List<OxygenTickEvent> LISTENERS = new ArrayList<>();

        boolean tick(ServerLevel level, LivingEntity entity);

        static void register(OxygenTickEvent listener) {
            LISTENERS.add(listener);
        }

        static boolean post(ServerLevel level, LivingEntity entity) {
            return LISTENERS.stream().allMatch(listener -> listener.tick(level, entity));
        }
    }

    /** Before an entity's temperature tick; any listener answering false skips it. */
    @FunctionalInterface
    public interface TemperatureTickEvent {
        List<TemperatureTickEvent> LISTENERS = new ArrayList<>();

        boolean tick(ServerLevel level, LivingEntity entity);

        static void register(TemperatureTickEvent listener) {
            LISTENERS.add(listener);
        }

        static boolean post(ServerLevel level, LivingEntity entity) {
            return LISTENERS.stream().allMatch(listener -> listener.tick(level, entity));
        }
    }

    /** Before an entity is hurt by heat; any listener answering false spares it. */
    @FunctionalInterface
    public interface HotTemperatureTickEvent {
        List<HotTemperatureTickEvent> LISTENERS = new ArrayList<>();

        boolean tick(ServerLevel level, LivingEntity entity);

        static void register(HotTemperatureTickEvent listener) {
            LISTENERS.add(listener);
        }

        static boolean post(ServerLevel level, LivingEntity entity) {
            return LISTENERS.stream().allMatch(listener -> listener.tick(level, entity));
        }
    }

    /** Before an entity is hurt by cold; any listener answering false spares it. */
    @FunctionalInterface
    public interface ColdTemperatureTickEvent {
        List<ColdTemperatureTickEvent> LISTENERS = new ArrayList<>();

        boolean tick(ServerLevel level, LivingEntity entity);

        static void register(ColdTemperatureTickEvent listener) {
            LISTENERS.add(listener);
        }

        static boolean post(ServerLevel level, LivingEntity entity) {
            return LISTENERS.stream().allMatch(listener -> listener.tick(level, entity));
        }
    }
}
