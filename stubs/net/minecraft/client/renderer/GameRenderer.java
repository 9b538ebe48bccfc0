// Stands in for the game's renderer: a plain depth-tested quad rasterizer, the camera's projection and screenshots.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameRenderer {
    public static final int WIDTH = 854, HEIGHT = 480;
    private static final double FOV = 70, EYE_HEIGHT = 1.62;
    private static final float NEAR = 0.05f;
    /**
     * The stand-in draws no blocks, so each frame is cleared to the stone grey of the floor and wall.
     */
    private static final int CLEAR = 0x7F7F7F;
    private static final float[][] UV = {{0, 1}, {1, 1}, {1, 0}, {0, 0}};
    private final Minecraft mc;
    private final int[] frame = new int[WIDTH * HEIGHT];
    private final float[] depth = new float[WIDTH * HEIGHT];
    private final Map<ResourceLocation, BufferedImage> textures = new HashMap<>();
    private Camera camera;

    public GameRenderer(Minecraft mc) {
        this.mc = mc;
    }

    public record Camera(Vector3f position, Vector3f forward, Vector3f left, Vector3f up) {
    }

    /**
     * One particle of an instanced draw: the renderer builds its camera-facing quad itself.
     */
    public record Instance(Vector3f centre, float width, float height, int argb) {
    }

    public boolean useImprovedTransparency() {
        return mc.options.improvedTransparency().get();
    }

    /**
     * The camera of the last frame: at the player's eyes, looking along its yaw and pitch (yaw 0 looks along +Z).
     */
    public Camera getMainCamera() {
        return camera;
    }

    private static Camera camera(ServerPlayer player) {
        var pos = player.position();
        var yaw = Math.toRadians(player.getYRot());
        var pitch = Math.toRadians(player.getXRot());
        var forward = new Vector3f((float) (-Math.sin(yaw) * Math.cos(pitch)), (float) -Math.sin(pitch), (float) (Math.cos(yaw) * Math.cos(pitch)));
        var left = new Vector3f((float) Math.cos(yaw), 0, (float) Math.sin(yaw));
        return new Camera(new Vector3f((float) pos.x(), (float) (pos.y() + EYE_HEIGHT), (float) pos.z()), forward, left, new Vector3f(forward).cross(left));
    }

    /**
     * Where a world point is drawn: pixel x, pixel y and its depth along the view, or null behind the camera.
     */
    @Nullable
    public Vector3f project(double x, double y, double z) {
        var d = new Vector3f((float) x, (float) y, (float) z).sub(camera.position());
        var along = d.dot(camera.forward());
        if (along < NEAR) return null;
        var focal = (float) (HEIGHT / 2.0 / Math.tan(Math.toRadians(FOV / 2)));
        return new Vector3f(WIDTH / 2f - d.dot(camera.left()) * focal / along, HEIGHT / 2f - d.dot(camera.up()) * focal / along, along);
    }

    public void render(float partialTick) {
        if (mc.player == null) return;
        camera = camera(mc.player);
        Arrays.fill(frame, CLEAR);
        Arrays.fill(depth, Float.POSITIVE_INFINITY);
        mc.levelRenderer.renderLevel();
        mc.renderListeners.forEach(listener -> listener.accept(partialTick));
    }

    public void drawInstances(List<Instance> instances, ResourceLocation texture) {
        for (var it : instances) {
            var w = new Vector3f(camera.left()).mul(-it.width() / 2);
            var h = new Vector3f(camera.up()).mul(it.height() / 2);
            var c = it.centre();
            drawQuad(new Vector3f[]{new Vector3f(c).sub(w).sub(h), new Vector3f(c).add(w).sub(h), new Vector3f(c).add(w).add(h), new Vector3f(c).sub(w).add(h)}, it.argb(), texture);
        }
    }

    /**
     * Draws a quad whose corners run bottom left, bottom right, top right, top left, its colour multiplied by the
     * texture and blended by alpha. A quad with a corner behind the camera is not drawn: the stand-in does not clip.
     */
    public void drawQuad(Vector3f[] corners, int argb, ResourceLocation texture) {
        var s = new Vector3f[4];
        for (int i = 0; i < 4; i++) {
            if ((s[i] = project(corners[i].x, corners[i].y, corners[i].z)) == null) return;
        }
        var image = textures.computeIfAbsent(texture, GameRenderer::load);
        triangle(s, 0, 1, 2, argb, image);
        triangle(s, 0, 2, 3, argb, image);
    }

    private void triangle(Vector3f[] s, int a, int b, int c, int argb, BufferedImage image) {
        var area = (s[b].x - s[a].x) * (s[c].y - s[a].y) - (s[c].x - s[a].x) * (s[b].y - s[a].y);
        if (area == 0) return;
        var minX = Math.max(0, (int) Math.min(s[a].x, Math.min(s[b].x, s[c].x)));
        var maxX = Math.min(WIDTH - 1, (int) Math.max(s[a].x, Math.max(s[b].x, s[c].x)));
        var minY = Math.max(0, (int) Math.min(s[a].y, Math.min(s[b].y, s[c].y)));
        var maxY = Math.min(HEIGHT - 1, (int) Math.max(s[a].y, Math.max(s[b].y, s[c].y)));
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                float px = x + 0.5f, py = y + 0.5f;
                var wa = ((s[b].x - px) * (s[c].y - py) - (s[c].x - px) * (s[b].y - py)) / area;
                var wb = ((s[c].x - px) * (s[a].y - py) - (s[a].x - px) * (s[c].y - py)) / area;
                var wc = 1 - wa - wb;
                if (wa < 0 || wb < 0 || wc < 0) continue;
                var i = y * WIDTH + x;
                var z = wa * s[a].z + wb * s[b].z + wc * s[c].z;
                // Nearest wins: what lies behind an earlier fragment is not drawn.
                if (z >= depth[i]) continue;
                var u = wa * UV[a][0] + wb * UV[b][0] + wc * UV[c][0];
                var v = wa * UV[a][1] + wb * UV[b][1] + wc * UV[c][1];
                var texel = image.getRGB(Math.min((int) (u * image.getWidth()), image.getWidth() - 1), Math.min((int) (v * image.getHeight()), image.getHeight() - 1));
                var alpha = (argb >>> 24) * (texel >>> 24) / (255f * 255f);
                if (alpha <= 0) continue;
                var out = 0;
                for (int shift = 0; shift < 24; shift += 8) {
                    var src = (argb >> shift & 0xFF) * (texel >> shift & 0xFF) / 255f;
                    out |= Math.round(src * alpha + (frame[i] >> shift & 0xFF) * (1 - alpha)) << shift;
                }
                frame[i] = out;
                depth[i] = z;
            }
        }
    }

    private static BufferedImage load(ResourceLocation location) {
        try (var in = GameRenderer.class.getResourceAsStream("/assets/" + location.namespace() + "/" + location.path())) {
            if (in == null) throw new IllegalStateException("no texture " + location);
            return ImageIO.read(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes the last frame as run/screenshots/TAG.png.
     */
    public void screenshot(String tag) throws IOException {
        var image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, WIDTH, HEIGHT, frame, 0, WIDTH);
        var file = new File(mc.gameDirectory, "screenshots/" + tag + ".png");
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
    }
}
