/*
 * Loads a box model and its keyframe animation from a JSON resource and draws it as a tree of
 * nodes. Each node is a pivoted transform with an optional six-faced box. While rendering, each
 * node combines its static rotation, the animation's position, rotation and scale tracks sampled
 * at frame.seconds, and procedural offsets from combat, then draws its faces and recurses. Frame
 * carries the per-draw state shared by every node in one pass. Node faces divide by the mesh's
 * width and height, so the constructor reads those before parsing roots.
 */
package dev.lanterns.oa.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Quaternionf;

final class FearMesh {
  final ResourceLocation texture;
  final List<Node> roots;
  final float width;
  final float height;
  final JsonObject animation;

  /**
   * Reads through the client's resource manager, so a running client is needed. A missing JSON
   * becomes an IllegalStateException naming the id. The texture is stored only as a location here
   * and is not loaded.
   */
  FearMesh(String id) {
    texture = new ResourceLocation("lantern_oa:textures/entity/" + id + ".png");
    try (var input = Minecraft.m_91087_().m_91098_()
        .m_215597_(new ResourceLocation("lantern_oa:constructs/" + id + ".json"))) {
      var root = JsonParser.parseReader(input).getAsJsonObject();
      // Resolution converts each face's pixel UVs into the 0..1 range. It is read before roots so
      // node construction can use it.
      width = root.getAsJsonObject("resolution").get("width").getAsFloat();
      height = root.getAsJsonObject("resolution").get("height").getAsFloat();
      animation = root.getAsJsonObject("animation");
      roots = parse(root.getAsJsonArray("roots"));
    } catch (IOException error) {
      throw new IllegalStateException("Missing approved fear model " + id, error);
    }
  }

  List<Node> parse(JsonArray list) {
    var result = new ArrayList<Node>();
    for (var element : list) result.add(new Node(element.getAsJsonObject()));
    return result;
  }

  /**
   * A missing key gives a zero vector, so a node without origin or rotation pivots at 0 and stays
   * unrotated. A present array must hold at least three numbers.
   */
  static float[] vec(JsonObject object, String key) {
    if (!object.has(key)) return new float[3];
    var array = object.getAsJsonArray(key);
    return new float[] {array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat()};
  }

  void render(PoseStack pose, MultiBufferSource buffer, int light, Frame frame) {
    var consumer = buffer.m_6299_(RenderType.m_110458_(texture));
    for (var root : roots) root.render(pose, consumer, light, frame);
  }

  // Linearly interpolates a bone channel between the keyframes around the looped time
  float[] track(String bone, String channel, float age) {
    // The animation must contain bones and length. A bone or channel with no keys yields the
    // identity: a zero offset or rotation, or unit scale.
    var bones = animation.getAsJsonObject("bones");
    if (!bones.has(bone) || !bones.getAsJsonObject(bone).has(channel))
      return channel.equals("scale") ? new float[] {1, 1, 1} : new float[3];
    var keys = bones.getAsJsonObject(bone).getAsJsonArray(channel);
    // Time wraps by the loop length; for example, age 50 with length 40 samples at 10. Keys are
    // arrays [time, x, y, z] and must be in ascending time order for the search below.
    var time = age % animation.get("length").getAsFloat();
    var previous = keys.get(0).getAsJsonArray();
    var next = previous;
    // Stops at the first key at or after time, leaving previous as the key before it. Before the
    // first key both point at key 0. Past the last key both point at the last key, so the value
    // holds.
    for (var element : keys) {
      next = element.getAsJsonArray();
      if (next.get(0).getAsFloat() >= time) break;
      previous = next;
    }
    var span = next.get(0).getAsFloat() - previous.get(0).getAsFloat();
    // A zero span gives fraction 0. For example, keys at 0 and 10 with time 4 give fraction 0.4,
    // so the result is 40% of the way from previous to next.
    var fraction = span <= 0 ? 0 : Math.max(0F, Math.min(1F, (time - previous.get(0).getAsFloat()) / span));
    var result = new float[3];
    for (var axis = 0; axis < 3; axis++)
      result[axis] = previous.get(axis + 1).getAsFloat()
          + (next.get(axis + 1).getAsFloat() - previous.get(axis + 1).getAsFloat()) * fraction;
    return result;
  }

