package com.brisadex.jungletreasuree.utils;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

/**
 * Draws a region as a pie sector: the part swept from 12 o'clock clockwise (counter-clockwise when
 * ccw) over percent of a full turn. The region's coordinates are taken at construction, with v
 * running the same way as y, so the caller hands in a vertically flipped region.
 */
public class RadialProgress {
    private final Texture texture;
    private final float u, v, u2, v2, x, y, w, h;
    private final boolean ccw;
    private float percent;
    // Up to five triangles, each a quad of 4 vertices * 5 floats.
    private final float[] verts = new float[100];

    public RadialProgress(TextureRegion region, float x, float y, float w, float h, boolean ccw) {
        texture = region.getTexture();
        u = region.getU();
        v = region.getV();
        u2 = region.getU2();
        v2 = region.getV2();
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.ccw = ccw;
    }

    public void setPercent(float percent) {
        this.percent = MathUtils.clamp(percent, 0, 1);
    }

    public void draw(SpriteBatch batch) {
        // corner is the angle from straight up to the top-right corner. For a square it is 45°,
        // giving stops at 45, 135, 225, 315 and 360. Each stretch then meets only one side, so the
        // triangle fills it exactly.
        float end = percent * 360, corner = MathUtils.atan2(w, h) * MathUtils.radDeg, from = 0;
        float color = batch.getPackedColor();
        int n = 0;
        // One triangle (centre, edge, edge) per stretch between the corners, sent as a quad whose
        // last vertex repeats the third.
        for (float to : new float[] {corner, 180 - corner, 180 + corner, 360 - corner, 360}) {
            to = Math.min(to, end);
            // A percent of 0 ends the loop at once and nothing is drawn.
            if (to <= from)
                break;
            n = vertex(n, color, x + w / 2, y + h / 2);
            n = edge(n, color, from);
            n = edge(n, color, to);
            // The repeated vertex collapses the quad into the triangle.
            n = edge(n, color, to);
            from = to;
        }
        if (n > 0)
            batch.draw(texture, verts, 0, n);
    }

    // The point where the ray at deg (clockwise from up) leaves the rectangle.
    private int edge(int n, float color, float deg) {
        float s = MathUtils.sinDeg(deg), c = MathUtils.cosDeg(deg);
        // t is the distance along the ray to the nearer side. The 1e-4 guard avoids dividing by
        // zero at 0°, 90°, 180° and 270°.
        float t = Math.min(Math.abs(s) > 1e-4f ? w / 2 / Math.abs(s) : Float.MAX_VALUE,
                Math.abs(c) > 1e-4f ? h / 2 / Math.abs(c) : Float.MAX_VALUE);
        // ccw mirrors the sweep across the vertical centre line.
        return vertex(n, color, x + w / 2 + t * s * (ccw ? -1 : 1), y + h / 2 + t * c);
    }

    private int vertex(int n, float color, float px, float py) {
        verts[n] = px;
        verts[n + 1] = py;
        verts[n + 2] = color;
        // Texture coordinates follow the position linearly, so the sector shows the part of the
        // region under it.
        verts[n + 3] = u + (px - x) / w * (u2 - u);
        verts[n + 4] = v + (py - y) / h * (v2 - v);
        return n + 5;
    }
}
