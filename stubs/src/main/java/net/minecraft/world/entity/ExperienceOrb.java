// Stand-in for Minecraft 1.20.1's ExperienceOrb: an orb of experience that drifts to the nearest player and is picked up.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private static final int[] VALUES = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3, 1};
    private int age;
    private int value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.f_20570_, level);
        m_6034_(x, y, z);
        m_146922_((float) (f_19796_.m_188500_() * 360.0));
        m_20334_((f_19796_.m_188500_() * 0.2 - 0.1) * 2.0, f_19796_.m_188500_() * 0.2 * 2.0, (f_19796_.m_188500_() * 0.2 - 0.1) * 2.0);
        this.value = value;
    }

    public static void m_147082_(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            int value = m_20782_(amount);
            amount -= value;
            // Each portion spawns a new orb here, while Minecraft first tries to merge it into a
            // nearby orb of the same value.
            level.m_7967_(new ExperienceOrb(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, value));
        }
    }

    public static int m_20782_(int amount) {
        for (int value : VALUES) {
            if (amount >= value) {
                return value;
            }
        }
        return 1;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_20068_()) {
            m_20256_(m_20184_().m_82520_(0.0, -0.03, 0.0));
        }
        Player nearest = null;
        double best = 64.0;
        for (Player player : m_9236_().m_6907_()) {
            double distance = player.m_20280_(this);
            if (!player.m_5833_() && distance < best) {
                best = distance;
                nearest = player;
            }
        }
        if (nearest != null) {
            Vec3 toward = new Vec3(nearest.m_20185_() - m_20185_(), nearest.m_20186_() + nearest.m_20192_() / 2.0 - m_20186_(),
                    nearest.m_20189_() - m_20189_());
            double closeness = 1.0 - Math.sqrt(toward.m_82556_()) / 8.0;
            m_20256_(m_20184_().m_82549_(toward.m_82541_().m_82490_(closeness * closeness * 0.1)));
        }
        m_6478_(MoverType.SELF, m_20184_());
        double slip = m_20096_() ? 0.6 * 0.98 : 0.98;
        m_20256_(m_20184_().m_82542_(slip, 0.98, slip));
        if (++age >= 6000) {
            m_146870_();
        }
    }

    /**
     * The whole value goes to the player at once here, while Minecraft waits out the player's
     * pickup delay and first spends the value repairing Mending items.
     */
    public void m_6123_(Player player) {
        if (!m_9236_().f_46443_ && !m_213877_()) {
            player.m_6756_(value);
            m_146870_();
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", age);
        tag.m_128405_("Value", value);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
        value = tag.m_128451_("Value");
    }
}
