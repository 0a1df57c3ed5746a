// Stand-in for Forge 47's ViewportEvent: fog colour (ComputeFogColor) and fog distances/shape (RenderFog, applied only when
// cancelled) for the frame's camera.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.shaders.FogShape;
import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class ViewportEvent extends Event {
    private final Camera camera;

    /**
     * Keeps only the camera; Forge's ViewportEvent also holds the GameRenderer and the partial
     * tick.
     */
    protected ViewportEvent(Camera camera) {
        this.camera = camera;
    }

    public Camera getCamera() {
        return camera;
    }

    @Cancelable
    public static class RenderFog extends ViewportEvent {
        private float farPlaneDistance;
        private float nearPlaneDistance;
        private FogShape fogShape;

        /**
         * Forge's RenderFog also carries the fog mode and fog type, which this stub lacks.
         */
        public RenderFog(Camera camera, float nearPlaneDistance, float farPlaneDistance, FogShape fogShape) {
            super(camera);
            this.nearPlaneDistance = nearPlaneDistance;
            this.farPlaneDistance = farPlaneDistance;
            this.fogShape = fogShape;
        }

        public float getFarPlaneDistance() {
            return farPlaneDistance;
        }

        public void setFarPlaneDistance(float distance) {
            farPlaneDistance = distance;
        }

        public float getNearPlaneDistance() {
            return nearPlaneDistance;
        }

        public void setNearPlaneDistance(float distance) {
            nearPlaneDistance = distance;
        }

        public FogShape getFogShape() {
            return fogShape;
        }

        public void setFogShape(FogShape shape) {
            fogShape = shape;
        }
    }

    public static class ComputeFogColor extends ViewportEvent {
        private float red;
        private float green;
        private float blue;

        public ComputeFogColor(Camera camera, float red, float green, float blue) {
            super(camera);
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public float getRed() {
            return red;
        }

        public void setRed(float red) {
            this.red = red;
        }

        public float getGreen() {
            return green;
        }

        public void setGreen(float green) {
            this.green = green;
        }

        public float getBlue() {
            return blue;
        }

        public void setBlue(float blue) {
            this.blue = blue;
        }
    }
}
