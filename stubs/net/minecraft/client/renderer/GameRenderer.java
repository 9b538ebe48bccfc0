// Stands in for the game's renderer: a depth-tested rasterizer of camera-facing quads, its projection, screenshots.
package net.minecraft.client.renderer;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RequiredArgsConstructor
public class GameRenderer {
    public static final int WIDTH = 854, HEIGHT = 480;
    private static final double FOV = 70;
    // No blocks are drawn: frames are cleared to stone grey.
    private static final int STONE = 0x7F7F7F;
    private final Minecraft mc;
    private final int[] frame = new int[WIDTH * HEIGHT];
    private final float[] depth = new float[WIDTH * HEIGHT];
    private final Map<ResourceLocation, BufferedImage> textures = new HashMap<>();
    private Camera camera;

    public record Camera(Vector3f position, Vector3f forward, Vector3f left, Vector3f up) {
    }

    public record Instance(Vector3f centre, float width, float height, int argb) {
    }

    public boolean useImprovedTransparency() {
        return mc.options.improvedTransparency().get();
    }

    /**
     * Null until render has run with a player; the game's renderer creates its one camera when it
     * is constructed, so there the getter never gives null.
     */
    public Camera getMainCamera() {
        return camera;
    }

    @Nullable
    public Vector3f project(double x, double y, double z) {
        var d = new Vector3f((float) x, (float) y, (float) z).sub(camera.position());
        var along = d.dot(camera.forward());
        var focal = (float) (HEIGHT / 2 / Math.tan(Math.toRadians(FOV / 2))) / along;
        return along < 0.05f ? null : new Vector3f(WIDTH / 2f - d.dot(camera.left()) * focal, HEIGHT / 2f - d.dot(camera.up()) * focal, along);
    }

    /**
     * Unlike the game's render, this draws no world or GUI and does nothing without a player. It
     * only rebuilds the camera from the player's angles and eye height, clears the buffers, and
     * hands partialTick to the listeners.
     */
    public void render(float partialTick) {
        var player = mc.player;
        if (player == null) return;
        double yaw = Math.toRadians(player.getYRot()), pitch = Math.toRadians(player.getXRot());
        var forward = new Vector3f((float) (-Math.sin(yaw) * Math.cos(pitch)), (float) -Math.sin(pitch), (float) (Math.cos(yaw) * Math.cos(pitch)));
        var left = new Vector3f((float) Math.cos(yaw), 0, (float) Math.sin(yaw));
        var eyes = player.position().add(0, 1.62, 0);
        camera = new Camera(new Vector3f((float) eyes.x(), (float) eyes.y(), (float) eyes.z()), forward, left, forward.cross(left, new Vector3f()));
        Arrays.fill(frame, STONE);
        Arrays.fill(depth, Float.POSITIVE_INFINITY);
        mc.renderListeners.forEach(listener -> listener.accept(partialTick));
    }

    public void drawInstances(List<Instance> instances, ResourceLocation texture) {
        for (var it : instances) {
            var corner = new Vector3f(camera.left()).mul(it.width() / 2).add(new Vector3f(camera.up()).mul(it.height() / 2));
            drawQuad(new Vector3f(it.centre()).add(corner), new Vector3f(it.centre()).sub(corner), it.argb(), texture);
        }
    }

    // A camera-facing quad lies at one depth: opposite corners give its screen rectangle.
    private void drawQuad(Vector3f corner, Vector3f opposite, int argb, ResourceLocation texture) {
        var a = project(corner.x, corner.y, corner.z);
        var b = project(opposite.x, opposite.y, opposite.z);
        if (a == null || b == null) return;
        var image = textures.computeIfAbsent(texture, GameRenderer::load);
        float x0 = Math.min(a.x, b.x), y0 = Math.min(a.y, b.y), w = Math.abs(a.x - b.x), h = Math.abs(a.y - b.y);
        for (int y = Math.max(0, Math.round(y0)); y < Math.min(HEIGHT, Math.round(y0 + h)); y++) {
            for (int x = Math.max(0, Math.round(x0)); x < Math.min(WIDTH, Math.round(x0 + w)); x++) {
                var i = y * WIDTH + x;
                if (a.z >= depth[i]) continue;
                var u = Math.min((int) ((x + 0.5f - x0) / w * image.getWidth()), image.getWidth() - 1);
                var texel = image.getRGB(u, Math.min((int) ((y + 0.5f - y0) / h * image.getHeight()), image.getHeight() - 1));
                var alpha = (argb >>> 24) * (texel >>> 24) / (255f * 255f);
                if (alpha <= 0) continue;
                var out = 0;
                for (int shift = 0; shift < 24; shift += 8) {
                    var src = (argb >> shift & 0xFF) * (texel >> shift & 0xFF) / 255f;
                    out |= Math.round(src * alpha + (frame[i] >> shift & 0xFF) * (1 - alpha)) << shift;
                }
                frame[i] = out;
                depth[i] = a.z;
            }
        }
    }

    @SneakyThrows
    private static BufferedImage load(ResourceLocation location) {
        return ImageIO.read(GameRenderer.class.getResource("/assets/" + location.namespace() + "/" + location.path()));
    }

    @SneakyThrows
    public void screenshot(String tag) {
        var image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, WIDTH, HEIGHT, frame, 0, WIDTH);
        var file = new File(mc.gameDirectory, "screenshots/" + tag + ".png");
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
    }
}
