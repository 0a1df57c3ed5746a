// Stand-in for Minecraft 1.20.1's ServerPlayerGameMode (+ Forge hooks): the player's game type, block breaking with
// BlockEvent.BreakEvent, item use and use-on-block with PlayerInteractEvent.RightClickBlock (plain working version).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;

/**
 * Changing the game type here sends no player info packet to the other players, which Minecraft
 * does.
 */
public class ServerPlayerGameMode {
    protected final ServerPlayer f_9245_;
    private GameType gameModeForPlayer = GameType.SURVIVAL;
    private GameType previousGameModeForPlayer;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.f_9245_ = player;
    }

    public boolean m_143473_(GameType gameType) {
        if (gameType == gameModeForPlayer) {
            return false;
        }
        m_9273_(gameType, gameModeForPlayer);
        return true;
    }

    protected void m_9273_(GameType gameType, GameType previous) {
        previousGameModeForPlayer = previous;
        gameModeForPlayer = gameType;
        Abilities abilities = f_9245_.m_150110_();
        boolean creative = gameType == GameType.CREATIVE;
        boolean spectator = gameType == GameType.SPECTATOR;
        abilities.f_35936_ = creative || spectator;
        abilities.f_35937_ = creative;
        abilities.f_35934_ = creative || spectator;
        abilities.f_35935_ = spectator || creative && abilities.f_35935_;
        abilities.f_35938_ = gameType == GameType.SURVIVAL || creative;
        f_9245_.m_6885_();
    }

    public GameType m_9290_() {
        return gameModeForPlayer;
    }

    public GameType m_9293_() {
        return previousGameModeForPlayer;
    }

    public boolean m_9294_() {
        return gameModeForPlayer == GameType.CREATIVE;
    }

    public boolean m_9280_(BlockPos pos) {
        ServerLevel level = f_9245_.m_284548_();
        BlockState state = level.m_8055_(pos);
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, f_9245_);
        if (f_9245_.m_36187_(level, pos, gameModeForPlayer)) {
            event.setCanceled(true);
        }
        if (MinecraftForge.EVENT_BUS.post(event) || state.m_60795_()) {
            return false;
        }
        boolean drops = !m_9294_() && (!state.m_60834_() || f_9245_.m_21205_().m_41735_(state));
        // Unlike Minecraft, the held tool takes no wear and the broken block drops no experience.
        return level.m_46953_(pos, drops, f_9245_);
    }

    public InteractionResult m_6261_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (gameModeForPlayer == GameType.SPECTATOR) {
            return InteractionResult.PASS;
        }
        PlayerInteractEvent.RightClickItem rightClick = new PlayerInteractEvent.RightClickItem(player, hand);
        if (MinecraftForge.EVENT_BUS.post(rightClick)) {
            return rightClick.getCancellationResult();
        }
        // Item cooldowns are not checked here, but Minecraft returns PASS for an item that is on
        // cooldown.
        int count = stack.m_41613_();
        InteractionResultHolder<ItemStack> holder = stack.m_41682_(level, player, hand);
        ItemStack result = holder.m_19095_();
        if (result != stack) {
            player.m_21008_(hand, result);
        }
        if (m_9294_() && !result.m_41619_()) {
            result.m_41764_(count);
        }
        if (result.m_41619_()) {
            player.m_21008_(hand, ItemStack.f_41583_);
        }
        return holder.m_19089_();
    }

    public InteractionResult m_7179_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.m_82425_();
        BlockState state = level.m_8055_(pos);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        // Minecraft lets a spectator open the clicked block's menu, such as a chest's, and then
        // returns SUCCESS. In this stub a spectator always gets PASS.
        if (gameModeForPlayer == GameType.SPECTATOR) {
            return InteractionResult.PASS;
        }
        boolean holding = !player.m_21205_().m_41619_() || !player.m_21206_().m_41619_();
        boolean skipBlock = player.m_6144_() && holding;
        if (event.getUseBlock() == Event.Result.ALLOW || event.getUseBlock() != Event.Result.DENY && !skipBlock) {
            InteractionResult result = state.m_60664_(level, player, hand, hit);
            if (result.m_19077_()) {
                return result;
            }
        }
        if (event.getUseItem() == Event.Result.ALLOW || !stack.m_41619_() && event.getUseItem() != Event.Result.DENY) {
            int count = stack.m_41613_();
            InteractionResult result = stack.m_41661_(new UseOnContext(player, hand, hit));
            if (m_9294_()) {
                stack.m_41764_(count);
            }
            return result;
        }
        return InteractionResult.PASS;
    }
}
