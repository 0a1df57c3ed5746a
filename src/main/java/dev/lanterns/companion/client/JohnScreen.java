/*
 * Draws the companion's container screen and turns its buttons into menu button ids sent to the
 * server. The background pass draws the frame, pulsing glow, turning pedestal, entity preview,
 * health bar, experience arc, gate pips and slot highlight; the label pass draws text and the
 * status line; the render override adds the dial tooltip on top. Every live value is read from the
 * menu's state by index: 0 mode (1 means waiting), 1 the passive flag, 2 selected slot, 3 health,
 * 4 level, 5 xp, 6 xp needed, 7 ring drained (1), and 8 and 9 the two cooldowns in seconds.
 * Sprites come from the SPRITES atlas through sprite.
 */
package dev.lanterns.companion.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import dev.lanterns.companion.JohnMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import org.joml.Matrix4f;

/**
 * The companion's screen: four command buttons, equipment labels, health,
 * the experience dial with its gate pips, a status line and nine number
 * buttons that select a slot. Commands are sent as
 * {@link dev.lanterns.companion.JohnMenu} button ids.
 */
public final class JohnScreen extends AbstractContainerScreen<JohnMenu> {
	/**
	 * The frame uses LIT when ringReady is true and DIM otherwise; GLOW is blended over either,
	 * and WIDGETS is the sprite atlas.
	 */
	private static final ResourceLocation LIT = tex("john_menu_lit");
	private static final ResourceLocation DIM = tex("john_menu_dim");
	private static final ResourceLocation GLOW = tex("john_menu_glow");
	private static final ResourceLocation WIDGETS = tex("john_menu_widgets");

	/**
	 * Full pixel size of the frame textures.
	 */
	private static final int TEX_W = 1072;
	/**
	 * Passed as both region and full size, so the whole frame texture is scaled onto the panel
	 * plus its border.
	 */
	private static final int TEX_H = 1024;
	/**
	 * Four times the atlas size in GUI pixels, 160 by 116, matching the ×4 source offsets used by
	 * sprite and pedestal.
	 */
	private static final int WIDGETS_W = 640;
	private static final int WIDGETS_H = 464;
	/** Horizontal margin of the text inside the panel. */
	private static final int PAD = 8;
	/**
	 * ARGB colours, all fully opaque.
	 */
	private static final int TITLE = 0xFFDEFFE6, LABEL = 0xFF8CDEA0, VALUE = 0xFF6EFF8C;
	private static final int STATUS = 0xFFCDEED6, BUTTON = 0xFFD6F6DE, NUMBER = 0xFFA8D6B4;
	private static final int WHITE = 0xFFFFFFFF, GREY = 0xFF808E84, AMBER = 0xFFFFC460;

	/**
	 * Dial centre and arc radii are relative to the panel origin; the arc core spans radius 23.5
	 * to 26.5.
	 */
	private static final int DIAL_X = 212, DIAL_Y = 188;
	private static final int ARC_IN = 23, ARC_OUT = 27;
	private static final int PEDESTAL_X = 212, PEDESTAL_Y = 112;

	/**
	 * Index i is both button id i and the translation key suffix.
	 */
	private static final String[] COMMANDS = { "follow", "wait", "passive", "dismiss" };
	/**
	 * Unlock levels in PIPS order: artillery at 3, ring at 10, last light at 15; the chips and
	 * cooldown lines repeat 3 and 15 as literals.
	 */
	private static final int[] GATES = { 3, 10, 15 };
	private static final String[] PIPS = { "artillery", "ring", "last_light" };
	/** Angles in degrees, clockwise from the top of the dial, of the gate pips
	 *  (artillery, ring, last light). */
	private static final int[] PIP_ANGLES = { 270, 235, 200 };

	public JohnScreen(JohnMenu menu, Inventory inv, Component title) {
		super(menu, inv, title);
		// Panel size 252 by 240, read back by the frame drawing and the chip alignment.
		this.f_97726_ = 252;
		this.f_97727_ = 240;
	}

