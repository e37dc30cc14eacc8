/*
 * Draws a compass strip at the top of the in-game HUD with direction labels and markers for nearby
 * players and mobs, and registers four keybindings. A client tick handler rebuilds three cached
 * entity lists on a tick interval, on level change, after a config save, or after 8 blocks of
 * horizontal movement. The HUD callback only reads those caches. Each marker's x position comes
 * from the target's bearing relative to the player's yaw, eased per entity UUID in
 * smoothedTargetYaw, which each refresh prunes to the tracked IDs. Player faces are cut from skin
 * textures and mobs are drawn as small 3D models. onInitializeClient must run before config is
 * read.
 */
package com.galdefen.v26;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

public class NsewClient26 implements ClientModInitializer {
	/**
	 * Side length in GUI pixels of a face portrait, and also the size of the head-front area in a
	 * 64-wide skin layout.
	 */
	private static final int PORTRAIT_SIZE = 8;
	/**
	 * Side length of the square box that each mob model is drawn into.
	 */
	private static final int MOB_MODEL_ICON_SIZE = 12;
	/**
	 * Divided by the model height so that mobs of any size fill about the same icon height, e.g.
	 * height 1.8 gives a scale of 5.
	 */
	private static final float MOB_MODEL_BASE_SCALE = 9.0F;

	private static NsewConfigManager26 configManager;
	private static NsewConfig26 config;
	private static KeyMapping toggleHud;
	private static KeyMapping openSettings;
	private static KeyMapping tempZoom;
	private static KeyMapping pingDirection;
	/**
	 * Last eased relative bearing in degrees for each tracked entity. getPlacement writes it every
	 * frame, and refreshTrackedEntities drops entries for entities that are no longer tracked.
	 */
	private static final Map<UUID, Float> smoothedTargetYaw = new HashMap<>();
	/**
	 * Image sizes keyed by texture id. An entry is kept for the whole session once it is read, or
	 * once the 64x64 fallback is stored.
	 */
	private static final Map<Identifier, TextureDimensions> textureDimensions = new HashMap<>();
	/**
	 * Found and not-found results of the custom face probe, keyed by entity type, so each resource
	 * is opened at most once.
	 */
	private static final Map<Identifier, Identifier> customMobFaceTextures = new HashMap<>();
	private static final Set<Identifier> missingMobFaceTextures = new HashSet<>();

	/**
	 * Rebuilt only by refreshTrackedEntities. Between refreshes the HUD reads entities that may
	 * have moved, and getPlacement's distance check drops those now out of range.
	 */
	private static final List<Player> cachedPlayers = new ArrayList<>();
	private static final List<LivingEntity> cachedPassiveMobs = new ArrayList<>();
	private static final List<LivingEntity> cachedHostileMobs = new ArrayList<>();
	/**
	 * Counts END_CLIENT_TICK calls. It is compared with nextRefreshTick to schedule the next
	 * refresh.
	 */
	private static long currentTick = 0L;
	private static long nextRefreshTick = 0L;
	/**
	 * Player position at the last refresh, used for the 8-block early refresh. It only counts
	 * while hasRefreshAnchor is true.
	 */
	private static double lastRefreshX;
	private static double lastRefreshZ;
	private static boolean hasRefreshAnchor = false;
	/**
	 * Compared by reference to detect a world change or disconnect, including a change to null.
	 */
	private static Object lastLevelRef;
	private static boolean forceRefresh;

	/**
	 * Returns null until onInitializeClient has loaded the config.
	 */
	public static NsewConfig26 getConfig() {
		return config;
	}

	/**
	 * Also forces a refresh on the next tick, so changed distances and mob filters apply without
	 * waiting for the interval.
	 */
	public static void saveConfig() {
		if (configManager != null) {
			configManager.save();
		}
		forceRefresh = true;
	}

	public static void openSettings(Screen parent) {
		Minecraft.getInstance().gui.setScreen(new NsewSettingsScreen26(parent, config));
	}

	@Override
	public void onInitializeClient() {
		configManager = new NsewConfigManager26();
		config = configManager.load();

		KeyMapping.Category category = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("nsew", "keybinds"));
		toggleHud = KeyMappingHelper.registerKeyMapping(new KeyMapping("nsew.key.toggle_hud", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_H, category));
		openSettings = KeyMappingHelper.registerKeyMapping(new KeyMapping("nsew.key.open_settings", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_O, category));
		tempZoom = KeyMappingHelper.registerKeyMapping(new KeyMapping("nsew.key.temp_zoom", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_Z, category));
		pingDirection = KeyMappingHelper.registerKeyMapping(new KeyMapping("nsew.key.ping_direction", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_G, category));

