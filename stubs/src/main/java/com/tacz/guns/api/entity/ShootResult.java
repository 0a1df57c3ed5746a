// Stand-in for TaCZ's ShootResult: the outcome of a shot.
package com.tacz.guns.api.entity;

public enum ShootResult {
    SUCCESS, NOT_DRAW, IS_RELOADING, COOL_DOWN, NO_AMMO, NEED_BOLT
}
