// Stand-in for Minecraft 1.20.1's Minecraft: the client singleton (options, level, local player, screen, HUD, sounds,
// renderers, assets) and its tick: picking, key bindings (attack/use with InputEvent.InteractionKeyMappingTriggered),
// screen, level entities and sounds between ClientTickEvent START and END.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;

    /**
     * The GUI size is fixed here, unlike Minecraft, which derives it from the scaled window.
     */
    public final int guiWidth = 427;
    public final int guiHeight = 240;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final ReloadableResourceManager resourceManager = new ReloadableResourceManager();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final Gui gui = new Gui(this);
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(itemRenderer);
    public final GameRenderer f_91063_ = new GameRenderer(this);
    public MultiPlayerGameMode f_91072_;
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public HitResult hitResult;
    private ClientPacketListener connection;
    private Entity cameraEntity;
    private float partialTick;
    private int rightClickDelay;

    private Minecraft() {
    }

    public static Minecraft m_91087_() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public TextureManager m_91097_() {
        return textureManager;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public ClientPacketListener m_91403_() {
        return connection;
    }

    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }

    public Entity m_91288_() {
        return cameraEntity;
    }

    public void setCameraEntity(Entity entity) {
        cameraEntity = entity;
    }

    /**
     * Any pausing screen pauses here, while Minecraft pauses only in singleplayer worlds not
     * opened to LAN.
     */
    public boolean m_91104_() {
        return f_91080_ != null && f_91080_.m_7043_();
    }

    public float m_91296_() {
        return partialTick;
    }

    public void setFrameTime(float partialTick) {
        this.partialTick = partialTick;
    }

    /** Replaces the screen: the old one is told removed(); keys are released and the new one is laid out. */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null && screen != f_91080_) {
            f_91080_.removed();
        }
        // Null just clears the screen here, while Minecraft shows the title screen without a level
        // or the death screen for a dead player.
        f_91080_ = screen;
        if (screen != null) {
            KeyMapping.releaseAll();
            screen.init(this, guiWidth, guiHeight);
        }
    }

    /** One client tick. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (rightClickDelay > 0) {
            rightClickDelay--;
        }
        boolean paused = m_91104_();
        if (!paused) {
            gui.tick();
        }
        pick();
        if (f_91080_ != null) {
            f_91080_.tick();
        } else if (f_91074_ != null) {
            handleKeybinds();
        }
        if (f_91073_ != null && !paused) {
            f_91073_.tickEntities();
        }
        if (!paused) {
            soundManager.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** What the camera entity looks at: the nearest entity within reach, else the block (or a miss). */
    private void pick() {
        Entity camera = m_91288_();
        if (camera == null || f_91073_ == null) {
            hitResult = null;
            return;
        }
        double reach = f_91072_.getPickRange();
        HitResult block = camera.m_19907_(reach, 1.0F, false);
        Vec3 eye = camera.m_20299_(1.0F);
        Vec3 view = camera.m_20252_(1.0F).m_82490_(reach);
        double max = block.m_6662_() == HitResult.Type.MISS ? reach * reach : block.m_82450_().m_82557_(eye);
        AABB box = camera.m_20191_().m_82369_(view).m_82400_(1.0);
        // Entities count up to the full reach here, while Minecraft in survival turns entity hits
        // beyond 3 blocks into a miss.
        EntityHitResult entity = ProjectileUtil.m_37287_(camera, eye, eye.m_82549_(view), box,
                target -> !target.m_5833_() && target.m_6087_(), max);
        hitResult = entity != null ? entity : block;
    }

    private void handleKeybinds() {
        while (f_91066_.f_92096_.consumeClick()) {
            startAttack();
        }
        while (f_91066_.f_92095_.consumeClick()) {
            startUseItem();
        }
        // This repeat also fires while an item is in use, which Minecraft skips.
        if (f_91066_.f_92095_.m_90857_() && rightClickDelay == 0) {
            startUseItem();
        }
    }

    private void startAttack() {
        InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(0,
                f_91066_.f_92096_, InteractionHand.MAIN_HAND);
        // No miss cooldown is kept here, while Minecraft blocks attacks for 10 ticks after a
        // non-creative swing at nothing.
        if (!MinecraftForge.EVENT_BUS.post(event) && hitResult != null) {
            if (hitResult instanceof EntityHitResult target) {
                f_91072_.attack(f_91074_, target.m_82443_());
            } else if (hitResult instanceof BlockHitResult target && hitResult.m_6662_() == HitResult.Type.BLOCK) {
                f_91072_.startDestroyBlock(target.m_82425_(), target.m_82434_());
            }
        }
        if (event.shouldSwingHand()) {
            f_91072_.swing(InteractionHand.MAIN_HAND);
        }
    }

    private void startUseItem() {
        // Minecraft skips use while a block is being broken or the hands are busy, and this stub
        // never checks either.
        rightClickDelay = 4;
        for (InteractionHand hand : InteractionHand.values()) {
            InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(1,
                    f_91066_.f_92095_, hand);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                if (event.shouldSwingHand()) {
                    f_91072_.swing(hand);
                }
                return;
            }
            InteractionResult result = InteractionResult.PASS;
            if (hitResult instanceof EntityHitResult target) {
                // Only interact is tried here, while Minecraft first tries interactAt with the hit
                // point.
                result = f_91072_.interact(f_91074_, target.m_82443_(), hand);
            } else if (hitResult instanceof BlockHitResult target && hitResult.m_6662_() == HitResult.Type.BLOCK) {
                result = f_91072_.useItemOn(f_91074_, hand, target);
                if (result == InteractionResult.FAIL) {
                    return;
                }
            }
            ItemStack stack = f_91074_.m_21120_(hand);
            if (!result.m_19077_() && !stack.m_41619_()) {
                result = f_91072_.useItem(f_91074_, hand);
            }
            if (result.m_19077_()) {
                if (event.shouldSwingHand()) {
                    f_91072_.swing(hand);
                }
                return;
            }
        }
    }
}
