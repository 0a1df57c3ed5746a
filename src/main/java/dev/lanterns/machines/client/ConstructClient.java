/*
 * Runs the client side of the construct workflow as a state machine held in static fields, moving
 * between capture, height, review and preview modes as server replies reach receive. Forge input
 * handlers turn clicks, scrolls and Escape into requests through send, which lets only one request
 * be outstanding: send sets waiting and an accepted reply clears it. The end-of-tick handler
 * re-checks the level and the power, tracks the preview anchor and periodically calls rebuild,
 * whose outline boxes render draws in the world while hud summarises the mode on screen. cancel
 * resets this state and can tell the server.
 */
package dev.lanterns.machines.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.lanterns.machines.DrillMachines;
import dev.lanterns.machines.construct.ConstructBlockEntity;
import dev.lanterns.machines.construct.ConstructCapture;
import dev.lanterns.machines.construct.ConstructLibrary;
import dev.lanterns.machines.construct.ConstructNetwork;
import dev.lanterns.machines.construct.ConstructPattern;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.threetag.palladium.power.ability.AbilityUtil;

@Mod.EventBusSubscriber(modid = "lantern_machines", value = Dist.CLIENT)
public final class ConstructClient {

    /**
     * One library entry read from a VIEW_LIBRARY reply: the stored design's id, name, block count
     * and its three dimensions.
     */
    public record Summary(UUID id, String name, int count, int width, int height, int depth) {
    }

    /**
     * One cell's outline boxes in world coordinates, plus whether placement there is blocked;
     * render draws blocked cells red and the rest green.
     */
    private record Visual(BlockPos pos, List<AABB> boxes, boolean blocked) {
    }

    /**
     * Replaced with an immutable list on every library reply and emptied when the level changes.
     */
    public static List<Summary> library = List.of();
    public static int activeBlocks;
    /**
     * Values of mode; HEIGHT is entered whenever the server reports the height capture step,
     * CAPTURE for the other steps.
     */
    private static final int NONE = 0;
    private static final int CAPTURE = 1;
    private static final int REVIEW = 2;
    private static final int PREVIEW = 3;
    private static final int HEIGHT = 4;
    /**
     * refresh counts ticks until the next rebuild, and setting it to zero forces one on the next
     * tick; turns is the preview rotation in quarter turns, 0 to 3.
     */
    private static int mode, turns, refresh, height = 1;
    private static ConstructCapture.Step captureStep = ConstructCapture.Step.FIRST;
    /**
     * waiting spans from send to the next accepted reply; the latches ignore repeated triggers
     * while a key stays held; acceptCapture lets capture and review replies through.
     */
    private static boolean waiting, useLatch, attackLatch, acceptCapture;
    private static ConstructPattern pattern;
    /**
     * first and second come from the server; minimum is the world offset added to review cells;
     * anchor is where the preview is placed.
     */
    private static BlockPos first, second, minimum, anchor;
    /**
     * Distance along the look direction used for the preview anchor when no block is aimed at or
     * after shift-scrolling.
     */
    private static double distance = 8;
    private static boolean distanceOverride;
    private static List<Visual> visuals = List.of();
    private static String message = "";
    /**
     * Compared by reference in tick to notice a change of level.
     */
    private static Object levelIdentity;

    private ConstructClient() {
    }

    public static String message() {
        return message;
    }

    /**
     * A request made while another is outstanding is dropped, not queued.
     */
    public static void send(ConstructNetwork.Request request) {
        if (waiting) return;
        if (request.action() == ConstructNetwork.CAPTURE) {
            // Only a capture request opens the gate that lets capture and review replies apply in
            // receive.
            acceptCapture = true;
        }
        waiting = true;
        // Clears the old status so it is not shown while the reply is pending.
        message = "";
        ConstructNetwork.CHANNEL.sendToServer(request);
    }