		// Each tick handles level changes first, then a possible refresh, then queued key presses.
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			currentTick++;
			// The floor of 1 keeps a zero or negative interval from scheduling the next refresh at
			// or before the current tick.
			int refreshRate = Math.max(1, config.updateIntervalTicks);

			if (client.level != lastLevelRef) {
				lastLevelRef = client.level;
				forceRefresh = true;
				// Clearing the anchor stops the movement check from comparing against coordinates
				// from the previous world.
				nextRefreshTick = currentTick;
				hasRefreshAnchor = false;
			}

			// Refresh early once the player has moved 8 blocks horizontally since the last refresh.
			boolean movedFarFromLastRefresh = false;
			if (client.player != null && hasRefreshAnchor) {
				double dx = client.player.getX() - lastRefreshX;
				double dz = client.player.getZ() - lastRefreshZ;
				// Squared distances are compared, and 64 is 8 squared, so no square root is
				// needed.
				movedFarFromLastRefresh = dx * dx + dz * dz >= 64.0D;
			}

			if (forceRefresh || currentTick >= nextRefreshTick || movedFarFromLastRefresh) {
				refreshTrackedEntities(client);
				forceRefresh = false;
				// The next scheduled refresh counts from this refresh, including refreshes caused
				// by movement or a forced refresh.
				nextRefreshTick = currentTick + refreshRate;
				if (client.player != null) {
					lastRefreshX = client.player.getX();
					lastRefreshZ = client.player.getZ();
					hasRefreshAnchor = true;
				} else {
					// With no player there is no anchor, so only the timer or a forced refresh can
					// trigger the next refresh.
					hasRefreshAnchor = false;
				}
			}

			// Draining every queued click means two presses in one tick toggle the HUD twice and
			// save twice.
			while (toggleHud.consumeClick()) {
				config.hudEnabled = !config.hudEnabled;
				saveConfig();
			}

			while (openSettings.consumeClick()) {
				openSettings(client.gui.screen());
			}

