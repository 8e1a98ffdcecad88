/*
 * Normalizes tensor values as (x - mean) / stddev for TensorFlow Lite. The constructor fixes one
 * mean and one stddev and decides whether the operation is an identity. apply either returns the
 * input unchanged or builds a new FLOAT32 buffer with the same shape.
 */
package app.ops;

import org.tensorflow.lite.support.common.TensorOperator;
import org.tensorflow.lite.support.common.internal.SupportPreconditions;
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer;

import org.tensorflow.lite.DataType;

public class NormalizeOp implements TensorOperator {

    private final float[] means;
    private final float[] stddevs;

    private final boolean isIdentity;
    private final int numChannels;

    public NormalizeOp(float mean, float stddev) {
        // A zero mean with a zero or infinite stddev is treated as a no-op by forcing stddev to 1;
        // any other zero stddev is rejected on the next line.
        if (mean == 0.0f && (stddev == 0.0f || Float.isInfinite(stddev))) {
            stddev = 1.0f;
        }
        SupportPreconditions.checkArgument(stddev != 0.0f, "Stddev cannot be zero.");

        // Identity lets apply skip copying and return the input buffer itself.
        isIdentity = mean == 0.0f && stddev == 1.0f;

        means = new float[]{mean};
        stddevs = new float[]{stddev};
        numChannels = 1;
    }

    @Override
    public TensorBuffer apply(TensorBuffer input) {
        if (isIdentity) {
            return input;
        }

        int[] shape = input.getShape();
        // With one channel any shape passes; otherwise the last axis must equal the channel count.
        SupportPreconditions.checkArgument(
                (numChannels == 1
                        || (shape.length != 0
                        && shape[shape.length - 1] == numChannels)),
                "Number of means (stddevs) is not same with number of channels (size of last axis).");

        float[] values = input.getFloatArray();
        int c = 0;
        // c cycles through the channels, so with one channel it stays 0. Example: mean 127.5,
        // stddev 127.5 maps 255 to 1.0 and 0 to -1.0.
        for (int i = 0; i < values.length; i++) {
            values[i] = (values[i] - means[c]) / stddevs[c];
            c = (c + 1) % numChannels;
        }

        TensorBuffer output;
        // Dynamic input gives dynamic output; fixed input keeps its shape.
        if (input.isDynamic()) {
            output = TensorBuffer.createDynamic(DataType.FLOAT32);
        } else {
            output = TensorBuffer.createFixedSize(shape, DataType.FLOAT32);
        }
        output.loadArray(values, shape);
        return output;
    }
}
