/*
 * Connects a LogsFragment to the views inside an already inflated layout. It assigns eleven of the
 * fragment's fields: nine views looked up by id and three colors read from resources. The refresh,
 * delete and cancel views also get click listeners that all call target.onViewClicked. unbind
 * reverses this by nulling the fields and removing those listeners, and it may be called only
 * once.
 */
package com.rentetor.dongwu.edit.tabs.log;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;


public class LogsFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which then serves as the marker that the bindings have been cleared.
     */
    private LogsFragment target;

    /**
     * The clickable views are kept here as well, so unbind can still detach their listeners after
     * it has nulled the fragment's own fields.
     */
    private View viewRefresh;
    private View viewDelete;
    private View viewCancel;

    public LogsFragment_ViewBinding(final LogsFragment target, View source) {
        this.target = target;

        View view;
        // ButterKnife puts this description string in the IllegalStateException it throws when the
        // id is missing from the layout. castView on the next line uses its own string for the
        // case where the view has the wrong type.
        view = Utils.findRequiredView(source, R.id.refresh, "field 'mRefreshView' and method 'onViewClicked'");
        target.mRefreshView = Utils.castView(view, R.id.refresh, "field 'mRefreshView'", ImageButton.class);
        viewRefresh = view;
        // All three listeners send clicks to the same onViewClicked, so that method must tell the
        // views apart by the clicked view's id. The debouncing base class ignores a second click
        // that arrives in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.delete, "field 'mDeleteView' and method 'onViewClicked'");
        target.mDeleteView = Utils.castView(view, R.id.delete, "field 'mDeleteView'", ImageButton.class);
        viewDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mDownloadingLayout = Utils.findRequiredViewAsType(source, R.id.layout_downloading, "field 'mDownloadingLayout'", LinearLayout.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mProgressTextView = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'mProgressTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cancel, "field 'mCancelView' and method 'onViewClicked'");
        target.mCancelView = Utils.castView(view, R.id.cancel, "field 'mCancelView'", TextView.class);
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.auditPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.audit_PtrFrameLayout, "field 'auditPtrFrameLayout'", PtrClassicFrameLayout.class);
        target.download_icon = Utils.findRequiredViewAsType(source, R.id.download_icon, "field 'download_icon'", ImageView.class);

        // The colors are resolved once, from the context of the source view, and are stored as
        // plain ints.
        Context context = source.getContext();
        target.mActionTextColor = ContextCompat.getColor(context, R.color.color_ff770d);
        target.mMessageErrorColor = ContextCompat.getColor(context, R.color.color_ff6666);
        target.mMessageNormalColor = ContextCompat.getColor(context, R.color.color_FFFFFF);

    }

    @Override
    public void unbind() {
        LogsFragment target = this.target;
        // Calling unbind a second time fails here instead of running into the null fields.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mRefreshView = null;
        target.mDeleteView = null;
        target.mRecyclerView = null;
        target.mDownloadingLayout = null;
        target.mProgressBar = null;
        target.mProgressTextView = null;
        target.mCancelView = null;
        target.auditPtrFrameLayout = null;
        target.download_icon = null;

        // The anonymous listeners capture target, so they are detached to stop the views from
        // holding a reference to the fragment.
        viewRefresh.setOnClickListener(null);
        viewRefresh = null;
        viewDelete.setOnClickListener(null);
        viewDelete = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
    }
}