			while (pingDirection.consumeClick()) {
				if (client.player != null) {
					// Labels the direction the player is facing right now, using the same bins as
					// yawToCompassLabel.
					String dir = yawToCompassLabel(client.player.getYRot(), config.showDiagonals);
					client.player.sendSystemMessage(Component.literal("[N-S-E-W] Ping: " + dir));
				}
			}
		});

		Identifier hudId = Identifier.fromNamespaceAndPath("nsew", "compass_hud");
		// Attaching after the crosshair layer draws the compass on top of it.
		HudElementRegistry.attachElementAfter(VanillaHudElements.CROSSHAIR, hudId, this::renderHud);
	}

	private void renderHud(GuiGraphicsExtractor g, DeltaTracker dt) {
		Minecraft mc = Minecraft.getInstance();
		LocalPlayer local = mc.player;
		if (local == null || mc.level == null || !config.hudEnabled) {
			return;
		}

		int centerX = g.guiWidth() / 2;
		int baseY = 16;
		// Holding the zoom key widens the strip by a quarter, e.g. a width of 200 becomes 250 and
		// half becomes 125.
		int width = tempZoom.isDown() ? (int) (config.compassWidth * 1.25F) : config.compassWidth;
		int half = width / 2;
		int iconHalf = PORTRAIT_SIZE / 2;
		int iconY = baseY + 4;
		int bg = applyAlpha(config.backgroundColor, config.compassOpacity);

		// The background extends 6 px past each end of the strip, and from 10 px above to 22 px
		// below the strip line.
		g.fill(centerX - half - 6, baseY - 10, centerX + half + 6, baseY + 22, bg);
		g.fill(centerX - half, baseY, centerX + half, baseY + 1, 0xCCFFFFFF);
		// A 1-pixel-wide vertical tick marks the centre, which is where the player is facing.
		g.fill(centerX, baseY - 4, centerX + 1, baseY + 12, 0xCCFFFFFF);

		float playerYaw = local.getYRot();
		// Marker yaws follow Minecraft's convention: 0 is south, 90 is west, -90 is east and ±180
		// is north. Facing south, N gets a relative angle of -180 and sits at the left edge.
		drawMarker(g, mc.font, centerX, baseY - 8, half, playerYaw, 180f, "N");
		drawMarker(g, mc.font, centerX, baseY - 8, half, playerYaw, -90f, "E");
		drawMarker(g, mc.font, centerX, baseY - 8, half, playerYaw, 0f, "S");
		drawMarker(g, mc.font, centerX, baseY - 8, half, playerYaw, 90f, "W");
		if (config.showDiagonals) {
			drawMarker(g, mc.font, centerX, baseY - 8, half, playerYaw, -135f, "NE");
			drawMarker(g, mc.font, centerX, baseY - 8, half, playerYaw, -45f, "SE");
			drawMarker(g, mc.font, centerX, baseY - 8, half, playerYaw, 45f, "SW");
			drawMarker(g, mc.font, centerX, baseY - 8, half, playerYaw, 135f, "NW");
		}

		if (config.enablePlayerDots) {
			for (Player p : cachedPlayers) {
				MarkerPlacement placement = getPlacement(local, p, centerX, half, iconHalf, config.playerTrackingDistance);
				if (placement == null) {
					continue;
				}

				int dotColor = config.dotColor;
				if (config.fadeFarTargets) {
					// Only the dot's alpha is faded. Face portraits ignore fadeAlpha.
					dotColor = applyAlpha(dotColor, placement.fadeAlpha);
				}

				if (config.showPlayerFaces) {
					// The 8-pixel portrait is centred on the marker by shifting it left by half
					// its width.
					renderEntityPortrait(g, mc, p, placement.x - iconHalf, iconY, true);
				} else {
					// Draws a 5x5 dot centred on the marker column, below the strip line.
					g.fill(placement.x - 2, baseY + 6, placement.x + 3, baseY + 11, dotColor);
				}

				if (config.showDistanceNumbers) {
					String txt = Integer.toString(placement.distance);
					// The distance is centred under the marker by subtracting half the text width.
					g.text(mc.font, txt, placement.x - mc.font.width(txt) / 2, baseY + 14, config.distanceTextColor, config.textShadow);
				}
			}
		}

		if (config.showPassiveMobs) {
			for (LivingEntity entity : cachedPassiveMobs) {
				// The filter is checked again here because the config can change between
				// refreshes.
				if (!cfgAllowsMob(entity)) {
					continue;
				}
				renderMobPortrait(g, mc, local, entity, centerX, half, iconHalf, iconY, baseY, config.passiveTrackingDistance);
			}
		}

		if (config.showHostileMobs) {
			for (LivingEntity entity : cachedHostileMobs) {
				if (!cfgAllowsMob(entity)) {
					continue;
				}
				renderMobPortrait(g, mc, local, entity, centerX, half, iconHalf, iconY, baseY, config.hostileTrackingDistance);
			}
		}
	}

	/**
	 * Rebuilds the player, passive and hostile lists from the current level. It returns with empty
	 * lists and a cleared smoothing map when there is no level or player.
	 */
	private void refreshTrackedEntities(Minecraft client) {
		cachedPlayers.clear();
		cachedPassiveMobs.clear();
		cachedHostileMobs.clear();

		if (client.level == null || client.player == null) {
			smoothedTargetYaw.clear();
			hasRefreshAnchor = false;
			return;
		}

		LocalPlayer self = client.player;

		for (Player player : client.level.players()) {
			if (player == self) {
				continue;
			}
			if (shouldShowPlayer(self, player)) {
				cachedPlayers.add(player);
			}
		}

		if (config.showPassiveMobs || config.showHostileMobs) {
			int maxConfiguredDistance = Math.max(config.playerTrackingDistance, Math.max(config.passiveTrackingDistance, config.hostileTrackingDistance));
			// Searches at least 32 blocks, otherwise the largest configured range plus 8, e.g.
			// ranges of 64, 48 and 32 give 72. The inflated box is a cube, so getPlacement still
			// applies the spherical range per category.
			double searchRadius = Math.max(32.0D, maxConfiguredDistance + 8.0D);
			List<LivingEntity> nearby = client.level.getEntitiesOfClass(
					LivingEntity.class,
					self.getBoundingBox().inflate(searchRadius),
					target -> target != self && target.isAlive()
			);
			for (LivingEntity entity : nearby) {
				// Players are skipped because they were already collected from level.players().
				// Mob types that are disabled in the config are never cached.
				if (entity instanceof Player || !cfgAllowsMob(entity)) {
					continue;
				}
				// The hostile test runs first. Living entities that are not a Mob fail both tests
				// and land in neither list.
				if (isHostileMob(entity)) {
					if (config.showHostileMobs) {
						cachedHostileMobs.add(entity);
					}
				} else if (config.showPassiveMobs && isPassiveMob(entity)) {
					cachedPassiveMobs.add(entity);
				}
			}
		}

		// Drop smoothing state for entities that are no longer tracked.
		Set<UUID> liveIds = new HashSet<>();
		for (Player player : cachedPlayers) {
			liveIds.add(player.getUUID());
		}
		for (LivingEntity entity : cachedPassiveMobs) {
			liveIds.add(entity.getUUID());
		}
		for (LivingEntity entity : cachedHostileMobs) {
			liveIds.add(entity.getUUID());
		}
		// Removes smoothing state for every UUID that is not in the new lists, so the map stays
		// bounded by the number of tracked entities.
		smoothedTargetYaw.keySet().retainAll(liveIds);
	}

	private void renderMobPortrait(
			GuiGraphicsExtractor g,
			Minecraft mc,
			LocalPlayer local,
			LivingEntity entity,
			int centerX,
			int half,
			int iconHalf,
			int iconY,
			int baseY,
			int trackingDistance
	) {
		// A null placement means the target is out of range or off the strip, and then nothing is
		// drawn for it.
		MarkerPlacement placement = getPlacement(local, entity, centerX, half, iconHalf, trackingDistance);
		if (placement == null) {
			return;
		}

		// The model box is centred on the marker and raised 2 px so the 12-px box overlaps the
		// portrait row.
		renderMobModel(g, placement.x - MOB_MODEL_ICON_SIZE / 2, iconY - 2, entity);

		if (config.showDistanceNumbers) {
			String txt = Integer.toString(placement.distance);
			g.text(mc.font, txt, placement.x - mc.font.width(txt) / 2, baseY + 14, config.distanceTextColor, config.textShadow);
		}
	}

	/**
	 * Takes the entity's current render state, resets its animation fields to a still, standing,
	 * front-facing pose, and draws it scaled into a 12x12 box at (x, y).
	 */
	private void renderMobModel(GuiGraphicsExtractor g, int x, int y, LivingEntity entity) {
		Minecraft mc = Minecraft.getInstance();
		EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();
		// Partial tick 0 extracts the state at the last tick position, without interpolation.
		EntityRenderState state = dispatcher.extractEntity(entity, 0.0F);

		// Reset animation state so the icon shows a static, front-facing pose.
		if (state instanceof LivingEntityRenderState livingState) {
			livingState.bodyRot = 180.0F;
			livingState.yRot = 0.0F;
			livingState.xRot = 0.0F;
			livingState.walkAnimationPos = 0.0F;
			livingState.walkAnimationSpeed = 0.0F;
			livingState.deathTime = 0.0F;
			livingState.ticksSinceKineticHitFeedback = 0.0F;
			livingState.wornHeadAnimationPos = 0.0F;
			livingState.pose = Pose.STANDING;
			livingState.bedOrientation = null;
			livingState.isUpsideDown = false;
			livingState.isInWater = false;
			livingState.isAutoSpinAttack = false;
			livingState.scale = 1.0F;
		}
		state.ageInTicks = 0.0F;

		float standingHeight = entity.getType().getDimensions().height();
		// For a sleeping entity, the type's standing height replaces the extracted bounding box
		// height.
		float modelHeight = entity.isSleeping() ? standingHeight : state.boundingBoxHeight;
		// The 0.5 floor limits the scale for tiny models, e.g. a height of 0.3 is treated as 0.5,
		// which gives a scale of 18 rather than 30.
		float height = Math.max(0.5F, modelHeight);
		// For a chicken with height 0.7, the scale is 9 / 0.7 * 0.5, about 6.4.
		float scale = MOB_MODEL_BASE_SCALE / height * getMobHudScale(entity);
		Vector3f anchor = new Vector3f(0.0F, height / 2.0F, 0.0F);
		// Turns the model half a turn about Z so it appears upright on the GUI, whose y axis
		// points down.
		Quaternionf baseRotation = new Quaternionf().rotateZ((float) Math.PI);
		Quaternionf cameraRotation = new Quaternionf();

		g.entity(state, scale, anchor, baseRotation, cameraRotation, x, y, x + MOB_MODEL_ICON_SIZE, y + MOB_MODEL_ICON_SIZE);
	}

	private float getMobHudScale(LivingEntity entity) {
		if (entity.getType() == EntityTypes.CHICKEN) {
			return 0.5F;
		}
		return 1.0F;
	}

	/**
	 * Resolves a portrait in this order: a custom face image for non-players, then a per-type
	 * recipe, then the generic 8x8 head area at u=8, v=8 scaled to the texture size.
	 */
	private void renderEntityPortrait(GuiGraphicsExtractor g, Minecraft mc, LivingEntity entity, int x, int y, boolean withHatLayer) {
		if (!(entity instanceof AbstractClientPlayer)) {
			Identifier customFaceTexture = getCustomMobFaceTexture(mc, entity);
			if (customFaceTexture != null) {
				renderCustomMobFace(g, mc, customFaceTexture, x, y);
				return;
			}
		}

		Identifier texture = getPortraitTexture(mc, entity);
		TextureDimensions dims = getTextureDimensions(mc, texture);

		PortraitRecipe recipe = getPortraitRecipe(entity);
		if (recipe != null) {
			renderPortraitRecipe(g, texture, dims, recipe, x, y, withHatLayer);
			return;
		}

		// Coordinates are expressed in a 64-wide layout and rescaled to the real texture, e.g. a
		// 128x128 skin gives scale 2 on both axes and a 16x16 source drawn into 8x8.
		float scaleX = dims.width / 64.0F;
		float scaleY = dims.height / getBaseTextureHeight(dims);
		int srcSizeX = Math.max(1, Math.round(PORTRAIT_SIZE * scaleX));
		int srcSizeY = Math.max(1, Math.round(PORTRAIT_SIZE * scaleY));

		drawScaledPortraitLayer(g, texture, dims, getBaseTextureHeight(dims), x, y, PORTRAIT_SIZE * scaleX, PORTRAIT_SIZE * scaleY, srcSizeX, srcSizeY, 0, 0, PORTRAIT_SIZE, PORTRAIT_SIZE);
		// The hat layer sits 32 texels right of the face at u=40, so it is only drawn when the
		// texture is wide and tall enough to contain it.
		if (withHatLayer && dims.width >= 48 && dims.height >= 16) {
			drawScaledPortraitLayer(g, texture, dims, getBaseTextureHeight(dims), x, y, 40.0F * scaleX, PORTRAIT_SIZE * scaleY, srcSizeX, srcSizeY, 0, 0, PORTRAIT_SIZE, PORTRAIT_SIZE);
		}
	}

	/**
	 * Stretches the whole custom image, whatever its size, into the 8x8 portrait.
	 */
	private void renderCustomMobFace(GuiGraphicsExtractor g, Minecraft mc, Identifier faceTexture, int x, int y) {
		TextureDimensions dims = getTextureDimensions(mc, faceTexture);
		drawScaledPortraitLayer(
				g,
				faceTexture,
				dims,
				Math.max(1.0F, dims.height),
				x,
				y,
				0.0F,
				0.0F,
				dims.width,
				dims.height,
				0,
				0,
				PORTRAIT_SIZE,
				PORTRAIT_SIZE
		);
	}

	/**
	 * Looks for a face image named after the entity's registry key, e.g. minecraft:zombie maps to
	 * nsew:textures/mob_faces/minecraft_zombie.png. Both found and missing results are cached per
	 * type.
	 */
	private Identifier getCustomMobFaceTexture(Minecraft mc, LivingEntity entity) {
		Identifier key = EntityType.getKey(entity.getType());
		if (key == null) {
			return null;
		}

		Identifier cached = customMobFaceTextures.get(key);
		if (cached != null) {
			return cached;
		}
		if (missingMobFaceTextures.contains(key)) {
			return null;
		}

		String namespace = key.getNamespace().replace(':', '_').replace('/', '_');
		String path = key.getPath().replace(':', '_').replace('/', '_');
		Identifier candidate = Identifier.fromNamespaceAndPath("nsew", "textures/mob_faces/" + namespace + "_" + path + ".png");
		// The stream is opened only to test that the resource exists, and try-with-resources
		// closes it at once.
		try (InputStream ignored = mc.getResourceManager().open(candidate)) {
			customMobFaceTextures.put(key, candidate);
			return candidate;
		} catch (IOException ignored) {
			missingMobFaceTextures.add(key);
			return null;
		}
	}

	/**
	 * Layers are drawn in order face, overlay, hat, so later layers paint over earlier ones.
	 */
	private void renderPortraitRecipe(GuiGraphicsExtractor g, Identifier texture, TextureDimensions dims, PortraitRecipe recipe, int x, int y, boolean withHatLayer) {
		drawPortraitLayer(g, texture, dims, recipe.textureHeight, x, y, recipe.faceLayer);
		if (recipe.overlayLayer != null) {
			drawPortraitLayer(g, texture, dims, recipe.textureHeight, x, y, recipe.overlayLayer);
		}
		if (withHatLayer && recipe.hatLayer != null) {
			drawPortraitLayer(g, texture, dims, recipe.textureHeight, x, y, recipe.hatLayer);
		}
	}

	/**
	 * Maps a layer given in a 64-by-baseTextureHeight layout onto the real texture, e.g. the wolf
	 * recipe (base 32) on a 128x64 image doubles both axes, so a 6x6 source becomes 12x12.
	 */
	private void drawPortraitLayer(GuiGraphicsExtractor g, Identifier texture, TextureDimensions dims, float baseTextureHeight, int baseX, int baseY, PortraitLayer layer) {
		float scaleX = dims.width / 64.0F;
		float scaleY = dims.height / baseTextureHeight;
		int srcWidth = Math.max(1, Math.round(layer.sourceWidth * scaleX));
		int srcHeight = Math.max(1, Math.round(layer.sourceHeight * scaleY));
		drawScaledPortraitLayer(
				g,
				texture,
				dims,
				baseTextureHeight,
				baseX,
				baseY,
				layer.u * scaleX,
				layer.v * scaleY,
				srcWidth,
				srcHeight,
				layer.targetX,
				layer.targetY,
				layer.targetWidth,
				layer.targetHeight
		);
	}

	/**
	 * Draws a source rectangle of srcWidth by srcHeight texels into a target rectangle inside the
	 * portrait. It scales the pose by target/source, e.g. a 12-texel source into a 6-pixel target
	 * uses 0.5.
	 */
	private void drawScaledPortraitLayer(
			GuiGraphicsExtractor g,
			Identifier texture,
			TextureDimensions dims,
			float baseTextureHeight,
			int baseX,
			int baseY,
			float u,
			float v,
			int srcWidth,
			int srcHeight,
			int targetX,
			int targetY,
			int targetWidth,
			int targetHeight
	) {
		// The early return on non-positive sizes also prevents division by zero in the scale
		// below.
		if (targetWidth <= 0 || targetHeight <= 0 || srcWidth <= 0 || srcHeight <= 0) {
			return;
		}

		Matrix3x2fStack pose = g.pose();
		// Push and pop keep the translate and scale from leaking into later HUD drawing.
		pose.pushMatrix();
		pose.translate(baseX + targetX, baseY + targetY);
		pose.scale((float) targetWidth / srcWidth, (float) targetHeight / srcHeight);
		// Passing the real texture size lets the UVs above be given in texels of the actual image.
		g.blit(RenderPipelines.GUI_TEXTURED, texture, 0, 0, u, v, srcWidth, srcHeight, dims.width, dims.height);
		pose.popMatrix();
	}

	/**
	 * Returns a per-type recipe in reference texel coordinates, or null when the generic fallback
	 * should be used. A new record is built on every call.
	 */
	private PortraitRecipe getPortraitRecipe(LivingEntity entity) {
		if (entity instanceof AbstractClientPlayer) {
			return new PortraitRecipe(
					64.0F,
					new PortraitLayer(8, 8, 8, 8, 0, 0, 8, 8),
					null,
					new PortraitLayer(40, 8, 8, 8, 0, 0, 8, 8)
			);
		}

		EntityType<?> type = entity.getType();
		if (type == EntityTypes.WOLF) {
			// A 6x6 face is drawn at x=1 with a 1-pixel margin on each side, and a 3x3 region is
			// stretched to 4x3 over the lower middle.
			return new PortraitRecipe(
					32.0F,
					new PortraitLayer(4, 4, 6, 6, 1, 0, 6, 6),
					new PortraitLayer(4, 14, 3, 3, 2, 4, 4, 3),
					null
			);
		}

		if (type == EntityTypes.PIG) {
			return new PortraitRecipe(
					64.0F,
					new PortraitLayer(8, 8, 8, 8, 0, 0, 8, 8),
					new PortraitLayer(17, 17, 4, 3, 2, 4, 4, 3),
					null
			);
		}

		if (type == EntityTypes.COW || type == EntityTypes.MOOSHROOM) {
			return new PortraitRecipe(
					64.0F,
					new PortraitLayer(6, 6, 8, 8, 0, 0, 8, 8),
					new PortraitLayer(2, 34, 6, 3, 1, 4, 6, 3),
					null
			);
		}

		if (type == EntityTypes.SHEEP) {
			// The sheep's 6x6 face region is stretched to fill the whole 8x8 portrait.
			return new PortraitRecipe(
					32.0F,
					new PortraitLayer(8, 8, 6, 6, 0, 0, 8, 8),
					null,
					null
			);
		}

		if (type == EntityTypes.VILLAGER
				|| type == EntityTypes.WANDERING_TRADER
				|| type == EntityTypes.WITCH
				|| type == EntityTypes.PILLAGER
				|| type == EntityTypes.VINDICATOR
				|| type == EntityTypes.EVOKER
				|| type == EntityTypes.ILLUSIONER
				|| type == EntityTypes.ZOMBIE_VILLAGER) {
			return new PortraitRecipe(
					64.0F,
					new PortraitLayer(8, 8, 8, 8, 0, 0, 8, 8),
					new PortraitLayer(24, 0, 2, 4, 3, 4, 2, 3),
					null
			);
		}

		if (type == EntityTypes.PIGLIN || type == EntityTypes.PIGLIN_BRUTE || type == EntityTypes.ZOMBIFIED_PIGLIN) {
			return new PortraitRecipe(
					64.0F,
					new PortraitLayer(8, 8, 8, 8, 0, 0, 8, 8),
					new PortraitLayer(17, 17, 4, 3, 2, 4, 4, 3),
					null
			);
		}

		return null;
	}

	/**
	 * A texture at least twice as wide as it is tall uses the 32-high layout, e.g. 64x32 and
	 * 128x64 give 32, while 64x64 gives 64.
	 */
	private float getBaseTextureHeight(TextureDimensions dims) {
		return dims.height * 2 <= dims.width ? 32.0F : 64.0F;
	}

	/**
	 * Players use their skin body texture. Other entities use their living renderer's texture for
	 * the current state, and the pig texture is the fallback for any other renderer.
	 */
	private Identifier getPortraitTexture(Minecraft mc, LivingEntity entity) {
		if (entity instanceof AbstractClientPlayer player) {
			return player.getSkin().body().id();
		}
		EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();
		EntityRenderState state = dispatcher.extractEntity(entity, 0.0F);
		EntityRenderer<?, ? super EntityRenderState> renderer = dispatcher.getRenderer(state);
		if (state instanceof LivingEntityRenderState livingState && renderer instanceof LivingEntityRenderer<?, ?, ?> livingRenderer) {
			@SuppressWarnings("unchecked")
			LivingEntityRenderer<LivingEntity, LivingEntityRenderState, ?> typedRenderer =
					(LivingEntityRenderer<LivingEntity, LivingEntityRenderState, ?>) livingRenderer;
			return typedRenderer.getTextureLocation(livingState);
		}
		return Identifier.fromNamespaceAndPath("minecraft", "textures/entity/pig/pig.png");
	}

	private TextureDimensions getTextureDimensions(Minecraft mc, Identifier texture) {
		TextureDimensions cached = textureDimensions.get(texture);
		if (cached != null) {
			return cached;
		}

		// The whole image is decoded only to read its size. Both the stream and the NativeImage
		// are closed by try-with-resources.
		try (InputStream stream = mc.getResourceManager().open(texture); NativeImage image = NativeImage.read(stream)) {
			TextureDimensions dims = new TextureDimensions(image.getWidth(), image.getHeight());
			textureDimensions.put(texture, dims);
			return dims;
		} catch (IOException ignored) {
			// A failed read is cached as 64x64, so the same missing texture is not read again on
			// every frame.
			TextureDimensions fallback = new TextureDimensions(64, 64);
			textureDimensions.put(texture, fallback);
			return fallback;
		}
	}

	/**
	 * Returns where on the strip a target's marker goes, or null when it is out of range. It also
	 * updates the target's eased bearing, so each call moves that marker's smoothing state one
	 * step.
	 */
	private MarkerPlacement getPlacement(LocalPlayer local, Entity entity, int centerX, int half, int iconHalf, int trackingDistance) {
		double dx = entity.getX() - local.getX();
		double dy = entity.getY() - local.getY();
		double dz = entity.getZ() - local.getZ();
		double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
		double totalDistance = Math.sqrt(dx * dx + dy * dy + dz * dz);
		// The range test uses full 3D distance, so height differences count too.
		if (totalDistance > trackingDistance) {
			return null;
		}

		// atan2(-dx, dz) uses yaw's convention: a target due south (dz > 0) gives 0, and a target
		// due west (dx < 0) gives 90.
		float worldBearing = (float) Math.toDegrees(Math.atan2(-dx, dz));
		float rel = wrapDegrees(worldBearing - local.getYRot());
		UUID id = entity.getUUID();
		// A target with no stored bearing starts at its true bearing, so a new marker appears in
		// place rather than sliding in.
		float current = smoothedTargetYaw.getOrDefault(id, rel);
		// The easing factor is the animation speed divided by 40, kept within 0.05 to 0.85, e.g. a
		// speed of 10 moves a quarter of the remaining angle per frame.
		float smooth = lerpAngle(current, rel, Mth.clamp(config.animationSpeed / 40.0f, 0.05f, 0.85f));
		smoothedTargetYaw.put(id, smooth);

		// The relative angle maps linearly onto the strip, e.g. 90 degrees with half=100 lands 50
		// px right of centre, and ±180 lands at the ends.
		int x = centerX + Math.round((smooth / 180.0f) * half);
		if (config.edgeClamping) {
			// Clamping keeps the whole icon inside the strip, so targets behind the player sit at
			// the edge instead of overhanging it.
			x = Mth.clamp(x, centerX - half + iconHalf, centerX + half - iconHalf);
		} else if (x < centerX - half || x > centerX + half) {
			return null;
		}

		float fadeAlpha = 1.0f;
		if (config.fadeFarTargets) {
			float t = Mth.clamp((float) (totalDistance / trackingDistance), 0.0f, 1.0f);
			// Alpha falls linearly with distance, to 0.675 at half range and 0.35 at full range.
			fadeAlpha = 1.0f - (t * 0.65f);
		}

		// The displayed distance is the 3D distance rounded to whole blocks.
		return new MarkerPlacement(x, (int) Math.round(totalDistance), fadeAlpha);
	}

	private static final class MarkerPlacement {
		private final int x;
		private final int distance;
		private final float fadeAlpha;

		private MarkerPlacement(int x, int distance, float fadeAlpha) {
			this.x = x;
			this.distance = distance;
			this.fadeAlpha = fadeAlpha;
		}
	}

	/**
	 * Width and height in pixels of a loaded texture, or the 64x64 fallback.
	 */
	private static final class TextureDimensions {
		private final int width;
		private final int height;

		private TextureDimensions(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	private record PortraitRecipe(
			float textureHeight,
			PortraitLayer faceLayer,
			PortraitLayer overlayLayer,
			PortraitLayer hatLayer
	) {}

	/**
	 * u, v and the source size are in reference-layout texels, and the target fields are pixel
	 * offsets and sizes inside the 8x8 portrait.
	 */
	private record PortraitLayer(
			int u,
			int v,
			int sourceWidth,
			int sourceHeight,
			int targetX,
			int targetY,
			int targetWidth,
			int targetHeight
	) {}

	private boolean isHostileMob(LivingEntity entity) {
		// Only a Mob whose type category is MONSTER counts as hostile.
		return entity instanceof Mob && entity.getType().getCategory() == MobCategory.MONSTER;
	}

	private boolean isPassiveMob(LivingEntity entity) {
		return entity instanceof Mob && entity.getType().getCategory() != MobCategory.MONSTER;
	}

	/**
	 * Checks the full registry id string, e.g. "minecraft:cow", against the config's enabled mob
	 * types.
	 */
	private boolean cfgAllowsMob(LivingEntity entity) {
		Identifier key = EntityType.getKey(entity.getType());
		return key != null && config.isMobTypeEnabled(key.toString());
	}

	/**
	 * Keeps only living, non-spectator players within playerTrackingDistance. It compares squared
	 * distances, e.g. a range of 64 is tested against 4096.
	 */
	private boolean shouldShowPlayer(LocalPlayer self, Player player) {
		if (player == null || !player.isAlive() || player.isSpectator()) {
			return false;
		}

		int maxDistance = Math.max(1, config.playerTrackingDistance);
		double dx = player.getX() - self.getX();
		double dy = player.getY() - self.getY();
		double dz = player.getZ() - self.getZ();
		return dx * dx + dy * dy + dz * dz <= maxDistance * maxDistance;
	}

	private void drawMarker(GuiGraphicsExtractor g, Font font, int centerX, int y, int half, float playerYaw, float markerYaw, String label) {
		float rel = wrapDegrees(markerYaw - playerYaw);
		int x = centerX + Math.round((rel / 180.0f) * half);
		// Labels may sit up to 14 px beyond the strip ends, so a label near an edge is still drawn
		// rather than dropped.
		if (x < centerX - half - 14 || x > centerX + half + 14) {
			return;
		}
		g.text(font, label, x - font.width(label) / 2, y, 0xFFECECEC, config.textShadow);
	}

	/**
	 * Only the top (alpha) byte is scaled and the RGB bytes are kept, e.g. an alpha of 0x80 with
	 * factor 0.5 becomes 0x40.
	 */
	private int applyAlpha(int color, float alphaFactor) {
		int alpha = (color >>> 24) & 0xFF;
		alpha = Mth.clamp((int) (alpha * alphaFactor), 0, 255);
		return (alpha << 24) | (color & 0x00FFFFFF);
	}

	private float wrapDegrees(float degrees) {
		return Mth.wrapDegrees(degrees);
	}

	private float lerpAngle(float current, float target, float factor) {
		// The wrapped difference takes the short way across ±180, so the eased value turns the
		// short way round.
		float d = wrapDegrees(target - current);
		// The wrapped difference takes the short way across ±180, e.g. from 170 toward -170 moves
		// +20, not -340. The result is wrapped again, so a marker eased across the back stays in range.
		return wrapDegrees(current + d * factor);
	}

	/**
	 * Sorts the wrapped yaw into 90-degree bins centred on each cardinal direction, or 45-degree
	 * bins when diagonals are on. Each bin includes its lower bound, e.g. yaw 30 is SW with
	 * diagonals and S without, and anything from 157.5 or below -157.5 is N.
	 */
	private String yawToCompassLabel(float yaw, boolean diagonals) {
		float n = wrapDegrees(yaw);
		if (!diagonals) {
			if (n >= -45 && n < 45) {
				return "S";
			}
			if (n >= 45 && n < 135) {
				return "W";
			}
			if (n >= -135 && n < -45) {
				return "E";
			}
			return "N";
		}

		if (n >= -22.5f && n < 22.5f) {
			return "S";
		}
		if (n >= 22.5f && n < 67.5f) {
			return "SW";
		}
		if (n >= 67.5f && n < 112.5f) {
			return "W";
		}
		if (n >= 112.5f && n < 157.5f) {
			return "NW";
		}
		if (n >= -67.5f && n < -22.5f) {
			return "SE";
		}
		if (n >= -112.5f && n < -67.5f) {
			return "E";
		}
		if (n >= -157.5f && n < -112.5f) {
			return "NE";
		}
		return "N";
	}
}
