/*
 * Loads a tree of boxes from a JSON asset and draws it with keyframed position, rotation and
 * scale. The constructor reads lanterns_boss:constructs/<name>.json through the client resource
 * manager into Node objects and throws IllegalStateException if reading fails. render draws at a
 * given time with a prison flag, while renderSolid draws at time 0 with a different RenderType.
 * Each Node pushes its transform, emits its box, recurses into its children and pops, so children
 * inherit their parent's transform.
 */
package dev.lanterns.sinestro.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Quaternionf;

final class SkillMesh {
	private final ResourceLocation palette;
	private final List<Node> roots;

	SkillMesh(String name) { this(name, "skill_palette"); }
	/**
	 * Width and height of 0 make Node use its fallback uv scheme.
	 */
	SkillMesh(String name, String texture) { this(name, texture, 0, 0); }
	SkillMesh(String name, String texture, int width, int height) {
		palette = new ResourceLocation("lanterns_boss:textures/entity/" + texture + ".png");
		// try-with-resources closes the reader even if parsing throws; only IOException is
		// wrapped, and other parse failures propagate as they are.
		try (BufferedReader reader = Minecraft.m_91087_().m_91098_().m_215597_(new ResourceLocation("lanterns_boss:constructs/" + name + ".json"))) {
			roots = parse(JsonParser.parseReader(reader).getAsJsonArray(), width, height);
		} catch (IOException ex) {
			throw new IllegalStateException("Missing approved Sinestro mesh: " + name, ex);
		}
	}

	void render(PoseStack p, MultiBufferSource buffers, float seconds, boolean prison) {
		VertexConsumer vertices = buffers.m_6299_(RenderType.m_234338_(palette));
		for (Node root : roots) root.render(p, vertices, seconds, prison);
	}

	void renderSolid(PoseStack p, MultiBufferSource buffers) {
		VertexConsumer vertices = buffers.m_6299_(RenderType.m_110458_(palette));
		for (Node root : roots) root.render(p, vertices, 0f, false);
	}

	private static List<Node> parse(JsonArray array, int width, int height) {
		ArrayList<Node> nodes = new ArrayList<>();
		for (JsonElement entry : array) nodes.add(new Node(entry.getAsJsonObject(), width, height));
		return nodes;
	}

	private static float[] vector(JsonObject object, String key, float fallback) {
		// A missing key gives the fallback on all three axes; a present array must hold at least
		// three numbers.
		if (!object.has(key)) return new float[] {fallback, fallback, fallback};
		JsonArray values = object.getAsJsonArray(key);
		return new float[] {values.get(0).getAsFloat(), values.get(1).getAsFloat(), values.get(2).getAsFloat()};
	}

	private static void rotate(PoseStack p, float x, float y, float z) {
		// Degrees become radians; rotationZYX composes Z·Y·X, so a point is turned about X first,
		// then Y, then Z.
		p.m_252781_(new Quaternionf().rotationZYX((float) Math.toRadians(z), (float) Math.toRadians(y), (float) Math.toRadians(x)));
	}

	private static final class Node {
		final String name;
		final float[] origin, rotation;
		final List<Node> children;
		/**
		 * Maps a channel name to keyframe rows of [time, x, y, z], which sample expects in
		 * ascending time order.
		 */
		final Map<String, float[][]> channels = new HashMap<>();
		/**
		 * Holds the eight box corners, or null for a node that only groups children.
		 */
		final float[][] points;
		/**
		 * Holds a [u, v] pair per face and corner, indexed the same way as INDICES.
		 */
		final float[][][] uv = new float[6][4][];
		static final String[] FACES = {"north", "south", "west", "east", "down", "up"};
		/**
		 * Lists corner indices per face in FACES order; corner k of face i is
		 * points[INDICES[i][k]].
		 */
		static final int[][] INDICES = {{0, 3, 2, 1}, {4, 5, 6, 7}, {0, 4, 7, 3}, {1, 2, 6, 5}, {0, 1, 5, 4}, {3, 7, 6, 2}};
		static final float[][] NORMALS = {{0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}, {0, -1, 0}, {0, 1, 0}};

		Node(JsonObject o, int width, int height) {
			name = o.get("name").getAsString();
			origin = vector(o, "origin", 0);
			rotation = vector(o, "rotation", 0);
			children = o.has("children") ? parse(o.getAsJsonArray("children"), width, height) : List.of();
			if (o.has("channels")) {
				for (var entry : o.getAsJsonObject("channels").entrySet()) {
					JsonArray keyList = entry.getValue().getAsJsonArray();
					float[][] keys = new float[keyList.size()][4];
					// Each keyframe needs at least four numbers; any extras are ignored.
					for (int i = 0; i < keyList.size(); i++) for (int j = 0; j < 4; j++) keys[i][j] = keyList.get(i).getAsJsonArray().get(j).getAsFloat();
					channels.put(entry.getKey(), keys);
				}
			}
			if (o.has("from")) {
				float[] from = vector(o, "from", 0);
				float[] to = vector(o, "to", 0);
				// Corners 0 to 3 lie on the from z plane and 4 to 7 on the to z plane, each ring
				// running from, +x, +x+y, +y.
				points = new float[][] {
					{from[0], from[1], from[2]}, {to[0], from[1], from[2]}, {to[0], to[1], from[2]}, {from[0], to[1], from[2]},
					{from[0], from[1], to[2]}, {to[0], from[1], to[2]}, {to[0], to[1], to[2]}, {from[0], to[1], to[2]}
				};
				for (int i = 0; i < 6; i++) {
					// When from is present, all six faces must carry a uv entry.
					JsonArray uvs = o.getAsJsonObject("faces").getAsJsonObject(FACES[i]).getAsJsonArray("uv");
					float u0 = uvs.get(0).getAsFloat(), v0 = uvs.get(1).getAsFloat(), u1 = uvs.get(2).getAsFloat(), v1 = uvs.get(3).getAsFloat();
					for (int k = 0; k < 4; k++) {
						// Without a texture size, all four corners share one point, e.g. uv
						// [0,0,8,8] gives u = 8/256 = 0.03125 and v = 8/32 = 0.25.
						if (width <= 0) {
							uv[i][k] = new float[] {(u0 + u1) / 256f, (v0 + v1) / 32f};
						} else {
							float[] point = points[INDICES[i][k]];
							float[] st = faceCoordinates(i, point, from, to);
							// Interpolates within the face's uv rectangle by the corner's position
							// across the box; with width 64, uv [0,0,16,16] and st (1,0), u =
							// 16/64 = 0.25 and v = 0.
							uv[i][k] = new float[] {(u0 + st[0] * (u1 - u0)) / width, (v0 + st[1] * (v1 - v0)) / height};
						}
					}
				}
			} else points = null;
		}

