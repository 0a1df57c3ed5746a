package dev.lanterns.sinestro;

/**
 * Order matters: Skills.cast indexes values() by wheel slot 0 to 5, so reordering changes what
 * each slot casts. cost is the willpower taken per cast.
 */
public enum Skill {
    EXECUTION(30, 40, 52),
    SPEAR(30, 30, 44),
    PRISON(30, 20, 32),
    DOMINION(30, 40, 60),
    BREAKER(30, 40, 55),
    SHIELD(30, 0, 0),
    // Not castable through Skills.cast, which accepts only the first six slots.
    BLAST(0, 10, 10);

    public final int cost;
    public final int warning;
    public final float damage;

    Skill(int cost, int warning, float damage) {
        this.cost = cost;
        this.warning = warning;
        this.damage = damage;
    }
}
