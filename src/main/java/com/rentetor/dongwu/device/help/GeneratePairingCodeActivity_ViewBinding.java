/*
 * Binds the views and colours of a GeneratePairingCodeActivity layout onto that activity's fields
 * and sends clicks on six of those views to its onViewClicked method. The constructor does every
 * lookup once, and any missing or wrongly typed view makes it fail. unbind reverses the work: it
 * nulls the activity's view fields and removes the six click listeners, which are kept in this
 * object's own view fields for that purpose. unbind may run only once, and a second call throws.
 */
package com.rentetor.dongwu.device.help;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.home.pager.CirclePageIndicator;

public class GeneratePairingCodeActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, and that null also marks the binding as already
   * cleared.
   */
  private GeneratePairingCodeActivity target;

  /**
   * Holds the view that was given a click listener so that unbind can remove it. The five view
   * fields below have the same role.
   */
  private View view7f090179;

  private View view7f090243;

  private View view7f090144;

  private View view7f090145;

  private View view7f090146;

  private View view7f0902a6;

  /**
   * Searches the activity's whole decor view, so the activity must already have set its content
   * view or the required lookups fail.
   */
  public GeneratePairingCodeActivity_ViewBinding(GeneratePairingCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root that every id is searched under. The findRequired calls throw if an id is
   * missing or has another type, so the layout must contain all of these views.
   */
  public GeneratePairingCodeActivity_ViewBinding(final GeneratePairingCodeActivity target,
      View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicator.class);
    // The view is fetched as a plain View first so the same reference can fill the typed field, be
    // stored for unbind and receive the listener.
    view = Utils.findRequiredView(source, R.id.left, "field 'mLeftView' and method 'onViewClicked'");
    target.mLeftView = Utils.castView(view, R.id.left, "field 'mLeftView'", ImageButton.class);
    view7f090179 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six clickable views call the same onViewClicked, so the activity has to tell them
        // apart by p0's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.right, "field 'mRightView' and method 'onViewClicked'");
    target.mRightView = Utils.castView(view, R.id.right, "field 'mRightView'", ImageButton.class);
    view7f090243 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.input_code, "field 'mInputCodeView' and method 'onViewClicked'");
    target.mInputCodeView = Utils.castView(view, R.id.input_code, "field 'mInputCodeView'", AppCompatButton.class);
    view7f090144 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.input_code_left, "field 'mInputCodeView_left' and method 'onViewClicked'");
    target.mInputCodeView_left = Utils.castView(view, R.id.input_code_left, "field 'mInputCodeView_left'", AppCompatButton.class);
    view7f090145 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.input_code_right, "field 'mInputCodeView_right' and method 'onViewClicked'");
    target.mInputCodeView_right = Utils.castView(view, R.id.input_code_right, "field 'mInputCodeView_right'", AppCompatButton.class);
    view7f090146 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.solve, "field 'mSolve' and method 'onViewClicked'");
    target.mSolve = Utils.castView(view, R.id.solve, "field 'mSolve'", TextView.class);
    view7f0902a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These three views are bound for display only and get no listener.
    target.mLeftImg = Utils.findRequiredViewAsType(source, R.id.left_img, "field 'mLeftImg'", ImageView.class);
    target.mRightImg = Utils.findRequiredViewAsType(source, R.id.right_img, "field 'mRightImg'", ImageView.class);
    target.mSensorLayout = Utils.findRequiredViewAsType(source, R.id.linearlayout_sensor, "field 'mSensorLayout'", LinearLayout.class);
    // Colours are resolved once from the source view's context at bind time. Later theme or
    // configuration changes do not update these int fields, and unbind leaves them as they are.
    Context context = source.getContext();
    target.colorFFFFFFF = ContextCompat.getColor(context, R.color.color_FFFFFF);
    target.color989898 = ContextCompat.getColor(context, R.color.color_989898);
    target.colorff770d = ContextCompat.getColor(context, R.color.color_ff770d);
  }

  @Override
  public void unbind() {
    GeneratePairingCodeActivity target = this.target;
    // A second call fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mPager = null;
    target.mIndicator = null;
    target.mLeftView = null;
    target.mRightView = null;
    target.mInputCodeView = null;
    target.mInputCodeView_left = null;
    target.mInputCodeView_right = null;
    target.mSolve = null;
    target.mLeftImg = null;
    target.mRightImg = null;
    target.mSensorLayout = null;

    // The anonymous listeners capture the activity, so removing them stops a view that outlives
    // unbind from calling back into it.
    view7f090179.setOnClickListener(null);
    view7f090179 = null;
    view7f090243.setOnClickListener(null);
    view7f090243 = null;
    view7f090144.setOnClickListener(null);
    view7f090144 = null;
    view7f090145.setOnClickListener(null);
    view7f090145 = null;
    view7f090146.setOnClickListener(null);
    view7f090146 = null;
    view7f0902a6.setOnClickListener(null);
    view7f0902a6 = null;
  }
}
