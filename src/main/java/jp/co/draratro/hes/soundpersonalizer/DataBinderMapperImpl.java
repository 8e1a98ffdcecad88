/*
 * Data-binding mapper for this module: it binds no layouts itself and hands the data-binding
 * framework the base-adapters mapper as its only dependency.
 */
package jp.co.draratro.hes.soundpersonalizer;

import android.util.SparseIntArray;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray emptyKeyMap = new SparseIntArray(0);

    @Override // androidx.databinding.DataBinderMapper
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 1 matches the single dependency added below.
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(1);
        // Returning the base-adapters mapper lets the framework consult it as well as this one, so
        // bindings known to that library can still be resolved.
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    // The app has no data-binding layouts: nothing maps to a binding, and no layout or BR id is known.
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // The multi-view variant, used when a layout has several root views, gives the same null
        // result.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Zero is returned for every tag, including null or empty ones.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