  /**
   * Smoothstep: clamps the input to 0..1, then applies 3v^2 - 2v^3. The value 0.5 maps to 0.5, and
   * the slope is zero at both ends.
   */
  static float ease(float value) {
    value = Math.max(0F, Math.min(1F, value));
    return value * value * (3F - 2F * value);
  }

  /**
   * Wind-up curve over attack age: rises from 0 to 1 across ages 0..32, holds at 1 until 40, then
   * falls to 0 by 60. Age 16 gives 0.5, and age 50 gives 1 - 0.5 = 0.5.
   */
  static float anticipation(float age) {
    return age < 40 ? ease(age / 32F) : 1F - ease((age - 40F) / 20F);
  }

  // Extra per-bone rotation in degrees for walking and attack poses
  static float[] combat(String name, Frame frame) {
    // attack selects which bones pose: 0 front legs, 1 tail sweep, 2 head and jaw, 3 jaw and
    // thorax, 4 tail and thorax. Other values leave only the stride-driven walk swing on legs and
    // arms.
    var result = new float[3];
    var wind = anticipation(frame.age);
    // impact is a half-sine pulse over ages 36..50. It peaks at 1 at age 43 and is 0 outside that
    // window.
    var impact = (float) Math.sin(Math.PI * Math.max(0F, Math.min(1F, (frame.age - 36F) / 14F)));
    if (name.startsWith("leg_")) {
      // Legs containing _-1 get side -1, others +1. Names ending in _1 are offset by PI so paired
      // legs alternate. stride scales the 5-degree swing.
      var side = name.contains("_-1") ? -1 : 1;
      result[0] = (float) Math.sin(frame.seconds * 7F + (name.endsWith("_1") ? Math.PI : 0) + side) * frame.stride * 5F;
      if (frame.attack == 0 && name.endsWith("_0")) {
        // At age 43, wind is about 0.94 and impact is 1, so this adds roughly -33 + 58 = +25
        // degrees of pitch.
        result[0] += -35F * wind + 58F * impact;
        result[2] += side * 18 * wind;
      }
    }
    if (name.startsWith("tail_")) {
      if (frame.attack == 1) {
        result[1] += 12F * wind - 23F * impact;
        result[0] -= 3F * wind;
      }
      if (frame.attack == 4) result[0] -= 5F * wind;
    }
    if (name.equals("head") && frame.attack == 2) result[0] -= 10F * wind;
    if (name.equals("jaw") && (frame.attack == 2 || frame.attack == 3)) result[0] -= 24F * wind;
    if (name.equals("thorax") && frame.attack == 3) result[0] += -7F * wind + 10F * impact;
    if (name.equals("thorax") && frame.attack == 4) result[0] -= 12F * wind;
    // Arms use the same 7 rad/s cycle as the legs with a larger 12-degree amplitude, whatever the
    // attack.
    if (name.startsWith("arm_")) result[0] += (float) Math.sin(frame.seconds * 7F) * frame.stride * 12F;
    return result;
  }

  record Frame(float seconds, int attack, float age, int nodes, int exposed, float stride) {}

  /**
   * One bone: a pivot, a static rotation in degrees, children, and optionally the eight corners of
   * an axis-aligned box whose faces are drawn.
   */
  final class Node {
    final String name;
    final float[] origin;
    final float[] rotation;
    final List<Node> children;
    final float[][] points;
    final float[][] uv = new float[6][];
    final int[] uvRotation = new int[6];
    /**
     * Faces run north, south, west, east, down, up; corners, normals and names share that index
     * order.
     */
    final int[][] corners = {{0,3,2,1},{4,5,6,7},{0,4,7,3},{1,2,6,5},{0,1,5,4},{3,7,6,2}};
    final float[][] normals = {{0,0,-1},{0,0,1},{-1,0,0},{1,0,0},{0,-1,0},{0,1,0}};

