/*
 * The constructor picks which of two models to imitate from the name text in the buffer; each run
 * reads only the first input picture and writes that model's box and score rows.
 */
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/**
 * Stand-in for TensorFlow Lite's org.tensorflow.lite.Interpreter, whose runtime is native code built for
 * Android only; it has just the members app.ear.EarDetector calls. It runs no model: the model assets are
 * placeholders that name the model ("head_model" or "ear_model"), and the outputs are filled from the
 * square RGB FLOAT32 (0..1) picture given as input:
 * - head model: output 0 the box (cx, cy, w, h as fractions) of the pixels that differ from the border
 *   colour by more than CONTRAST in some channel; output 1 the scores (OK, NO_HEAD, BAD_ANGLE), NO_HEAD
 *   when those pixels are fewer than MIN_AREA of the picture;
 * - ear model, given the head crop: output 0 the box of the pixels that differ from the border colour by
 *   CONTRAST more than the centre of the crop does (what stands out of the head); output 1 the scores
 *   (ear seen, EAR_PHONE), EAR_PHONE when those pixels are fewer than MIN_AREA; output 2 the scores
 *   (LEFT, RIGHT) from where that box lies across the crop (left half: LEFT).
 */
public final class Interpreter implements AutoCloseable {
    private static final float CONTRAST = 0.2f;
    private static final float MIN_AREA = 0.01f;

    private final boolean headModel;

    /**
     * Options are ignored and the buffer is read as text, where TensorFlow Lite parses it as a
     * FlatBuffer model and applies options such as thread count or delegates.
     */
    public Interpreter(ByteBuffer byteBuffer, Options options) {
        ByteBuffer model = byteBuffer.duplicate();
        model.rewind();
        String name = StandardCharsets.US_ASCII.decode(model).toString().trim();
        if (!name.equals("head_model") && !name.equals("ear_model")) {
            throw new IllegalArgumentException("Unknown model: " + name);
        }
        headModel = name.equals("head_model");
    }

    /**
     * No tensor count, shape or type is checked, where TensorFlow Lite throws
     * IllegalArgumentException on a size mismatch.
     */
    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        ByteBuffer input = ((ByteBuffer) inputs[0]).duplicate().order(ByteOrder.nativeOrder());
        input.rewind();
        float[] rgb = new float[input.remaining() / 4];
        input.asFloatBuffer().get(rgb);
        int size = (int) Math.round(Math.sqrt(rgb.length / 3.0));

        float[] border = borderColour(rgb, size);
        // The ear model keeps the pixels that stand out of the head: further from the border colour
        // than the centre of the crop is.
        float floor = headModel ? 0.0f : difference(centreColour(rgb, size), 0, border);

        int count = 0;
        int left = size, top = size, right = -1, bottom = -1;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (difference(rgb, (y * size + x) * 3, border) > floor + CONTRAST) {
                    count++;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        boolean found = count >= MIN_AREA * size * size;
        float[] box = found
                ? new float[] {(left + right + 1) / 2.0f / size, (top + bottom + 1) / 2.0f / size,
                        (right - left + 1) / (float) size, (bottom - top + 1) / (float) size}
                : new float[4];

        fill(outputs.get(0), box);
        if (headModel) {
            fill(outputs.get(1), found ? new float[] {1, 0, 0} : new float[] {0, 1, 0});
        } else {
            fill(outputs.get(1), found ? new float[] {1, 0} : new float[] {0, 1});
            fill(outputs.get(2), new float[] {1 - box[0], box[0]});
        }
    }

    /**
     * Empty, where TensorFlow Lite frees its native interpreter here.
     */
    public void close() {
    }

    private static void fill(Object output, float[] values) {
        System.arraycopy(values, 0, ((float[][]) output)[0], 0, values.length);
    }

    /** Largest channel difference between the pixel at offset and colour. */
    private static float difference(float[] rgb, int offset, float[] colour) {
        float max = 0;
        for (int c = 0; c < 3; c++) {
            max = Math.max(max, Math.abs(rgb[offset + c] - colour[c]));
        }
        return max;
    }

    /** Per-channel median of the outermost rows and columns. */
    private static float[] borderColour(float[] rgb, int size) {
        float[] colour = new float[3];
        for (int c = 0; c < 3; c++) {
            float[] values = new float[4 * size];
            for (int i = 0; i < size; i++) {
                values[4 * i] = rgb[i * 3 + c];
                values[4 * i + 1] = rgb[((size - 1) * size + i) * 3 + c];
                values[4 * i + 2] = rgb[(i * size) * 3 + c];
                values[4 * i + 3] = rgb[(i * size + size - 1) * 3 + c];
            }
            Arrays.sort(values);
            colour[c] = values[values.length / 2];
        }
        return colour;
    }

    /** Mean colour of the middle tenth (in each direction) of the picture. */
    private static float[] centreColour(float[] rgb, int size) {
        float[] colour = new float[3];
        int from = size * 9 / 20, to = size * 11 / 20, n = 0;
        for (int y = from; y < to; y++) {
            for (int x = from; x < to; x++, n++) {
                for (int c = 0; c < 3; c++) {
                    colour[c] += rgb[(y * size + x) * 3 + c];
                }
            }
        }
        for (int c = 0; c < 3; c++) {
            colour[c] /= n;
        }
        return colour;
    }

    public static class Options extends InterpreterApi.Options {
    }
}
