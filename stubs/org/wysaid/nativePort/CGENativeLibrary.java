/*
 * Stands in for android-gpuimage-plus (org.wysaid, not served by Maven Central): its native GPU
 * filter engine. Only the member the app calls is here. It runs the "@adjust" commands of a rule
 * string on the CPU, pixel by pixel, and returns a new bitmap; other commands are skipped.
 */
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public final class CGENativeLibrary {
    private CGENativeLibrary() {}

    public static Bitmap filterImage_MultipleEffects(Bitmap bitmap, String config, float intensity) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        float[][] c = new float[3][w * h];
        for (int i = 0; i < px.length; i++) {
            c[0][i] = ((px[i] >> 16) & 255) / 255f;
            c[1][i] = ((px[i] >> 8) & 255) / 255f;
            c[2][i] = (px[i] & 255) / 255f;
        }
        for (String part : config.split("@")) {
            String[] t = part.trim().split("\\s+");
            if (t.length < 3 || !t[0].equals("adjust")) continue;
            float a = Float.parseFloat(t[2]);
            float b = t.length > 3 ? Float.parseFloat(t[3]) : 0f;
            switch (t[1]) {
                case "exposure": scale(c, (float) Math.pow(2, a), 0f); break;
                case "contrast": scale(c, a, 0.5f * (1 - a)); break;
                case "brightness": scale(c, 1f, a); break;
                case "saturation":
                    for (int i = 0; i < px.length; i++) {
                        float l = 0.299f * c[0][i] + 0.587f * c[1][i] + 0.114f * c[2][i];
                        for (int k = 0; k < 3; k++) c[k][i] = l + (c[k][i] - l) * a;
                    }
                    break;
                case "shadowhighlight":
                    // a lifts (or deepens) the dark tones, b the light ones, each -100..100
                    for (int i = 0; i < px.length; i++) {
                        for (int k = 0; k < 3; k++) {
                            float v = c[k][i];
                            c[k][i] = v + a / 200f * (1 - v) * (1 - v) + b / 200f * v * v;
                        }
                    }
                    break;
                case "whitebalance":
                    // a warms (red up, blue down), b is the green gain centred on 1
                    for (int i = 0; i < px.length; i++) {
                        c[0][i] += a * 0.5f;
                        c[2][i] -= a * 0.5f;
                        c[1][i] *= 2 - b;
                    }
                    break;
                case "sharpen":
                    if (a != 0f) sharpen(c, w, h, a);
                    break;
                // Adjust kinds not listed above are ignored here, so they leave the pixels
                // unchanged.
                default:
                    break;
            }
        }
        int[] out = new int[px.length];
        for (int i = 0; i < px.length; i++) {
            int r = clamp(c[0][i]), g = clamp(c[1][i]), bl = clamp(c[2][i]);
            int or = (px[i] >> 16) & 255, og = (px[i] >> 8) & 255, ob = px[i] & 255;
            r = Math.round(or + (r - or) * intensity);
            g = Math.round(og + (g - og) * intensity);
            bl = Math.round(ob + (bl - ob) * intensity);
            out[i] = (px[i] & 0xFF000000) | (r << 16) | (g << 8) | bl;
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    private static void scale(float[][] c, float gain, float offset) {
        for (float[] ch : c) for (int i = 0; i < ch.length; i++) ch[i] = ch[i] * gain + offset;
    }

    private static void sharpen(float[][] c, int w, int h, float amount) {
        for (int k = 0; k < 3; k++) {
            float[] src = c[k].clone();
            for (int y = 1; y < h - 1; y++) {
                for (int x = 1; x < w - 1; x++) {
                    int i = y * w + x;
                    float blur = (src[i - 1] + src[i + 1] + src[i - w] + src[i + w]) / 4f;
                    c[k][i] = src[i] + (src[i] - blur) * amount;
                }
            }
        }
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v * 255f)));
    }
}