	/**
	 * All textures live under the john_stewart namespace in textures/gui.
	 */
	private static ResourceLocation tex(String name) {
		return new ResourceLocation("john_stewart", "textures/gui/" + name + ".png");
	}

	@Override
	protected void m_7856_() {
		// Runs first so the panel origin that every button position adds to is already set.
		super.m_7856_();
		// Button ids 0-3 are the commands, 10-18 select a slot.
		BooleanSupplier[] lit = {
				() -> f_97732_.state.m_6413_(0) == 0, () -> f_97732_.state.m_6413_(0) == 1,
				() -> f_97732_.state.m_6413_(1) == 1, () -> false,
		};
		// Command buttons 56 px wide at a 60 px step sit at x 8, 68, 128 and 188, the last ending
		// at 244 inside the 252 px panel.
		for (int i = 0; i < 4; i++) {
			final int action = i;
			m_142416_(new EmeraldButton(f_97735_ + 8 + i * 60, f_97736_ + 15, 56, 13,
					Component.m_237115_("screen.john_stewart." + COMMANDS[i]), lit[i], false,
					() -> send(action)));
		}
		// Nine number keys at an 18 px step send ids 10 to 18 and light when state index 2 equals
		// their slot.
		for (int i = 0; i < 9; i++) {
			final int slot = i;
			m_142416_(new EmeraldButton(f_97735_ + 8 + i * 18, f_97736_ + 115, 16, 10,
					Component.m_237113_("" + (i + 1)), () -> f_97732_.state.m_6413_(2) == slot, true,
					() -> send(10 + slot)));
		}
	}