		/**
		 * Turns a corner into (s, t) on the given face; side faces use 1 - y so t = 0 is the top
		 * edge.
		 */
		private static float[] faceCoordinates(int face, float[] point, float[] from, float[] to) {
			float x = fraction(point[0], from[0], to[0]), y = fraction(point[1], from[1], to[1]), z = fraction(point[2], from[2], to[2]);
			return switch (face) {
				case 0 -> new float[] {1f - x, 1f - y}; // north (-Z)
				case 1 -> new float[] {x, 1f - y}; // south (+Z)
				case 2 -> new float[] {z, 1f - y}; // west (-X)
				case 3 -> new float[] {1f - z, 1f - y}; // east (+X)
				case 4 -> new float[] {x, 1f - z}; // down
				default -> new float[] {x, z}; // up
			};
		}

		private static float fraction(float value, float from, float to) {
			// A zero-thickness axis returns 0 instead of dividing by zero.
			return to == from ? 0f : (value - from) / (to - from);
		}

		float sample(String channel, int axis, float time, float fallback) {
			// Nodes named spear or breaker ignore any position channel and freeze scale and
			// rotation after a cutoff: spear scale at 0.80, breaker scale at 2.15, and both
			// rotations at 2.
			if ((name.equals("spear") || name.equals("breaker"))) {
				if (channel.equals("position")) return 0f;
				if (channel.equals("scale")) time = Math.min(time, name.equals("spear") ? 0.80f : 2.15f);
				if (channel.equals("rotation")) time = Math.min(time, 2f);
			}
			float[][] keys = channels.get(channel);
			if (keys == null || keys.length == 0) return fallback;
			// Interpolates linearly between neighbouring keys and clamps to the first and last
			// values; keys (0, 0) and (2, 10) at time 0.5 give 0 + 0.25 × 10 = 2.5.
			if (time <= keys[0][0]) return keys[0][axis + 1];
			for (int i = 1; i < keys.length; i++) if (time <= keys[i][0]) {
				float amount = (time - keys[i - 1][0]) / (keys[i][0] - keys[i - 1][0]);
				return keys[i - 1][axis + 1] + amount * (keys[i][axis + 1] - keys[i - 1][axis + 1]);
			}
			return keys[keys.length - 1][axis + 1];
		}

		void render(PoseStack p, VertexConsumer vertices, float time, boolean prison) {
			p.m_85836_();
			// With prison set, the weak_point node is shifted by (-6.5, -6.5, 9) before its own
			// transform.
			if (prison && name.equals("weak_point")) p.m_85837_(-6.5, -6.5, 9.0);
			// Translating to origin, rotating and scaling, then translating back makes rotation
			// and scale pivot about origin rather than the model's zero point.
			p.m_252880_(origin[0] + sample("position", 0, time, 0f), origin[1] + sample("position", 1, time, 0f), origin[2] + sample("position", 2, time, 0f));
			rotate(p, rotation[0] + sample("rotation", 0, time, 0f), rotation[1] + sample("rotation", 1, time, 0f), rotation[2] + sample("rotation", 2, time, 0f));
			p.m_85841_(sample("scale", 0, time, 1f), sample("scale", 1, time, 1f), sample("scale", 2, time, 1f));
			p.m_252880_(-origin[0], -origin[1], -origin[2]);
			if (points != null) {
				for (int face = 0; face < 6; face++) for (int k = 0; k < 4; k++) {
					float[] q = points[INDICES[face][k]];
					float[] n = NORMALS[face];
					// Each vertex gets white colour, OverlayTexture.f_118083_, the fixed light
					// value 15728880 whatever the world light, and a face normal transformed by
					// the current pose.
					vertices.m_252986_(p.m_85850_().m_252922_(), q[0], q[1], q[2]).m_85950_(1f, 1f, 1f, 1f).m_7421_(uv[face][k][0], uv[face][k][1]).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(p.m_85850_().m_252943_(), n[0], n[1], n[2]).m_5752_();
				}
			}
			// Children render inside this node's push and inherit its transform; the pop then
			// restores the stack for the next sibling.
			for (Node child : children) child.render(p, vertices, time, prison);
			p.m_85849_();
		}
	}
}
