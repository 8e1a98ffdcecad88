package app.imageops;

import org.tensorflow.lite.support.common.Operator;
import org.tensorflow.lite.support.common.TensorOperator;
import org.tensorflow.lite.support.common.internal.SupportPreconditions;

import org.tensorflow.lite.support.image.ColorSpaceType;
import org.tensorflow.lite.support.image.TensorImage;

import org.tensorflow.lite.support.tensorbuffer.TensorBuffer;

/** The implementation class of {@link Operator}. */
public class ImageOperator implements Operator<TensorImage> {
    private final TensorOperator processor;

    public ImageOperator(TensorOperator processor) {
        this.processor = processor;
    }

    @Override
    public TensorImage apply(TensorImage image) {
        // A null image fails here, before the processor sees any data.
        SupportPreconditions.checkNotNull(image, "Op cannot apply on null image.");

        TensorBuffer tensor = processor.apply(image.getTensorBuffer());

        ColorSpaceType property = image.getColorSpaceType();
        // The result takes its data type from the processed tensor, which may differ from the
        // input's, and carries over the input's color space.
        TensorImage result = new TensorImage(tensor.getDataType());
        result.load(tensor, property);
        return result;
    }
}