	private void send(int action) {
		// Does nothing when either client reference is null; otherwise forwards the id with the
		// menu's id field.
		if (f_96541_ != null && f_96541_.f_91072_ != null)
			f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, action);
	}

	/** Lit once a ring is worn and has charge. */
	private boolean ringReady() {
		// Requires a companion that has a ring and state index 7 equal to 0; it picks the frame
		// texture and the glow strength.
		return f_97732_.john != null && f_97732_.john.hasRing() && f_97732_.state.m_6413_(7) == 0;
	}

	@Override
	protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		int x = f_97735_, y = f_97736_;
		// The millisecond clock drives both the glow pulse and the pedestal rotation.
		long now = Util.m_137550_();
		boolean lit = ringReady();

		// Frame, with a pulsing glow that is dimmer while the ring is not ready.
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		// Drawn 8 px beyond the panel on each side.
		graphics.m_280411_(lit ? LIT : DIM, x - 8, y - 8, f_97726_ + 16, f_97727_ + 16,
				0, 0, TEX_W, TEX_H, TEX_W, TEX_H);
		// A 2400 ms sine cycle between 0 and 1: at 600 ms alpha is 1, at 1800 ms it is 0, then
		// scaled by 0.45 while the ring is not ready.
		float pulse = 0.5f + 0.5f * (float) Math.sin(now % 2400 / 2400.0 * Math.PI * 2.0);
		graphics.m_280246_(1.0f, 1.0f, 1.0f, pulse * (lit ? 1.0f : 0.45f));
		graphics.m_280411_(GLOW, x - 8, y - 8, f_97726_ + 16, f_97727_ + 16,
				0, 0, TEX_W, TEX_H, TEX_W, TEX_H);
		// Resets the tint so later draws are not faded.
		graphics.m_280246_(1, 1, 1, 1);

		// Two pedestal rings turning in opposite directions.
		float turn = now % 14_400 / 40.0f;
		pedestal(graphics, x + PEDESTAL_X, y + PEDESTAL_Y, "pedestal_outer", turn);
		pedestal(graphics, x + PEDESTAL_X, y + PEDESTAL_Y, "pedestal_inner", -turn);
		// The companion standing on the pedestal.
		if (f_97732_.john != null) {
			// The flag is set only for this draw and cleared in finally, so a throwing render
			// cannot leave it on.
			JohnRenderer.menuPreview = true;
			try {
				// Drawn at scale 30 on the pedestal point; the look offsets aim from a point 52 px
				// above it towards the mouse.
				InventoryScreen.m_274545_(graphics, x + PEDESTAL_X,
						y + PEDESTAL_Y, 30, x + PEDESTAL_X - mouseX,
						y + PEDESTAL_Y - 12 - 40 - mouseY, f_97732_.john);
			} finally {
				JohnRenderer.menuPreview = false;
			}
		}

		// Blending is set again after the entity draw, before the flat shapes.
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();

		// Health bar, 40 px at full health.
		int health = f_97732_.state.m_6413_(3);
		// Width is 40·health/100 clamped to 0..40: health 75 gives 30 px, and anything above 100
		// stays at 40.
		graphics.m_280509_(x + 140, y + 53, x + 140 + Math.max(0, Math.min(40, 40 * health / 100)),
				y + 55, 0xFF5AFF82);

		// Experience ring: an arc filled by progress to the next level; full at the level cap.
		int level = f_97732_.state.m_6413_(4), xp = f_97732_.state.m_6413_(5), needed = f_97732_.state.m_6413_(6);
		// At level 15 or with needed at 0 or below the arc is full; otherwise xp 30 of 120 gives
		// 0.25, a quarter turn.
		float fraction = level < 15 && needed > 0 ? Math.min(1.0f, xp / (float) needed) : 1.0f;
		// A faint halo 2 px wider on each side goes under the solid core.
		if (fraction > 0)
			arc(graphics, x + DIAL_X, y + DIAL_Y, ARC_IN - 2, ARC_OUT + 2, fraction, 0x3346FF78);
		if (fraction > 0)
			arc(graphics, x + DIAL_X, y + DIAL_Y, ARC_IN + 0.5f, ARC_OUT - 0.5f, fraction, 0xFF78FF9B);
		// Hover outline: a full ring just outside the arc, at radius 29 to 30.5.
		if (overDial(mouseX, mouseY))
			arc(graphics, x + DIAL_X, y + DIAL_Y, ARC_OUT + 2, ARC_OUT + 3.5f, 1.0f, 0xAA82FFA0);

		// Level-gate pips around the dial.
		for (int i = 0; i < 3; i++) {
			// Polar to screen: x adds sin, y subtracts cos so 0 degrees is the top, and 5.5 px
			// recentres the pip sprite.
			double a = Math.toRadians(PIP_ANGLES[i]);
			sprite(graphics, "pip_" + PIPS[i] + (level >= GATES[i] ? "_on" : "_off"),
					x + DIAL_X + (ARC_OUT + 10) * (float) Math.sin(a) - 5.5f,
					y + DIAL_Y - (ARC_OUT + 10) * (float) Math.cos(a) - 5.5f);
		}

		// Highlight of the selected slot.
		Slot selected = f_97732_.f_38839_.get(f_97732_.state.m_6413_(2));
		sprite(graphics, "slot_selected", x + selected.f_40220_, y + selected.f_40221_);
	}

	@Override
	protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
		// Coordinates in this pass are panel-relative, unlike the background pass.
		graphics.m_280614_(f_96547_, f_96539_, PAD, 4, TITLE, true);
		graphics.m_280614_(f_96547_, tr("armor"), PAD, 31, LABEL, false);
		graphics.m_280614_(f_96547_, tr("offhand"), 86, 31, LABEL, false);
		graphics.m_280614_(f_96547_, tr("ring"), 112, 31, LABEL, false);
		graphics.m_280614_(f_96547_, tr("health"), 140, 31, LABEL, false);
		graphics.m_280056_(f_96547_, f_97732_.state.m_6413_(3) + "/100", 140, 43, VALUE, true);
		int level = f_97732_.state.m_6413_(4);
		String levelText = "" + level;
		// Draws the level at 1.5× centred on the dial: half the scaled width is 0.75 times the
		// text width, so an 11 px string shifts left by 8.25 before the 0.75 nudge.
		graphics.m_280168_().m_85836_();
		graphics.m_280168_().m_252880_(
				DIAL_X - f_96547_.m_92895_(levelText) * 0.75f + 0.75f,
				DIAL_Y - 5.5f, 0);
		graphics.m_280168_().m_85841_(1.5f, 1.5f, 1.0f);
		graphics.m_280056_(f_96547_, levelText, 0, 0, WHITE, true);
		graphics.m_280168_().m_85849_();

		// Status chips, on one line.
		status(graphics);
	}

	/** Mode and ring state on the left; the two ability chips aligned to the
	 *  right edge of the panel. */
	private void status(GuiGraphics graphics) {
		// State index 0 equal to 1 reads as waiting; any other value as following.
		Component mode = tr(f_97732_.state.m_6413_(0) == 1 ? "waiting" : "following");
		int x = PAD, y = 147;
		graphics.m_280614_(f_96547_, mode, x, y, STATUS, true);
		// Ring status starts 6 px after the mode text.
		x += f_96547_.m_92852_(mode) + 6;

		boolean ring = f_97732_.john != null && f_97732_.john.hasRing();
		boolean drained = f_97732_.state.m_6413_(7) == 1;
		// No ring shows grey, a drained ring amber, a charged ring the value colour.
		String icon = !ring ? "icon_ring_none" : drained ? "icon_ring_drained" : "icon_ring_ready";
		Component text = tr(!ring ? "no_ring" : drained ? "needs_battery" : "ring_ready");
		sprite(graphics, icon, x, y - 1);
		graphics.m_280614_(f_96547_, text, x + 11, y,
				!ring ? GREY : drained ? AMBER : VALUE, true);

		// Abilities count as usable only with a charged ring.
		Chip first = chip("artillery", 3, f_97732_.state.m_6413_(8), ring && !drained);
		Chip second = chip("last_light", 15, f_97732_.state.m_6413_(9), ring && !drained);
		// Total chip width is two 11 px icons, both texts and one 6 px gap, so the second text
		// ends exactly PAD from the right edge.
		int right = f_97726_ - PAD - 22 - f_96547_.m_92852_(first.text)
				- f_96547_.m_92852_(second.text) - 6;
		int cx = right;
		for (Chip c : List.of(first, second)) {
			sprite(graphics, c.icon, cx, y - 1);
			graphics.m_280614_(f_96547_, c.text, cx + 11, y, c.colour, true);
			cx += 11 + f_96547_.m_92852_(c.text) + 6;
		}
	}

	private record Chip(String icon, Component text, int colour) {}

	/**
	 * Checks run in order: below the gate shows the gate level in grey, then a running cooldown in
	 * white, then "--" if unusable, and only then ready.
	 */
	private Chip chip(String name, int gate, int seconds, boolean usable) {
		if (f_97732_.state.m_6413_(4) < gate)
			return new Chip("icon_" + name + "_off", tr("gate", gate), GREY);
		if (seconds > 0)
			return new Chip("icon_" + name + "_off",
					Component.m_237113_(time(seconds)), WHITE);
		if (!usable)
			return new Chip("icon_" + name + "_off", Component.m_237113_("--"), GREY);
		return new Chip("icon_" + name + "_on", tr("ready"), VALUE);
	}

	private static String time(int seconds) {
		// 45 gives "45s"; 125 gives "2:05".
		return seconds < 60 ? seconds + "s" : seconds / 60 + ":" + String.format("%02d", seconds % 60);
	}

	private static Component tr(String key, Object... args) {
		// Every key is prefixed screen.john_stewart.
		return Component.m_237110_("screen.john_stewart." + key, args);
	}

	@Override
	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		// The dial tooltip is drawn last so it lies over everything the superclass drew.
		m_280273_(graphics);
		super.m_88315_(graphics, mouseX, mouseY, partialTick);
		m_280072_(graphics, mouseX, mouseY);
		// Dial tooltip, only while nothing is carried.
		if (overDial(mouseX, mouseY) && f_97732_.m_142621_().m_41619_())
			dialTooltip(graphics, mouseX, mouseY);
	}

	private boolean overDial(int mouseX, int mouseY) {
		double dx = mouseX - (f_97735_ + DIAL_X), dy = mouseY - (f_97736_ + DIAL_Y);
		// Hover covers a 30 px radius (900 is 30 squared), slightly beyond the arc's outer edge.
		return dx * dx + dy * dy <= 900.0;
	}

	private void dialTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
		int level = f_97732_.state.m_6413_(4), xp = f_97732_.state.m_6413_(5), needed = f_97732_.state.m_6413_(6);
		boolean ring = f_97732_.john != null && f_97732_.john.hasRing();
		boolean drained = f_97732_.state.m_6413_(7) == 1;
		// Same order as GATES and PIPS.
		String[] names = { "artillery_unlock", "ring_unlock", "last_light_unlock" };
		List<Line> lines = new ArrayList<>();
		lines.add(new Line(tr("level", level, 15), TITLE));
		lines.add(new Line(level >= 15 ? tr("max_level") : tr("xp", xp, needed), STATUS));
		for (int i = 0; i < 3; i++)
			lines.add(new Line(tr(names[i], tr(level >= GATES[i] ? "unlocked" : "locked")),
					level >= GATES[i] ? VALUE : GREY));
		lines.add(new Line(tr(!ring ? "ring_absent" : drained ? "ring_drained" : "ring_status_ready"),
				!ring ? GREY : drained ? AMBER : VALUE));
		lines.add(cooldownLine("artillery", 3, f_97732_.state.m_6413_(8), ring && !drained));
		lines.add(cooldownLine("last_light", 15, f_97732_.state.m_6413_(9), ring && !drained));

		int w = 0;
		for (Line l : lines) w = Math.max(w, f_96547_.m_92852_(l.text));
		// Ten pixels per line plus 2 for the title's larger gap; the box opens right of the
		// cursor, flips left when it would pass the screen edge, and is held 4 px from the top and
		// bottom.
		int h = lines.size() * 10 + 2, x = mouseX + 12, y = mouseY - 12;
		if (x + w + 4 > f_96543_) x = mouseX - 16 - w;
		if (y + h + 4 > f_96544_) y = f_96544_ - h - 4;
		if (y < 4) y = 4;
		graphics.m_280168_().m_85836_();
		// Lifted to depth 400 so it covers items and slots.
		graphics.m_280168_().m_252880_(0, 0, 400);
		// Dark fill, vertical gradient sides, then a light top edge and a dark bottom edge.
		graphics.m_280509_(x - 3, y - 3, x + w + 3, y + h + 3, 0xF0030C06);
		graphics.m_280024_(x - 3, y - 3, x - 2, y + h + 3, 0xFF6EFF96, 0xFF1E783C);
		graphics.m_280024_(x + w + 2, y - 3, x + w + 3, y + h + 3, 0xFF6EFF96, 0xFF1E783C);
		graphics.m_280509_(x - 3, y - 3, x + w + 3, y - 2, 0xFF6EFF96);
		graphics.m_280509_(x - 3, y + h + 2, x + w + 3, y + h + 3, 0xFF1E783C);
		int ty = y;
		for (int i = 0; i < lines.size(); i++) {
			graphics.m_280614_(f_96547_, lines.get(i).text, x, ty, lines.get(i).colour, true);
			// Only after the title is the gap 12 px.
			ty += i == 0 ? 12 : 10;
		}
		graphics.m_280168_().m_85849_();
	}

	private record Line(Component text, int colour) {}

	private Line cooldownLine(String name, int gate, int seconds, boolean usable) {
		// Same priority as chip, but an unusable ability reads unavailable instead of "--".
		Component value = f_97732_.state.m_6413_(4) < gate ? tr("locked")
				: seconds > 0 ? Component.m_237113_(time(seconds))
				: usable ? tr("ready") : tr("unavailable");
		return new Line(tr(name + "_cooldown", value),
				f_97732_.state.m_6413_(4) >= gate && (usable || seconds != 0) ? STATUS : GREY);
	}

	// ---- Sprite atlas and primitives ---------------------------------------

	/** name -> {u, v, width, height, padding} in GUI pixels; the widgets texture
	 *  holds each sprite at four times that size. */
	private static final Map<String, int[]> SPRITES = Map.ofEntries(
			Map.entry("command_normal", new int[] { 0, 0, 62, 19, 3 }),
			Map.entry("command_hover", new int[] { 64, 0, 62, 19, 3 }),
			Map.entry("command_lit", new int[] { 0, 21, 62, 19, 3 }),
			Map.entry("number_normal", new int[] { 64, 21, 20, 14, 2 }),
			Map.entry("number_selected", new int[] { 86, 21, 20, 14, 2 }),
			Map.entry("slot_selected", new int[] { 108, 21, 24, 24, 4 }),
			Map.entry("pip_artillery_on", new int[] { 134, 21, 15, 15, 2 }),
			Map.entry("pip_artillery_off", new int[] { 0, 47, 15, 15, 2 }),
			Map.entry("pip_ring_on", new int[] { 17, 47, 15, 15, 2 }),
			Map.entry("pip_ring_off", new int[] { 34, 47, 15, 15, 2 }),
			Map.entry("pip_last_light_on", new int[] { 51, 47, 15, 15, 2 }),
			Map.entry("pip_last_light_off", new int[] { 68, 47, 15, 15, 2 }),
			Map.entry("icon_artillery_on", new int[] { 85, 47, 13, 13, 2 }),
			Map.entry("icon_artillery_off", new int[] { 100, 47, 13, 13, 2 }),
			Map.entry("icon_last_light_on", new int[] { 115, 47, 13, 13, 2 }),
			Map.entry("icon_last_light_off", new int[] { 130, 47, 13, 13, 2 }),
			Map.entry("icon_ring_ready", new int[] { 145, 47, 13, 13, 2 }),
			Map.entry("icon_ring_none", new int[] { 0, 64, 13, 13, 2 }),
			Map.entry("icon_ring_drained", new int[] { 15, 64, 13, 13, 2 }),
			Map.entry("pedestal_outer", new int[] { 30, 64, 52, 52, 0 }),
			Map.entry("pedestal_inner", new int[] { 84, 64, 38, 38, 0 }));

	static void sprite(GuiGraphics graphics, String name, float x, float y) {
		// An unknown name gives null, and reading r then throws.
		int[] r = SPRITES.get(name);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		// Drawn from the 4x texture, shifted back by the sprite's padding.
		graphics.m_280168_().m_85836_();
		// Padding moves the sprite up and left, so slot_selected with 4 drawn at a slot's corner
		// starts 4 px outside it.
		graphics.m_280168_().m_252880_(x - r[4], y - r[4], 0);
		// Destination is GUI size while the source is ×4, so each sprite is scaled down 4:1.
		graphics.m_280411_(WIDGETS, 0, 0, r[2], r[3], r[0] * 4, r[1] * 4,
				r[2] * 4, r[3] * 4, WIDGETS_W, WIDGETS_H);
		graphics.m_280168_().m_85849_();
	}

	/** One pedestal ring, centred on the given point, turned by the given angle
	 *  and squashed into a flat ellipse. */
	private static void pedestal(GuiGraphics graphics, int cx, int cy, String name, float degrees) {
		// Rotation is applied before the vertical squash, so the ellipse stays still while the
		// ring's pattern turns inside it; the outer ring, 52 px wide, appears about 15 px tall.
		int[] r = SPRITES.get(name);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		graphics.m_280168_().m_85836_();
		graphics.m_280168_().m_252880_(cx, cy, 0);
		graphics.m_280168_().m_85841_(1.0f, 0.28f, 1.0f);
		graphics.m_280168_().m_252781_(Axis.f_252403_.m_252977_(degrees));
		// Negative half size centres the sprite on the translated point.
		graphics.m_280411_(WIDGETS, -r[2] / 2, -r[3] / 2, r[2], r[3],
				r[0] * 4, r[1] * 4, r[2] * 4, r[3] * 4, WIDGETS_W, WIDGETS_H);
		graphics.m_280168_().m_85849_();
	}

	/** A flat ring segment covering the given fraction of a full turn,
	 *  clockwise from the top. */
	private static void arc(GuiGraphics graphics, float cx, float cy, float inner, float outer,
			float fraction, int argb) {
		// 96 segments per full turn, at least 2: a quarter arc gets 24 segments and 25 vertex
		// pairs.
		int steps = Math.max(2, (int) (96 * fraction));
		// Unsigned shift for alpha keeps the top byte positive, so 0xAA gives 170/255.
		float a = (argb >>> 24) / 255.0f, r = (argb >> 16 & 0xFF) / 255.0f;
		float gr = (argb >> 8 & 0xFF) / 255.0f, b = (argb & 0xFF) / 255.0f;
		// Vertices go through the current pose so translations applied to the stack still hold.
		Matrix4f m = graphics.m_280168_().m_85850_().m_252922_();
		BufferBuilder buf = Tesselator.m_85913_().m_85915_();
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		RenderSystem.setShader(GameRenderer::m_172811_);
		buf.m_166779_(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.f_85815_);
		for (int i = 0; i <= steps; i++) {
			// Angle 0 gives (0, -radius), the top; with screen y pointing down, growing angles run
			// clockwise.
			double t = 2.0 * Math.PI * fraction * i / steps;
			float s = (float) Math.sin(t), c = (float) -Math.cos(t);
			// Outer then inner per step, so the triangle strip fills the band between the radii.
			buf.m_252986_(m, cx + s * outer, cy + c * outer, 0).m_85950_(r, gr, b, a).m_5752_();
			buf.m_252986_(m, cx + s * inner, cy + c * inner, 0).m_85950_(r, gr, b, a).m_5752_();
		}
		// Draws the strip immediately.
		BufferUploader.m_231202_(buf.m_231175_());
	}

	/** A sprite button: a command button or a slot number key. */
	private final class EmeraldButton extends AbstractButton {
		/**
		 * Polled every frame, so the lit state follows the menu without rebuilding buttons.
		 */
		private final BooleanSupplier lit;
		private final boolean number;
		private final Runnable action;

		EmeraldButton(int x, int y, int w, int h, Component label, BooleanSupplier lit,
				boolean number, Runnable action) {
			super(x, y, w, h, label);
			this.lit = lit;
			this.number = number;
			this.action = action;
		}

		@Override
		public void m_5691_() {
			action.run();
		}

		@Override
		protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
			// Number keys have no hover sprite; commands fall back to hover only when not lit.
			boolean on = lit.getAsBoolean(), hover = m_198029_();
			sprite(graphics, number ? (on ? "number_selected" : "number_normal")
					: on ? "command_lit" : hover ? "command_hover" : "command_normal", m_252754_(), m_252907_());
			int colour = on || hover ? WHITE : number ? NUMBER : BUTTON;
			// Centred with rounding up: a 5 px digit on a 16 px key starts 6 px in; the shadow is
			// drawn on every command and on a number only when lit.
			graphics.m_280614_(JohnScreen.this.f_96547_, m_6035_(),
					m_252754_() + (f_93618_ - JohnScreen.this.f_96547_.m_92852_(m_6035_()) + 1) / 2,
					m_252907_() + (number ? 1 : 3), colour, on || !number);
		}

		@Override
		protected void m_168797_(NarrationElementOutput output) {
			// Narration uses the default button output.
			m_168802_(output);
		}
	}
}