    public static void receive(ConstructNetwork.Reply reply) {
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91074_ == null) return;
        // Capture and review replies only apply after this client started a capture
        if ((reply.view() == ConstructNetwork.VIEW_CAPTURE
                || reply.view() == ConstructNetwork.VIEW_REVIEW) && !acceptCapture) {
            return;
        }
        // Every reply that passes the gate ends the wait, message replies included.
        waiting = false;
        CompoundTag data = reply.payload();
        switch (reply.view()) {
            case ConstructNetwork.VIEW_LIBRARY -> {
                List<Summary> summaries = new ArrayList<>();
                ListTag patterns = data.m_128437_("Designs", 10);
                // Type 10 selects compound entries; at most ConstructLibrary.LIMIT of them are
                // read and any beyond are ignored.
                for (int i = 0; i < Math.min(ConstructLibrary.LIMIT, patterns.size()); i++) {
                    CompoundTag container = patterns.m_128728_(i);
                    summaries.add(new Summary(container.m_128342_("Id"), container.m_128461_("Name"), container.m_128451_("Count"),
                            container.m_128451_("Width"), container.m_128451_("Height"), container.m_128451_("Depth")));
                }
                library = List.copyOf(summaries);
                activeBlocks = data.m_128451_("ActiveBlocks");
                // Open drops any local mode without telling the server and opens the library
                // screen; otherwise an already open screen is refreshed with the new list.
                if (data.m_128471_("Open")) {
                    cancel(false);
                    client.m_91152_(new ConstructScreen(null));
                } else if (client.f_91080_ instanceof ConstructScreen screen) {
                    screen.refresh();
                }
            }
            case ConstructNetwork.VIEW_CAPTURE -> {
                // The step index is clamped to 0..2, so a sent value of 5 is read as index 2
                // rather than indexing past the range.
                captureStep = ConstructCapture.Step.values()[Mth.m_14045_(data.m_128451_("Step"), 0, 2)];
                mode = captureStep == ConstructCapture.Step.HEIGHT ? HEIGHT : CAPTURE;
                pattern = null;
                visuals = List.of();
                // Absent corners become null; render only draws the footprint box once first is
                // set.
                first = data.m_128441_("First") ? BlockPos.m_122022_(data.m_128454_("First")) : null;
                second = data.m_128441_("Second") ? BlockPos.m_122022_(data.m_128454_("Second")) : null;
                height = data.m_128451_("Height");
                client.m_91152_(null);
                message = mode == HEIGHT ? "Height includes the bottom layer; scroll to include the build above it"
                        : captureStep == ConstructCapture.Step.FIRST
                        ? "The first corner fixes the bottom capture layer"
                        : "Only width and length change; the bottom layer stays fixed";
            }
            case ConstructNetwork.VIEW_REVIEW -> {
                try {
                    // load throws IllegalArgumentException on data it rejects; the mode is then
                    // dropped locally and the exception text becomes the status.
                    pattern = ConstructPattern.load(data);
                    minimum = BlockPos.m_122022_(data.m_128454_("Minimum"));
                    mode = REVIEW;
                    height = pattern.height();
                    // Zero makes the next tick rebuild the outlines at once.
                    refresh = 0;
                    client.m_91152_(null);
                    message = "Review the highlighted blocks, then right-click to name and save";
                } catch (IllegalArgumentException exception) {
                    cancel(false);
                    message = exception.getMessage();
                }
            }
            case ConstructNetwork.VIEW_PREVIEW -> {
                try {
                    pattern = ConstructPattern.load(data);
                    mode = PREVIEW;
                    // Each new preview starts unrotated, at the default distance of 8, with the
                    // aimed block driving the anchor again.
                    turns = 0;
                    refresh = 0;
                    distance = 8;
                    distanceOverride = false;
                    client.m_91152_(null);
                } catch (IllegalArgumentException exception) {
                    cancel(false);
                    message = exception.getMessage();
                }
            }
            case ConstructNetwork.VIEW_MESSAGE -> {
                message = data.m_128461_("Message");
                // Done ends the workflow locally without notifying the server; the message is also
                // shown to the player.
                if (data.m_128471_("Done")) {
                    cancel(false);
                }
                client.f_91074_.m_5661_(Component.m_237113_(message), true);
            }
        }
    }

    /**
     * existed records whether anything was active before the reset, so the server is told only
     * when there was something to cancel and a connection exists; minimum, turns, height and
     * captureStep are left as they were.
     */
    public static void cancel(boolean notify) {
        boolean existed = mode != NONE || acceptCapture;
        mode = NONE;
        acceptCapture = false;
        pattern = null;
        first = second = anchor = null;
        visuals = List.of();
        waiting = useLatch = attackLatch = false;
        if (notify && existed && Minecraft.m_91087_().m_91403_() != null) {
            ConstructNetwork.CHANNEL.sendToServer(ConstructNetwork.Request.action(ConstructNetwork.CANCEL));
        }
    }

    /**
     * Closes the screen to return to the in-world review, only while a review pattern is held.
     */
    public static void review() {
        if (mode == REVIEW && pattern != null) {
            Minecraft.m_91087_().m_91152_(null);
            message = "Review the frozen selection, then right-click to name and save";
        }
    }

    /**
     * Picks along the player's view up to 32 blocks; callers check the hit type to tell a miss.
     */
    private static BlockHitResult hit() {
        Minecraft client = Minecraft.m_91087_();
        return (BlockHitResult) client.f_91074_.m_19907_(32.0, 0.0F, false);
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Only the end phase runs, so the work happens once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft client = Minecraft.m_91087_();
        // On a level change, or with no level or player, all state resets without a server message
        // and the rest of the tick is skipped.
        if (client.f_91073_ == null || client.f_91074_ == null || levelIdentity != client.f_91073_) {
            cancel(false);
            library = List.of();
            activeBlocks = 0;
            levelIdentity = client.f_91073_;
            return;
        }
        // A latch is released only once its key is no longer held, so holding a button triggers
        // one action.
        if (!client.f_91066_.f_92095_.m_90857_()) useLatch = false;
        if (!client.f_91066_.f_92096_.m_90857_()) attackLatch = false;
        if (mode == NONE) return;
        // Losing the power cancels the workflow and notifies the server.
        if (!AbilityUtil.hasPower(client.f_91074_, DrillMachines.POWER)) {
            cancel(true);
            return;
        }
        if (mode == PREVIEW) {
            BlockHitResult result = hit();
            // The anchor is the block next to the aimed face; otherwise it is the block at
            // distance along the look vector from the eye, e.g. eye (0.5, 65.6, 0.5) looking along
            // +x with distance 8 gives (8.5, 65.6, 0.5), block (8, 65, 0).
            BlockPos candidate = result.m_6662_() == HitResult.Type.BLOCK && !distanceOverride
                    ? result.m_82425_().m_121945_(result.m_82434_())
                    : BlockPos.m_274446_(client.f_91074_.m_146892_()
                    .m_82549_(client.f_91074_.m_20154_().m_82490_(distance)));
            // An anchor change forces an immediate rebuild instead of waiting for the countdown.
            if (!candidate.equals(anchor)) {
                anchor = candidate;
                refresh = 0;
            }
        }
        // The decrement runs before the test, so a refresh of 0 becomes -1 and rebuilds; otherwise
        // outlines are rebuilt every 5 ticks.
        if ((mode == PREVIEW || mode == REVIEW) && --refresh <= 0) {
            rebuild();
            refresh = 5;
        }
    }

    @SubscribeEvent
    public static void interaction(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91080_ != null || client.f_91074_ == null || mode == NONE) return;
        if (!event.isUseItem() && !event.isAttack()) return;
        // While a mode is active and no screen is open, use and attack never reach the world, even
        // when the click is ignored because a request is pending.
        event.setCanceled(true);
        event.setSwingHand(false);
        if (waiting) return;
        if (event.isAttack()) {
            if (attackLatch) return;
            attackLatch = true;
            if (mode == PREVIEW) {
                // Attack steps the rotation 0, 1, 2, 3 and back to 0.
                turns = (turns + 1) % 4;
                refresh = 0;
            } else {
                // In the other modes attack sends BACK along with the current height.
                send(ConstructNetwork.Request.height(ConstructNetwork.BACK, height));
            }
        } else if (event.isUseItem() && !useLatch) {
            useLatch = true;
            if (mode == REVIEW) {
                message = "";
                client.m_91152_(new ConstructScreen(pattern));
            } else if (mode == HEIGHT) {
                send(ConstructNetwork.Request.height(ConstructNetwork.HEIGHT, height));
            } else if (mode == CAPTURE) {
                BlockHitResult result = hit();
                if (result.m_6662_() != HitResult.Type.BLOCK) {
                    message = "Aim at a visible block within 32 blocks";
                    return;
                }
                // The aimed block becomes the next corner; the server's reply sets the next step.
                send(new ConstructNetwork.Request(ConstructNetwork.CORNER, ConstructNetwork.NONE,
                        result.m_82425_(), 0, "", false));
            } else if (pattern != null && anchor != null) {
                send(new ConstructNetwork.Request(ConstructNetwork.DEPLOY, pattern.id(), anchor,
                        turns, "", false));
            }
        }
    }

    @SubscribeEvent
    public static void scroll(InputEvent.MouseScrollingEvent event) {
        Minecraft client = Minecraft.m_91087_();
        if (mode == HEIGHT && client.f_91080_ == null && client.f_91074_ != null) {
            event.setCanceled(true);
            if (!waiting && event.getScrollDelta() != 0) {
                // The height cap is the smaller of MAX_AXIS and the level's m_151558_ value minus
                // the first corner's y; with 320 and y 300 that is min(MAX_AXIS, 20).
                int maximum = Math.min(ConstructPattern.MAX_AXIS,
                        client.f_91073_.m_151558_() - first.m_123342_());
                // Each scroll event changes the height by exactly one, whatever the delta's size.
                height = Mth.m_14045_(height + (event.getScrollDelta() > 0 ? 1 : -1), 1, maximum);
                message = "";
            }
            return;
        }
        if (mode != PREVIEW || client.f_91080_ != null || client.f_91074_ == null) return;
        // Distance only changes while m_6144_ holds, which the HUD shows as Shift+scroll; it stays
        // within 1..31 and from then on the aimed block no longer sets the anchor until the next
        // preview reply.
        if (client.f_91074_.m_6144_()) {
            distance = Mth.m_14008_(distance + event.getScrollDelta(), 1.0, 31.0);
            distanceOverride = true;
            refresh = 0;
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void key(InputEvent.Key event) {
        // Key 256 with action 1 is an Escape press in GLFW; it cancels with a server notice and
        // closes the pause screen that the same press opens.
        if (event.getKey() == 256 && event.getAction() == 1 && (mode != NONE || acceptCapture)) {
            cancel(true);
            Minecraft client = Minecraft.m_91087_();
            if (client.f_91080_ instanceof PauseScreen) {
                client.m_91152_(null);
            }
        }
    }

    /**
     * Turns the pattern into world cells, offset by minimum in review or placed at anchor with
     * turns in preview, and replaces visuals with their outline boxes.
     */
    private static void rebuild() {
        Minecraft client = Minecraft.m_91087_();
        if (pattern == null || client.f_91073_ == null || mode == PREVIEW && anchor == null) return;
        List<ConstructPattern.Cell> cells;
        if (mode == REVIEW) {
            cells = pattern.cells().stream()
                    .map(cell -> new ConstructPattern.Cell(minimum.m_121955_(cell.pos()), cell.state()))
                    .toList();
        } else {
            cells = pattern.place(anchor, turns);
        }
        List<Visual> result = new ArrayList<>(cells.size());
        // The union of all cell blocks lets entities be fetched once for the whole pattern.
        AABB cellBounds = new AABB(cells.get(0).pos());
        for (ConstructPattern.Cell cell : cells) cellBounds = cellBounds.m_82367_(new AABB(cell.pos()));
        // Only preview checks entities: living, not spectating, within one block of the pattern's
        // bounds.
        List<LivingEntity> entities = mode == PREVIEW ? client.f_91073_.m_6443_(
                LivingEntity.class, cellBounds.m_82400_(1.0), entity -> entity.m_6084_() && !entity.m_5833_()) : List.of();
        // An anchor more than 32 blocks from the eye marks every cell blocked.
        boolean outOfRange = mode == PREVIEW && !anchor.m_203195_(client.f_91074_.m_146892_(), 32.0);
        for (ConstructPattern.Cell cell : cells) {
            BlockPos pos = cell.pos();
            List<AABB> boxes;
            boolean blocked = false;
            // A position failing m_46805_ is drawn as a full block and counted as blocked.
            if (!client.f_91073_.m_46805_(pos)) {
                boxes = List.of(new AABB(pos));
                blocked = true;
            } else {
                // Shape boxes are moved to the cell's position; a shape with no boxes falls back
                // to a full block so every cell stays visible.
                boxes = cell.state().m_60808_(client.f_91073_, pos).m_83299_().stream().map(box -> box.m_82338_(pos)).toList();
                if (boxes.isEmpty()) boxes = List.of(new AABB(pos));
                if (mode == PREVIEW) {
                    BlockState replacing = client.f_91073_.m_8055_(pos);
                    boolean own = client.f_91073_.m_7702_(pos) instanceof ConstructBlockEntity block
                            && client.f_91074_.m_20148_().equals(block.owner());
                    // Blocked when out of range, outside the build height or world border, or when
                    // the target is neither air nor a construct block owned by this player.
                    blocked = outOfRange || client.f_91073_.m_151570_(pos)
                            || !client.f_91073_.m_6857_().m_61937_(pos)
                            || !(replacing.m_60795_() || own);
                    if (!blocked) {
                        // A cell that passes those checks is still blocked if any fetched entity
                        // intersects one of its collision boxes.
                        for (AABB collisionBox : cell.state().m_60812_(client.f_91073_, pos).m_83299_()) {
                            if (entities.stream().anyMatch(entity ->
                                    entity.m_20191_().m_82381_(collisionBox.m_82338_(pos)))) {
                                blocked = true;
                                break;
                            }
                        }
                    }
                }
            }
            result.add(new Visual(pos, boxes, blocked));
        }
        // Swapped in as one immutable list, so render and hud never see a half-built list.
        visuals = List.copyOf(result);
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Drawn after translucent blocks, and only while some mode is active.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || mode == NONE) return;
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91073_ == null || client.f_91074_ == null) return;
        PoseStack pose = event.getPoseStack();
        Vec3 camera = event.getCamera().m_90583_();
        pose.m_85836_();
        // Translating by the negated camera position lets boxes be given in world coordinates.
        pose.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
        // Without the depth test, outlines stay visible through terrain.
        RenderSystem.disableDepthTest();
        MultiBufferSource.BufferSource buffers = client.m_91269_().m_110104_();
        VertexConsumer lines = buffers.m_6299_(ConstructRenderTypes.PREVIEW);
        for (Visual visual : visuals) {
            for (AABB box : visual.boxes()) {
                if (event.getFrustum().m_113029_(box)) {
                    // Boxes are inflated by 0.002 so their lines do not coincide with block faces.
                    LevelRenderer.m_109646_(pose, lines, box.m_82400_(0.002D),
                            visual.blocked() ? 1 : 0.2F, visual.blocked() ? 0.2F : 1, 0.4F, 0.85F);
                }
            }
        }
        if ((mode == CAPTURE || mode == HEIGHT) && first != null) {
            BlockPos end = second == null ? first : second;
            // During the second capture step the open corner follows the aimed block.
            if (mode == CAPTURE && captureStep == ConstructCapture.Step.SECOND) {
                BlockHitResult target = hit();
                if (target.m_6662_() == HitResult.Type.BLOCK) end = target.m_82425_();
            }
            // The box spans both corners plus one in x and z; with first (0,64,0) and end
            // (3,64,-2) it covers x 0..4 and z -2..1. Its height is height in HEIGHT mode, or a
            // 0.025 slab marking the bottom layer.
            AABB box = new AABB(Math.min(first.m_123341_(), end.m_123341_()), first.m_123342_(), Math.min(first.m_123343_(), end.m_123343_()),
                    Math.max(first.m_123341_(), end.m_123341_()) + 1, first.m_123342_() + (mode == HEIGHT ? height : 0.025),
                    Math.max(first.m_123343_(), end.m_123343_()) + 1);
            // A footprint wider or longer than 64 is drawn red.
            boolean oversized = box.m_82362_() > 64.0 || box.m_82385_() > 64.0;
            LevelRenderer.m_109646_(pose, lines, box, oversized ? 1 : 0.3F, oversized ? 0.2F : 1, 0.8F, 1);
        }
        // The batch is flushed before the pose is popped and depth testing restored, so the lines
        // use this state.
        buffers.m_109912_(ConstructRenderTypes.PREVIEW);
        pose.m_85849_();
        RenderSystem.enableDepthTest();
    }

    @SubscribeEvent
    public static void hud(RenderGuiEvent.Post event) {
        Minecraft client = Minecraft.m_91087_();
        if (mode == NONE || client.f_91080_ != null || client.f_91074_ == null) return;
        GuiGraphics graphics = event.getGuiGraphics();
        int centre = graphics.m_280182_() / 2;
        int top = 22;
        String title = mode == CAPTURE
                ? captureStep == ConstructCapture.Step.FIRST ? "FOOTPRINT · First corner / bottom layer" : "FOOTPRINT · Opposite corner"
                : mode == HEIGHT
                ? "HEIGHT · " + (Math.abs(second.m_123341_() - first.m_123341_()) + 1) + " × "
                + (Math.abs(second.m_123343_() - first.m_123343_()) + 1) + " × " + height + " (width × length × height)"
                : pattern == null ? "CONSTRUCT LIBRARY"
                : pattern.name() + " · " + pattern.count() + " blocks · " + pattern.count()
                + " WP + " + String.format(Locale.ROOT, "%.2f", pattern.upkeep()) + "/s";
        String buttons = mode == CAPTURE ? "Right-click: mark corner   Left-click: Back"
                : mode == HEIGHT ? "Scroll: height   Right-click: review"
                : mode == REVIEW ? "Right-click: name and save   Left-click: Back"
                : "Right-click: summon   Left-click: rotate";
        String note = mode == PREVIEW ? "Shift+scroll: distance   Esc: cancel"
                : mode == HEIGHT ? "Left-click: Back   Esc: cancel" : "Esc: cancel";
        // In preview a non-zero blocked-cell count takes the place of the status message.
        long blocked = mode == PREVIEW ? visuals.stream().filter(Visual::blocked).count() : 0;
        String status = blocked > 0 ? blocked + " blocked cells" : message;
        // Title and status are trimmed to the screen width minus 36.
        int width = graphics.m_280182_() - 36;
        // The panel is 420 wide around the centre and kept 2 pixels inside the screen edges.
        graphics.m_280509_(Math.max(2, centre - 210), top - 5,
                Math.min(graphics.m_280182_() - 2, centre + 210), top + (note.isEmpty() ? 26 : 38), 0xD00B2119);
        graphics.m_280137_(client.f_91062_, client.f_91062_.m_92834_(title, width), centre, top, 0x8AFFB2);
        graphics.m_280137_(client.f_91062_, buttons, centre, top + 12, 0xD3EBDD);
        if (!note.isEmpty()) graphics.m_280137_(client.f_91062_, note, centre, top + 24, 0xD3EBDD);
        if (!status.isEmpty()) {
            graphics.m_280137_(client.f_91062_, client.f_91062_.m_92834_(status, width),
                    centre, top + (note.isEmpty() ? 32 : 44), blocked > 0 ? 0xFF8080 : 0xFFD79B);
        }
    }
}
