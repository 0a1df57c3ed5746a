// Stand-in for Minecraft 1.20.1's Camera: eye position and rotation of the viewed entity, pulled back 4 blocks (stopped by blocks) in third person.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private BlockGetter level;
    private Entity entity;
    private Vec3 position = Vec3.f_82478_;
    private final Quaternionf rotation = new Quaternionf();
    private float xRot;
    private float yRot;

    public void setup(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.level = level;
        this.entity = entity;
        float yaw = entity.m_5675_(partialTick);
        float pitch = entity.f_19860_ + (entity.m_146909_() - entity.f_19860_) * partialTick;
        setRotation(yaw, pitch);
        // Eye height here is the entity's current one, not eased between ticks as in Minecraft.
        position = entity.m_20318_(partialTick).m_82520_(0, entity.m_20192_(), 0);
        if (detached) {
            if (mirrored) {
                setRotation(yRot + 180.0F, -xRot);
            }
            move(-getMaxZoom(4.0));
        }
    }

    private void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        rotation.rotationYXZ(-yRot * ((float) Math.PI / 180F), xRot * ((float) Math.PI / 180F), 0.0F);
    }

    private Vec3 forwards() {
        Vector3f forwards = new Vector3f(0.0F, 0.0F, 1.0F).rotate(rotation);
        return new Vec3(forwards.x(), forwards.y(), forwards.z());
    }

    /**
     * One ray is cast from the eye position, whereas Minecraft casts eight from corners offset by
     * 0.1 and keeps the shortest.
     */
    private double getMaxZoom(double distance) {
        Vec3 to = position.m_82546_(forwards().m_82490_(distance));
        HitResult hit = level.m_45547_(new ClipContext(position, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE,
                entity));
        return hit.m_6662_() == HitResult.Type.MISS ? distance : Math.min(distance, hit.m_82450_().m_82554_(position));
    }

    private void move(double distance) {
        position = position.m_82549_(forwards().m_82490_(distance));
    }

    public Vec3 m_90583_() {
        return position;
    }

    public Entity m_90592_() {
        return entity;
    }

    public Quaternionf m_253121_() {
        return rotation;
    }

}
