package app.imageops;

import processing.Checks;
import processing.TensorOperator;

import image.ImageProperties;
import image.Operator;
import image.TensorImage;

import tensor.TensorData;

/** The implementation class of {@link image.Operator}. */
public class ImageOperator implements Operator {
    private final TensorOperator processor;

    public ImageOperator(TensorOperator processor) {
        this.processor = processor;
    }

    @Override
    public TensorImage apply(TensorImage image) {
        // A null image fails here, before the processor sees any data.
        Checks.checkNotNull(image, "Op cannot apply on null image.");

        TensorData tensor = processor.apply(image.getTensorData());

        ImageProperties property = image.getProperties();
        // The result takes its data type from the processed tensor, which may differ from the
        // input's, and carries over the input's image properties.
        TensorImage result = new TensorImage(tensor.getDataType());
        result.load(tensor, property);
        return result;
    }
}
