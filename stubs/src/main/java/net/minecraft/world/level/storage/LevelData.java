// Stand-in for Minecraft 1.20.1's level data (PrimaryLevelData): game time, day time, difficulty, spawn, weather and game rules, shared by all levels of a server and saved as the "Data" of level.dat.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;

public class LevelData {
    private final GameRules gameRules = new GameRules();
    private long gameTime;
    private long dayTime;
    private Difficulty difficulty = Difficulty.NORMAL;
    private BlockPos spawn = BlockPos.f_121853_;
    private boolean raining;
    private boolean thundering;
    private int clearWeatherTime;
    /**
     * There is no separate thunder timer as in Minecraft, so thunder always ends with the rain.
     */
    private int rainTime;

    public GameRules getGameRules() {
        return gameRules;
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    /** What /time set does (ServerLevel.setDayTime). */
    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public BlockPos getSpawn() {
        return spawn;
    }

    public void setSpawn(BlockPos spawn) {
        this.spawn = spawn;
    }

    public void setWeather(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearTime;
        this.rainTime = weatherTime;
        this.raining = raining;
        this.thundering = thundering;
    }

    // One tick of time and weather: clear weather lasts its time, then the set weather lasts its own.
    public void tick() {
        gameTime++;
        if (gameRules.m_46207_(GameRules.RULE_DAYLIGHT)) {
            dayTime++;
        }
        if (clearWeatherTime > 0) {
            clearWeatherTime--;
        } else if (rainTime > 0 && --rainTime == 0) {
            raining = false;
            thundering = false;
        }
    }

    public CompoundTag createTag() {
        CompoundTag data = new CompoundTag();
        data.m_128356_("Time", gameTime);
        data.m_128356_("DayTime", dayTime);
        data.m_128405_("Difficulty", difficulty.ordinal());
        data.m_128405_("SpawnX", spawn.m_123341_());
        data.m_128405_("SpawnY", spawn.m_123342_());
        data.m_128405_("SpawnZ", spawn.m_123343_());
        data.m_128379_("raining", raining);
        data.m_128379_("thundering", thundering);
        data.m_128405_("clearWeatherTime", clearWeatherTime);
        data.m_128405_("rainTime", rainTime);
        data.m_128365_("GameRules", gameRules.createTag());
        return data;
    }

    public void load(CompoundTag data) {
        gameTime = data.m_128454_("Time");
        dayTime = data.m_128454_("DayTime");
        // Indexes by ordinal with no bounds check; Minecraft's Difficulty.byId wraps out-of-range
        // ids.
        difficulty = Difficulty.values()[data.m_128451_("Difficulty")];
        spawn = new BlockPos(data.m_128451_("SpawnX"), data.m_128451_("SpawnY"), data.m_128451_("SpawnZ"));
        raining = data.m_128471_("raining");
        thundering = data.m_128471_("thundering");
        clearWeatherTime = data.m_128451_("clearWeatherTime");
        rainTime = data.m_128451_("rainTime");
        gameRules.load(data.m_128469_("GameRules"));
    }
}
