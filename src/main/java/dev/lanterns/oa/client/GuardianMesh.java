/*
 * Loads a static box model from a JSON resource and draws it either with its own texture or as a
 * translucent green-tinted projection. Nodes form a tree of pivoted boxes that apply only their
 * stored rotation. Every vertex carries an alpha passed down from the caller. projectionType
 * builds the tinted texture from the model texture on first use and caches its location in the
 * instance.
 */
package dev.lanterns.oa.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Quaternionf;

final class GuardianMesh {
  final ResourceLocation texture;
  final List<Node> roots;
  final float width;
  final float height;
  /**
   * Null until projectionType first runs; after that it holds the registered dynamic texture's
   * location for this mesh's lifetime.
   */
  private ResourceLocation projectionTexture;

  GuardianMesh(String id) {
    texture = new ResourceLocation("lantern_oa:textures/entity/" + id + ".png");
    try (var input = Minecraft.m_91087_().m_91098_()
        .m_215597_(new ResourceLocation("lantern_oa:guardians/" + id + ".json"))) {
      var root = JsonParser.parseReader(input).getAsJsonObject();
      width = root.getAsJsonObject("resolution").get("width").getAsFloat();
      height = root.getAsJsonObject("resolution").get("height").getAsFloat();
      roots = parse(root.getAsJsonArray("roots"));
    } catch (IOException error) {
      throw new IllegalStateException("Missing approved Guardian " + id, error);
    }
  }

  List<Node> parse(JsonArray list) {
    var result = new ArrayList<Node>();
    for (var element : list) result.add(new Node(element.getAsJsonObject()));
    return result;
  }

  /**
   * Missing keys give a zero vector; present arrays must hold at least three numbers.
   */
  static float[] vec(JsonObject object, String key) {
    if (!object.has(key)) return new float[3];
    var array = object.getAsJsonArray(key);
    return new float[] {array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat()};
  }

  void render(PoseStack pose, MultiBufferSource buffer, int light) {
    var consumer = buffer.m_6299_(RenderType.m_110458_(texture));
    // The normal texture is drawn fully opaque with alpha 255.
    for (var root : roots) root.render(pose, consumer, light, 255);
  }

  // Builds a green-tinted copy of the texture once and registers it as a dynamic texture
  RenderType projectionType() {
    if (projectionTexture == null) {
      projectionTexture = new ResourceLocation("lantern_oa", "dynamic/ganthet_projection");
      try (var input = Minecraft.m_91087_().m_91098_().m_215595_(texture)) {
        var pixels = NativeImage.m_85058_(input);
        for (var y = 0; y < pixels.m_85084_(); y++) for (var x = 0; x < pixels.m_84982_(); x++) {
          var color = pixels.m_84985_(x, y);
          // Averages three 0..255 channels while ignoring alpha. The result is mapped into 60..255
          // so dark pixels stay visible: luminance 0 gives 60, and 255 gives 255.
          var luminance = ((color & 255) + (color >>> 8 & 255) + (color >>> 16 & 255)) / 3;
          var shade = 60 + luminance * 195 / 255;
          // Keeps the pixel's alpha and writes shade times 3/5, full shade, and shade/4 from bit
          // 16 downward. With shade 255 those are 153, 255 and 63.
          pixels.m_84988_(x, y, (color & 0xFF000000) | (shade * 3 / 5 << 16) | (shade << 8) | (shade / 4));
        }
        Minecraft.m_91087_().m_91097_()
            .m_118495_(projectionTexture, new DynamicTexture(pixels));
      } catch (IOException error) {
        throw new IllegalStateException("Ganthet projection texture", error);
      }
    }
    // Returns the render type for the tinted texture. GanthetProjection passes the same type when
    // ending the batch.
    return RenderType.m_110473_(projectionTexture);
  }

  void renderProjection(PoseStack pose, MultiBufferSource buffer, int light, float alpha) {
    var consumer = buffer.m_6299_(projectionType());
    // alpha in 0..1 becomes 0..255 vertex alpha; for example, 0.68 gives 173.
    for (var root : roots) root.render(pose, consumer, light, (int) (alpha * 255));
  }

  /**
   * Holds an origin pivot, a rotation in degrees, children, and an optional eight-corner box with
   * normalized per-face UVs and quarter-turn UV rotation.
   */
  final class Node {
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
          // Absent faces, or faces with a null texture, keep a null uv and are skipped when
          // drawing.
          if (face == null || face.has("texture") && face.get("texture").isJsonNull()) continue;
          var value = face.getAsJsonArray("uv");
          uv[index] = new float[] {
            value.get(0).getAsFloat() / width, value.get(1).getAsFloat() / height,
            value.get(2).getAsFloat() / width, value.get(3).getAsFloat() / height
          };
          // Face rotation in degrees becomes quarter turns; for example, 180 gives 2.
          uvRotation[index] = face.has("rotation") ? face.get("rotation").getAsInt() / 90 : 0;
        }
      } else points = null;
    }

    void render(PoseStack pose, VertexConsumer consumer, int light, int alpha) {
      pose.m_85836_();
      // Translate, rotate in Z, Y, X order, then translate back, which turns the box about its
      // origin. The push and pop scope this to the node and its children.
      pose.m_252880_(origin[0], origin[1], origin[2]);
      pose.m_252781_(new Quaternionf().rotationZYX(
          (float) Math.toRadians(rotation[2]),
          (float) Math.toRadians(rotation[1]),
          (float) Math.toRadians(rotation[0])));
      pose.m_252880_(-origin[0], -origin[1], -origin[2]);
      if (points != null) for (var face = 0; face < 6; face++) {
        if (uv[face] == null) continue;
        var faceUv = uv[face];
        var n = normals[face];
        // Adding uvRotation shifts the starting UV corner; a rotation of 2 makes the first vertex
        // take (u1, v1).
        var box = new float[][] {{faceUv[2], faceUv[3]}, {faceUv[2], faceUv[1]}, {faceUv[0], faceUv[1]}, {faceUv[0], faceUv[3]}};
        for (var corner = 0; corner < 4; corner++) {
          var point = points[corners[face][corner]];
          var uvCorner = box[(corner + uvRotation[face]) % 4];
          // The caller's alpha goes into every vertex colour, so the whole model fades uniformly.
          // Children receive the same alpha and light.
          consumer.m_252986_(pose.m_85850_().m_252922_(), point[0], point[1], point[2])
              .m_6122_(255, 255, 255, alpha).m_7421_(uvCorner[0], uvCorner[1])
              .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
              .m_252939_(pose.m_85850_().m_252943_(), n[0], n[1], n[2]).m_5752_();
        }
      }
      for (var child : children) child.render(pose, consumer, light, alpha);
      pose.m_85849_();
    }
  }
}
