// Stand-in for Minecraft 1.20.1's ReentrantBlockableEventLoop (the base of MinecraftServer).
package net.minecraft.util.thread;

public abstract class ReentrantBlockableEventLoop<R extends Runnable> extends BlockableEventLoop<R> {
    protected ReentrantBlockableEventLoop(String name) {
        super(name);
    }
}
