package app.ear;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.Interpreter;

import app.ops.NormalizeOp;
import org.tensorflow.lite.support.image.ImageProcessor;
import org.tensorflow.lite.support.image.TensorImage;

/**
 * 모델 인스턴스, 파라미터 등을 관리하면서 감지 과정을 처리
 */
public class EarDetector {
    private Interpreter headInterpreter;
    private Interpreter earInterpreter;
    private Context context;

    // model input output
    // 귀 박스 좌표와 귀 옆 여부 판별, 귀 폰 상태를 저장하는 배열
    private float[][] headBox;
    private float[][] headAngleScores;
    private float[][] earBox;
    private float[][] earSideScores;
    private float[][] earPhoneScores;

    // TensorFlow Lite 모델에 전달되는 정규화된 이미지값
    private TensorImage image;
    // 상태명을 담고 있는 변수
    private static final String[] RESULT_LABELS = new String[] {
            "SUCCESS",
            "NO_HEAD",
            "BAD_ANGLE",
    };

    // 블러 체크
    private boolean blurCheckEnabled = true;
    // 블러 검사 시 머리 영역을 맞출 최대 크기
    private static final float BLUR_CHECK_MAX_SIZE = 600.0f;
    // 라플라시안 커널
    private static final int[][] LAPLACIAN_KERNEL = new int[][] {
        {0, 1, 0},
        {1, -4, 1},
        {0, 1, 0}
    };

    // 모델 출력 인덱스별 결과 배열
    Map<Integer, Object> headOutputs = new HashMap<>();
    /**
     * initialize() registers the output arrays in these maps. The interpreters write into those
     * arrays, so detect() reads results through the array fields, not through the maps.
     */
    Map<Integer, Object> earOutputs = new HashMap<>();


    /**
     * No model is loaded here. initialize() must return true before detect() or close() is used.
     */
    public EarDetector(Context context){
        this.context = context;
    }

    /**
     * @param scores
     *          headRotationScore; probability of each class
     * @return 앞의 세 값 중 가장 큰 값의 인덱스
     */
    public static int indexOfMax(float[] scores){
        // Only indices 0 to 2 are compared, so scores needs at least three entries. On a tie the
        // lower index wins; for example, {0.2, 0.5, 0.5} gives 1.
        int maxIndex = 0;
        float maxValue =  scores[0];
        for (int i = 1; i < 3; i++) {
            if (scores[i] > maxValue) {
                maxIndex = i;
                maxValue = scores[i];
            }
        }
        return  maxIndex;
    }

    /**
     * data holds h+2 rows of w+2 values. Output i, at row i/w and column i%w, sums kernel[m][n] *
     * data[(i/w + m)*(w+2) + i%w + n]. The result has h*w entries.
     */
    private static int[] convolve(int[] data, int h, int w){
        // calculate convolution between data and kernel
        int[] result = new int[h*w];

        // LAPLACIAN_KERNEL 사이즈 사용
        for(int i=0; i<h*w; i++){
            int kernelSize = LAPLACIAN_KERNEL.length;
            for(int m=0; m<kernelSize; m++){
                for(int n=0; n<kernelSize; n++){
                    result[i] += LAPLACIAN_KERNEL[m][n]*data[(i/w+m)*(w+2)+i%w+n];
                }
            }
        }
        return result;
    }

    /**
     * Population variance, dividing by n rather than n-1. For example, {0, 4} has mean 2 and
     * variance 4. An empty array gives NaN from 0/0.
     */
    private static float variance(int[] data){
        //calculate var
        float sum = 0.0f;
        float var =0.0f;
        for(int i=0; i<data.length; i++){
            sum += data[i];
        }
        sum /= data.length;

        for(int i=0; i<data.length; i++){
            var += (data[i]-sum)*(data[i]-sum);
        }

        var /= data.length;
        return var;
    }

