/*
 * Holds one detection outcome in final fields set once; the no-argument constructor builds the
 * failed result, and only ear box, position and status have getters.
 */
package app.ear;

import android.graphics.Rect;

public class EarDetectionResult {
    // 귀 여부 판별 결과를 나타내기 위한 객체
    // 실패 시 생성하는 빈 객체도 가능
    private final boolean success;
    private final Rect headBox;
    private final Rect earBox;
    private final String position;
    private final boolean blurred;
    private final String status;

    // 실패 시 빈 객체
    public EarDetectionResult() {
        super();
        success = false;
        // Empty Rects are all zeros, so a failed result yields a zero-size box, never null.
        headBox = new Rect();
        earBox = new Rect();
        position = "NONE";
        blurred = false;
        status = "IMAGE_CORRUPT";
    }

    // 일반 객체 생성자
    public EarDetectionResult(
            boolean success,
            Rect headBox,
            Rect earBox,
            String position,
            boolean blurred,
            String status) {
        super();
        this.success = success;
        // Rects are stored as passed, not copied, so later caller edits show through getEarBox.
        this.headBox = headBox;
        this.earBox = earBox;
        this.position = position;
        this.blurred = blurred;
        this.status = status;
    }

    public Rect getEarBox() {
        return earBox;
    }

    public String getPosition() {
        return position;
    }

    public String getStatus() {
        return status;
    }

}
