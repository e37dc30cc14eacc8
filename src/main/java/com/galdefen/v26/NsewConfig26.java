/*
 * Holds the compass HUD settings as public fields that NsewConfigManager26 reads from and writes
 * to JSON with Gson. Field initialisers and resetDefaults set the same starting values. sanitize
 * runs after every load and before every save: it replaces non-positive values with those
 * defaults, clamps values into fixed ranges and derives maxTrackingDistance from the three
 * per-kind distances. The mob map records per-type switches, and any type missing from it counts
 * as enabled.
 */
package com.galdefen.v26;

import java.util.HashMap;
import java.util.Map;

public class NsewConfig26 {
    public boolean hudEnabled = true;
    public float compassOpacity = 0.95f;
    public int compassWidth = 260;
    public boolean showDiagonals = true;
    public boolean enablePlayerDots = true;
    public int dotColor = 0xFFECECEC;
    public int teammateColor = 0xFF5FD0FF;
    public int distanceTextColor = 0xFFD8D8D8;
    public int playerTrackingDistance = 220;
    public int passiveTrackingDistance = 220;
    public int hostileTrackingDistance = 220;
    /**
     * Any stored value is overwritten by sanitize with the largest of the three per-kind
     * distances, so setting this field directly has no lasting effect.
     */
    public int maxTrackingDistance = 220;
    public int updateIntervalTicks = 25;
    public boolean showDistanceNumbers = true;
    public boolean fadeFarTargets = true;
    public boolean edgeClamping = true;
    public boolean showPassiveMobs = false;
    public boolean showHostileMobs = false;
    public int backgroundColor = 0xAA101216;
    public boolean textShadow = true;

    public boolean showPlayerFaces = false;
    /**
     * Keys are entity registry ids. A missing key means enabled, so an empty map enables every
     * type.
     */
    public Map<String, Boolean> mobTypeEnabled = new HashMap<>();
    public float animationSpeed = 12.0f;

    public void resetDefaults() {
        this.hudEnabled = true;
        this.compassOpacity = 0.95f;
        this.compassWidth = 260;
        this.showDiagonals = true;
        this.enablePlayerDots = true;
        this.dotColor = 0xFFECECEC;
        this.teammateColor = 0xFF5FD0FF;
        this.distanceTextColor = 0xFFD8D8D8;
        this.playerTrackingDistance = 220;
        this.passiveTrackingDistance = 220;
        this.hostileTrackingDistance = 220;
        this.maxTrackingDistance = 220;
        this.updateIntervalTicks = 25;
        this.showDistanceNumbers = true;
        this.fadeFarTargets = true;
        this.edgeClamping = true;
        this.showPassiveMobs = false;
        this.showHostileMobs = false;
        this.backgroundColor = 0xAA101216;
        this.textShadow = true;
        this.showPlayerFaces = false;
        this.mobTypeEnabled = new HashMap<>();
        this.animationSpeed = 12.0f;
    }

    /**
     * A non-positive value is first reset to its default and only then clamped, so a zero becomes
     * the default rather than the minimum. For example, a compassWidth of 0 becomes 260, 100
     * becomes 140 and 900 becomes 520.
     */
    public void sanitize() {
        if (this.compassWidth <= 0) this.compassWidth = 260;
        this.compassWidth = clamp(this.compassWidth, 140, 520);
        if (this.compassOpacity <= 0.0f) this.compassOpacity = 0.95f;
        this.compassOpacity = clamp(this.compassOpacity, 0.2f, 1.0f);

        if (this.playerTrackingDistance <= 0) this.playerTrackingDistance = 220;
        if (this.passiveTrackingDistance <= 0) this.passiveTrackingDistance = 220;
        if (this.hostileTrackingDistance <= 0) this.hostileTrackingDistance = 220;
        this.playerTrackingDistance = clamp(this.playerTrackingDistance, 16, 512);
        this.passiveTrackingDistance = clamp(this.passiveTrackingDistance, 16, 512);
        this.hostileTrackingDistance = clamp(this.hostileTrackingDistance, 16, 512);

        // For example, 0 ticks becomes 25 while 500 becomes 200. The lower clamp bound of 1 can
        // only matter after this reset has run.
        if (this.updateIntervalTicks <= 0) this.updateIntervalTicks = 25;
        this.updateIntervalTicks = clamp(this.updateIntervalTicks, 1, 200);
        if (this.animationSpeed <= 0.0f) this.animationSpeed = 12.0f;
        this.animationSpeed = clamp(this.animationSpeed, 2.0f, 24.0f);

        // This is computed after clamping, so distances of 100, 600 and 50 give 512 here, not 600.
        this.maxTrackingDistance = Math.max(this.playerTrackingDistance, Math.max(this.passiveTrackingDistance, this.hostileTrackingDistance));
        // A JSON file with a null map would leave this field null, and isMobTypeEnabled and
        // setMobTypeEnabled dereference it without checking.
        if (this.mobTypeEnabled == null) this.mobTypeEnabled = new HashMap<>();
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
    
    /**
     * An unknown id reports true, which is how "Reset All" in the filter screen re-enables
     * everything by clearing the map.
     */
    public boolean isMobTypeEnabled(String mobId) {
        return mobTypeEnabled.getOrDefault(mobId, true);
    }
    
    public void setMobTypeEnabled(String mobId, boolean enabled) {
        mobTypeEnabled.put(mobId, enabled);
    }
}