    /**
     * Tensorflow 모델 파일을 assets 폴더에서 읽어와 버퍼에 로드한다.
     * 사용하는 Model = convert to TFLite Model
     */
    private static MappedByteBuffer loadModelFile(AssetManager assetManager, String fileName)
            throws IOException{

        // openFd only works for assets stored uncompressed. The start offset and declared length
        // select the model bytes inside the package file.
        FileInputStream inputStream = null;
        MappedByteBuffer modelBuffer;
        try {
            // 에셋 파일을 열기
            AssetFileDescriptor fileDescriptor = assetManager.openFd(fileName);
            inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
            FileChannel fileChannel = inputStream.getChannel();
            // 파일의 데이터를 메모리에 매핑
            long startOffset = fileDescriptor.getStartOffset();
            long declaredLength = fileDescriptor.getDeclaredLength();
            modelBuffer = fileChannel.map(
                    FileChannel.MapMode.READ_ONLY,
                    startOffset,
                    declaredLength
            );
        } finally {
            // A mapped buffer stays valid after its channel is closed, so closing the stream here
            // does not affect the returned buffer. A failed close is only logged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.d("EarDetectorLib", "Reading model file from assets failed.");
                }
            }
        }
        return modelBuffer;
    }

    /** bitmap image를 사용하여 입력한 이미지에서 얼굴과 귀를 감지하고
     * 결과를 EarDetectionResult 형식으로 반환한다.
     * 이미지를 사용하지 못할 경우 empty 객체 반환(input이 null인 경우)
     * @param bitmap
     *          input bitmap image
     * @return EarDetectionResult, 얼굴과 귀를 감지한 결과
     * result: status
     *  - IMAGE_CORRUPT: 입력 이미지가 없거나 망가진 경우
     *  - NO_HEAD: 얼굴을 탐지하지 못한 경우
     *  - BAD_ANGLE: 카메라를 정면으로 바라보는 얼굴을 탐지하지 못한 경우
     *  - EAR_PHONE: 귀 탐지를 실패했지만 귀에 전화를 대고 있는 것으로 판단됨
     */
    public EarDetectionResult detect(Bitmap bitmap){
        String status = "UNKNOWN";
        boolean blur = false;
        String side ="NONE";

        Rect headBoxImg = new Rect();
        Rect earBoxImg = new Rect();
        // Null input returns the empty result, whose status is IMAGE_CORRUPT.
        if(bitmap == null){
            Log.d("EarDetectorLib", "Input bitmap is empty or corrupted.");
            return new EarDetectionResult();
        }
        // 원래 이미지에서 너비와 높이를 가져옴
        int bitmapMaxX = bitmap.getWidth();
        int bitmapMaxY = bitmap.getHeight();

        // 이미지를 입력 형식에 맞게 조정
        Bitmap fixedSizeBitmap = Bitmap.createScaledBitmap(bitmap, 300,300,true);
        // 이미지 전처리하여 부동소수점 표현으로 0~255 normalize
        ImageProcessor imageProcessor =
                new ImageProcessor.Builder()
                        .add(new NormalizeOp(0.0f, 255.0f))
                        .build();

        // 정규화된 이미지값을 보유하는 TensorImage에 이미지를 로드
        image.load(fixedSizeBitmap);
        // The head model gets the frame squeezed to 300x300 without keeping aspect ratio. image
        // and the output arrays are fields reused on every call, so concurrent detect() calls on
        // one instance share them.
        image = imageProcessor.process(image);

        // 얼굴을 감지하고 머리 방향을 분석, 분석된 데이터 headBox, headAngleScores 배열에 저장
        headInterpreter.runForMultipleInputsOutputs(new Object[]{image.getBuffer()}, headOutputs);

        // headAngle classification
        // 0이면 얼굴을 정상적으로 찾은 경우
        int headAngleClass = indexOfMax(headAngleScores[0]);
        // Only index 0 of the angle scores leads to head cropping. Indices 1 and 2 are mapped
        // through RESULT_LABELS in the else branch.
        if (headAngleClass==0) {
            // 얼굴을 정면을 바라보는 각도로 확인된 결과값을 headBox와 내부변수 값과 매핑
            // 검출된 얼굴실체의 box 좌표
            headBox[0][0] *= bitmapMaxX;
            headBox[0][1] *= bitmapMaxY;
            headBox[0][2] *= bitmapMaxX;
            headBox[0][3] *= bitmapMaxY;

            // Edges are rounded outward, then clamped to the bitmap so createBitmap gets an
            // in-range area. For example, with frame width 1000, cx 0.5 and w 0.2, left is 400 and
            // right is 600.
            headBoxImg.left = (int) Math.floor(headBox[0][0] - headBox[0][2] / 2.0f);
            headBoxImg.top = (int) Math.floor(headBox[0][1] - headBox[0][3] / 2.0f);
            headBoxImg.right = (int) Math.ceil(headBox[0][0] + headBox[0][2] / 2.0f);
            headBoxImg.bottom = (int) Math.ceil(headBox[0][1] + headBox[0][3] / 2.0f);
            // 이미지의 실제 넓이와 높이에 맞는 최대/최소 인덱스 확인
            if(headBoxImg.left < 0){
                headBoxImg.left = 0;
            }
            if(headBoxImg.top < 0){
                headBoxImg.top = 0;
            }
            if(headBoxImg.right > bitmapMaxX){
                headBoxImg.right = bitmapMaxX;
            }
            if(headBoxImg.bottom > bitmapMaxY){
                headBoxImg.bottom = bitmapMaxY;
            }
            // 원본 이미지에서 머리 부분만 추출하여 새로운 Bitmap 객체인 headBlock 생성
            Bitmap headBlock = Bitmap.createBitmap(
                    bitmap,
                    headBoxImg.left, headBoxImg.top,
                    headBoxImg.width(), headBoxImg.height()
            );

            // Crop size in pixels, used later to scale the ear box back.
            int blockMaxX = headBlock.getWidth();
            int blockMaxY = headBlock.getHeight();

            if(blurCheckEnabled){

                // Resizes the crop so its longer side becomes 600 px, keeping aspect ratio.
                // For example, a 300 wide by 200 high crop gives ratio min(2, 3) = 2, so 600x400.
                float ratio = Math.min(BLUR_CHECK_MAX_SIZE/blockMaxX, BLUR_CHECK_MAX_SIZE/blockMaxY);
                int scaledHeight = (int)(blockMaxY*ratio);
                int scaledWidth = (int)(blockMaxX*ratio);
                Bitmap croppedImageBlock = Bitmap.createScaledBitmap(headBlock, scaledWidth, scaledHeight, true);

                //convert image to grayscale
                int[] bwGraph = new int[scaledHeight*scaledWidth];
                // Pixels arrive as packed ARGB ints, and the array is sized for exactly the scaled
                // crop.
                croppedImageBlock.getPixels(bwGraph, 0, croppedImageBlock.getWidth(), 0, 0, croppedImageBlock.getWidth(), croppedImageBlock.getHeight());
                int r,g,b;
                for(int i=0; i<bwGraph.length; i++){
                    r = (bwGraph[i] >> 16) & 0xFF; //red
                    g = (bwGraph[i] >> 8) & 0xFF; //green
                    b = bwGraph[i] & 0xFF; //blue
                    // Standard luma weights turn each pixel into one gray level from 0 to 255.
                    // Alpha is ignored.
                    bwGraph[i] = Math.round(0.299f*r + 0.587f*g + 0.114f*b);
                }

                //convolve
                bwGraph = convolve(bwGraph, scaledHeight-2, scaledWidth-2);

                //calculate variance
                float var = variance(bwGraph);
                // Few sharp edges give a low Laplacian variance, so below this cut-off the head
                // counts as blurred. Ear detection still runs afterwards, and EAR_PHONE can
                // replace BLUR.
                if (var<244.60056f){
                    blur = true;
                    status = "BLUR";
                } else{
                    status = "SUCCESS";
                }

            } else{
                status = "SUCCESS";
            }
            // 머리 영역을 귀 모델 입력 크기로 조정
            Bitmap fixedSizeHeadBlock = Bitmap.createScaledBitmap(headBlock, 300, 300, true);
            // The same TensorImage is reloaded with the 300x300 head crop for the ear model.
            image.load(fixedSizeHeadBlock);
            image = imageProcessor.process(image);
            // 이어 클래시피케이션
            earInterpreter.runForMultipleInputsOutputs(new Object[]{image.getBuffer()}, earOutputs);

            // A tie gives RIGHT.
            if(earSideScores[0][0] > earSideScores[0][1]){
                side = "LEFT";
            } else {
                side = "RIGHT";
            }

            // When score 0 does not win, status becomes EAR_PHONE, replacing SUCCESS or BLUR, and
            // earBoxImg stays empty.
            if(earPhoneScores[0][0] > earPhoneScores[0][1]) {
                earBox[0][0] *= blockMaxX;
                earBox[0][1] *= blockMaxY;
                earBox[0][2] *= blockMaxX;
                earBox[0][3] *= blockMaxY;

                // The ear box is relative to the head crop: it is scaled by the crop size, then
                // shifted by the crop's top-left corner. For example, with crop left 400, crop
                // width 200, cx 0.25 and w 0.1, left is 50 - 10 + 400 = 440.
                earBoxImg.left = (int) Math.floor(earBox[0][0] - earBox[0][2] / 2.0f) + headBoxImg.left;
                earBoxImg.top = (int) Math.floor(earBox[0][1] - earBox[0][3] / 2.0f) + headBoxImg.top;
                earBoxImg.right = (int) Math.ceil(earBox[0][0] + earBox[0][2] / 2.0f) + headBoxImg.left;
                earBoxImg.bottom = (int) Math.ceil(earBox[0][1] + earBox[0][3] / 2.0f) + headBoxImg.top;

                if(earBoxImg.left < 0){
                    earBoxImg.left = 0;
                }
                if(earBoxImg.top < 0){
                    earBoxImg.top = 0;
                }
                if(earBoxImg.right > bitmapMaxX){
                    earBoxImg.right = bitmapMaxX;
                }
                if(earBoxImg.bottom > bitmapMaxY){
                    earBoxImg.bottom = bitmapMaxY;
                }
            } else{
                status = "EAR_PHONE";
            }
        } else{
            // Only index 1 or 2 reaches here, so status is NO_HEAD or BAD_ANGLE. Both boxes stay
            // empty and side stays NONE.
            status = RESULT_LABELS[headAngleClass];
        }

        // Only SUCCESS counts as success. BLUR and EAR_PHONE report false even when boxes were
        // filled.
        boolean isSuccessful = status.equals("SUCCESS");
        return new EarDetectionResult(
                isSuccessful,
                headBoxImg,
                earBoxImg,
                side,
                blur,
                status);
    }

    /**
     * TensorFlow Lite 모델 초기화
     * 메모리에서 모델을 불러와서 객체를 생성하고,
     * 필요한 출력 배열을 할당하는 작업
     */
    public boolean initialize(){
        try{
            // 인터프리터를 생성하고 옵션 설정
            // tensorflow lite 모델이 복잡한 계산을 수행할 때 최대 동시에 실행되는 스레드 수
            Interpreter.Options options = new Interpreter.Options();
            // One options object is shared by both interpreters.
            options.setNumThreads(4);
            options.setCancellable(true);
            // 모델 파일 load
            MappedByteBuffer headInput = loadModelFile(context.getAssets(), "head_model.tflite");
            MappedByteBuffer earInput = loadModelFile(context.getAssets(), "ear_model.tflite");
            if (headInput==null || earInput == null){
                Log.e("EarDetectorLib", "Model Buffer is null");
                return false;
            }
            // 불러온 모델파일을 표현하는 객체와 인터프리터 옵션을 이용해 인터프리터 객체 생성
            headInterpreter = new Interpreter(headInput, options);
            earInterpreter = new Interpreter(earInput, options);

        } catch (IOException e){
            Log.e("EarDetectorLib", "Loading TFLite models failed.", e);
            return false;
        } catch (Throwable t){
            // Any Throwable, Errors included, becomes a false return.
            Log.e("EarDetectorLib", "TFLite initialize failed", t);
            return false;
        }

        // 모델 출력 배열 메모리 할당
        headBox = new float[1][4];
        // Output arrays and image are set only after both interpreters exist. After a false return
        // they stay null.
        headAngleScores = new float[1][3];
        earBox = new float[1][4];
        earPhoneScores = new float[1][2];
        earSideScores = new float[1][2];

        image = new TensorImage(DataType.FLOAT32);

        // 모델 출력 인덱스별로 결과 배열 등록
        headOutputs.put(0, headBox);
        // Keys are model output indices, and each array's shape must match that output. For
        // example, head output 0 is 1x4 and output 1 is 1x3.
        headOutputs.put(1, headAngleScores);

        earOutputs.put(0, earBox);
        earOutputs.put(1, earPhoneScores);
        earOutputs.put(2, earSideScores);

        return true;
    }

    /**
     * Detector 사용 종료
     */
    public void close(){
        // Call only after initialize() returned true, since both interpreters are set together
        // there.
        headInterpreter.close();
        earInterpreter.close();
    }

}
