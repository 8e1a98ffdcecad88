package app.util;

import android.app.Activity;
import android.view.View;

import res.ViewIds;

import androidx.appcompat.widget.Toolbar;

/**
 * 툴바 뷰를 검색하기 위한 유틸 클래스
 */
public class ToolbarFinder {

    /**
     * 주어진 액티비티의 툴바를 찾는다.
     *
     * @param activity 툴바를 찾을 액티비티
     * @return 찾은 툴바, 없으면 null
     */
    public static Toolbar findToolbar(Activity activity) {
        if (activity == null) {
            return null;
        }
        // The fallback id is tried when the primary lookup finds nothing, or finds a view that is
        // not a Toolbar.
        View view = activity.findViewById(ViewIds.toolbar);
        if (!(view instanceof Toolbar)) {
            view = activity.findViewById(ViewIds.toolbarFallback);
        }
        return (view instanceof Toolbar) ? (Toolbar) view : null;
    }

    /**
     * 주어진 뷰 자체 또는 그 하위 뷰에서 툴바를 찾는다.
     *
     * @param containerView 툴바를 찾을 뷰
     * @return 찾은 툴바, 없으면 null
     */
    public static Toolbar findToolbarIn(View containerView) {
        if (containerView == null) {
            return null;
        }
        // A container that is itself a Toolbar is returned without searching its children.
        if (containerView instanceof Toolbar) {
            return (Toolbar) containerView;
        }
        View view = containerView.findViewById(ViewIds.toolbar);
        if (!(view instanceof Toolbar)) {
            view = containerView.findViewById(ViewIds.toolbarFallback);
        }
        return (view instanceof Toolbar) ? (Toolbar) view : null;
    }
}