    Node(JsonObject object) {
      name = object.get("name").getAsString();
      origin = vec(object, "origin");
      rotation = vec(object, "rotation");
      children = object.has("children") ? parse(object.getAsJsonArray("children")) : List.of();
      if (object.has("from")) {
        var from = vec(object, "from");
        var to = vec(object, "to");
        points = new float[][] {
          {from[0], from[1], from[2]}, {to[0], from[1], from[2]},
          {to[0], to[1], from[2]}, {from[0], to[1], from[2]},
          {from[0], from[1], to[2]}, {to[0], from[1], to[2]},
          {to[0], to[1], to[2]}, {from[0], to[1], to[2]}
        };
        var names = new String[] {"north", "south", "west", "east", "down", "up"};
        for (var index = 0; index < 6; index++) {
          var face = object.getAsJsonObject("faces").getAsJsonObject(names[index]);
          // An absent face, or one with a null texture, keeps a null uv and is skipped at render
          // time. Any node with from needs a faces object.
          if (face == null || face.has("texture") && face.get("texture").isJsonNull()) continue;
          var value = face.getAsJsonArray("uv");
          uv[index] = new float[] {
            value.get(0).getAsFloat() / width, value.get(1).getAsFloat() / height,
            value.get(2).getAsFloat() / width, value.get(3).getAsFloat() / height
          };
          // Face rotation in degrees becomes whole quarter turns; for example, 270 gives 3.
          uvRotation[index] = face.has("rotation") ? face.get("rotation").getAsInt() / 90 : 0;
        }
      } else points = null;
    }

    void render(PoseStack pose, VertexConsumer consumer, int light, Frame frame) {
      // Armor nodes are drawn only while their bit is set in the frame's node mask
      var part = name.equals("armor_node_1") ? 2 : name.equals("armor_node_-1") ? 4
          : name.equals("armor_node_crown") ? 8 : 0;
      // For example, armor_node_-1 needs bit 4: nodes = 6 shows it, while nodes = 8 hides it.
      // Returning here also skips its whole subtree.
      if (part != 0 && (frame.nodes & part) == 0) return;
      // All three tracks are sampled at seconds rather than age, so keyframe times use the same
      // units as frame.seconds.
      var position = track(name, "position", frame.seconds);
      var turn = track(name, "rotation", frame.seconds);
      var scale = track(name, "scale", frame.seconds);
      var impulse = combat(name, frame);
      // The push here and the pop at the end scope this node's transform to itself and its
      // children, leaving siblings unaffected.
      pose.m_85836_();
      // The code moves to the animated pivot, rotates and scales there, then undoes only origin.
      // The box therefore turns about its origin while position still shifts it. Each angle sums
      // the static, keyframe and combat degrees.
      pose.m_252880_(origin[0] + position[0], origin[1] + position[1], origin[2] + position[2]);
      pose.m_252781_(new Quaternionf().rotationZYX(
          (float) Math.toRadians(rotation[2] + turn[2] + impulse[2]),
          (float) Math.toRadians(rotation[1] + turn[1] + impulse[1]),
          (float) Math.toRadians(rotation[0] + turn[0] + impulse[0])));
      pose.m_85841_(scale[0], scale[1], scale[2]);
      pose.m_252880_(-origin[0], -origin[1], -origin[2]);
      // Named glowing parts and all armor parts use a fixed light value. The override is also
      // passed down to every child.
      if (name.contains("luminous") || name.contains("core") || name.contains("eye") || part != 0) light = 0xF000F0;
      if (points != null) for (var face = 0; face < 6; face++) {
        if (uv[face] == null) continue;
        var faceUv = uv[face];
        var n = normals[face];
        // box lists UV corners starting at (u2, v2). uvRotation shifts the starting corner, so a
        // rotation of 1 makes the first vertex take (u2, v1).
        var box = new float[][] {{faceUv[2], faceUv[3]}, {faceUv[2], faceUv[1]}, {faceUv[0], faceUv[1]}, {faceUv[0], faceUv[3]}};
        for (var corner = 0; corner < 4; corner++) {
          var point = points[corners[face][corner]];
          var uvCorner = box[(corner + uvRotation[face]) % 4];
          // Opaque white colour leaves the texture unchanged. Normals go through the pose's normal
          // matrix so lighting follows the rotation.
          consumer.m_252986_(pose.m_85850_().m_252922_(), point[0], point[1], point[2])
              .m_6122_(255, 255, 255, 255).m_7421_(uvCorner[0], uvCorner[1])
              .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
              .m_252939_(pose.m_85850_().m_252943_(), n[0], n[1], n[2]).m_5752_();
        }
      }
      for (var child : children) child.render(pose, consumer, light, frame);
      pose.m_85849_();
    }
  }
}
